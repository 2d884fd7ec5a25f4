/* Stand-in for AndEngine's RectangularShape: a width and height at the entity's scene position, for collisions and touches. The draw hooks are never called. */
package org.anddev.andengine.entity.shape;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements IShape {

	protected float mWidth;
	protected float mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

	/**
	 * Compares unrotated, unscaled boxes placed at each shape's scene origin, so rotation and
	 * scale are ignored here, unlike AndEngine, which checks the shapes' transformed corners.
	 */
	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		final float[] own = convertLocalToSceneCoordinates(0, 0);
		final float[] other = pOtherShape.convertLocalToSceneCoordinates(0, 0);
		return own[0] < other[0] + pOtherShape.getWidth() && other[0] < own[0] + mWidth
				&& own[1] < other[1] + pOtherShape.getHeight() && other[1] < own[1] + mHeight;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] own = convertLocalToSceneCoordinates(0, 0);
		return pX >= own[0] && pX < own[0] + mWidth && pY >= own[1] && pY < own[1] + mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	protected void onApplyTransformations(final GL10 pGL) {
	}

	protected void applyTranslation(final GL10 pGL) {
	}

	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
	}
}
