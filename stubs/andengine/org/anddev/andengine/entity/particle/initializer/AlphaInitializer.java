/* Stand-in for AndEngine's AlphaInitializer: keeps its alpha range; no particles are spawned. */
package org.anddev.andengine.entity.particle.initializer;

public class AlphaInitializer implements IParticleInitializer {

	private final float mMinAlpha, mMaxAlpha;

	public AlphaInitializer(final float pMinAlpha, final float pMaxAlpha) {
		mMinAlpha = pMinAlpha;
		mMaxAlpha = pMaxAlpha;
	}
}
