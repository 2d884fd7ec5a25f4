/* Stand-in for AndEngine's Scene: an entity that runs posted runnables, holds a child scene (which, when modal, stops the scene's own update or touches) and hands touches to its touch areas, top-most first. */
package org.anddev.andengine.entity.scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Touch area binding is stored but ignored, so move and up events are not kept on the area touched
 * at down, as AndEngine does when binding is enabled.
 */
public class Scene extends Entity {

	private final List<Runnable> mRunnables = new CopyOnWriteArrayList<Runnable>();
	private final List<IShape> mTouchAreas = new CopyOnWriteArrayList<IShape>();
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;
	private ColorBackground mBackground;
	private boolean mBackgroundEnabled = true;
	private boolean mTouchAreaBindingEnabled;

	public void setBackground(final ColorBackground pBackground) {
		mBackground = pBackground;
	}

	public void setBackgroundEnabled(final boolean pEnabled) {
		mBackgroundEnabled = pEnabled;
	}

	public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
		mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
	}

	public void registerTouchArea(final IShape pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public void postRunnable(final Runnable pRunnable) {
		mRunnables.add(pRunnable);
	}

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		mChildScene = pChildScene;
		mChildSceneModalUpdate = pModalUpdate;
		mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		mChildScene = null;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final Runnable runnable : mRunnables) {
			mRunnables.remove(runnable);
			runnable.run();
		}
		final Scene childScene = mChildScene;
		if (childScene == null || !mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = mChildScene;
		if (childScene != null && (childScene.onSceneTouchEvent(pSceneTouchEvent) || mChildSceneModalTouch)) {
			return true;
		}
		for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
			final IShape touchArea = mTouchAreas.get(i);
			if (touchArea.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				// Local coordinates subtract only the area's scene origin, ignoring rotation and
				// scale, where AndEngine converts scene to local coordinates through the area's
				// transform.
				final float[] origin = touchArea.convertLocalToSceneCoordinates(0, 0);
				final float localX = pSceneTouchEvent.getX() - origin[0];
				final float localY = pSceneTouchEvent.getY() - origin[1];
				if (touchArea.onAreaTouched(pSceneTouchEvent, localX, localY) || onAreaTouched(pSceneTouchEvent, touchArea, localX, localY)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The scene's area touch listener: asked when a touched area does not handle the touch itself. */
	protected boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final IShape pTouchArea, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
