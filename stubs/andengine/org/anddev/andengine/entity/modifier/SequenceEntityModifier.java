/* Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class SequenceEntityModifier extends EntityModifier {

	private final EntityModifier[] mEntityModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(final EntityModifier... pEntityModifiers) {
		super(0, 0, 0, null);
		mEntityModifiers = pEntityModifiers;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (mCurrentIndex < mEntityModifiers.length) {
			// Seconds left when one modifier ends are dropped; AndEngine passes them to the next
			// modifier.
			mEntityModifiers[mCurrentIndex].onUpdate(pSecondsElapsed, pItem);
			if (mEntityModifiers[mCurrentIndex].isFinished() && ++mCurrentIndex == mEntityModifiers.length) {
				super.onUpdate(0, pItem);
			}
		}
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pValue) {
	}

	@Override
	public void reset() {
		super.reset();
		mCurrentIndex = 0;
		for (final EntityModifier entityModifier : mEntityModifiers) {
			entityModifier.reset();
		}
	}
}
