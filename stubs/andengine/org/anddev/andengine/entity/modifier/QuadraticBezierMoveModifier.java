/* Stand-in for AndEngine's QuadraticBezierMoveModifier: moves the entity along a quadratic Bezier curve. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class QuadraticBezierMoveModifier extends EntityModifier {

	private final float mX1, mY1, mX2, mY2, mX3, mY3;

	public QuadraticBezierMoveModifier(final float pDuration, final float pX1, final float pY1, final float pX2, final float pY2, final float pX3, final float pY3, final IEaseFunction pEaseFunction) {
		super(pDuration, 0, 1, pEaseFunction);
		mX1 = pX1;
		mY1 = pY1;
		mX2 = pX2;
		mY2 = pY2;
		mX3 = pX3;
		mY3 = pY3;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pValue) {
		final float u = 1 - pValue;
		pItem.setPosition(u * u * mX1 + 2 * u * pValue * mX2 + pValue * pValue * mX3, u * u * mY1 + 2 * u * pValue * mY2 + pValue * pValue * mY3);
	}
}
