/*
 * Per-frame handler that adds one to a note's touchCount the first time the note is being touched
 * while the collide box overlaps the given sprite.
 */
package cn.syvevel.leda.scene.widget;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.sprite.Sprite;

public class RhythmHandler implements IUpdateHandler {
	// ===========================================================
	// Fields
	// ===========================================================
	private Rhythm mRhythm;
	private IShape mCollideBox;
	private Sprite mEntity;
	/**
	 * Set after the increment and never cleared, since reset does nothing, so each handler counts
	 * at most once.
	 */
	private boolean added;

	// ===========================================================
	// Constructors
	// ===========================================================
	public RhythmHandler(Rhythm rhythm, Sprite entity, IShape collideBox) {
		mRhythm = rhythm;
		mCollideBox = collideBox;
		mEntity = entity;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (!added && mRhythm.mTouch
				&& mCollideBox.collidesWith(mEntity)) {
			mRhythm.touchCount++;
			added = true;
		}
	}

	@Override
	public void reset() {

	}
}
