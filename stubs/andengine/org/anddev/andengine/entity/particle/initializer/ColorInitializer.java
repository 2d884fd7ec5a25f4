/* Stand-in for AndEngine's ColorInitializer: keeps its colour range; no particles are spawned. */
package org.anddev.andengine.entity.particle.initializer;

public class ColorInitializer implements IParticleInitializer {

	private final float mMinRed, mMaxRed, mMinGreen, mMaxGreen, mMinBlue, mMaxBlue;

	public ColorInitializer(final float pMinRed, final float pMaxRed, final float pMinGreen, final float pMaxGreen, final float pMinBlue, final float pMaxBlue) {
		mMinRed = pMinRed;
		mMaxRed = pMaxRed;
		mMinGreen = pMinGreen;
		mMaxGreen = pMaxGreen;
		mMinBlue = pMinBlue;
		mMaxBlue = pMaxBlue;
	}
}
