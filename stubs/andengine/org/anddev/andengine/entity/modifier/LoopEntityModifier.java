/* Stand-in for AndEngine's LoopEntityModifier: runs its modifier again each time it finishes, forever. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class LoopEntityModifier extends EntityModifier {

	private final EntityModifier mEntityModifier;

	public LoopEntityModifier(final EntityModifier pEntityModifier) {
		super(0, 0, 0, null);
		mEntityModifier = pEntityModifier;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		// Seconds past the end of a pass are dropped; AndEngine carries them over.
		mEntityModifier.onUpdate(pSecondsElapsed, pItem);
		if (mEntityModifier.isFinished()) {
			mEntityModifier.reset();
		}
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pValue) {
	}

	@Override
	public void reset() {
		mEntityModifier.reset();
	}
}
