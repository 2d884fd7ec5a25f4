/* Stand-in for AndEngine's ScaleInitializer: keeps its scale range; no particles are spawned. */
package org.anddev.andengine.entity.particle.initializer;

public class ScaleInitializer implements IParticleInitializer {

	private final float mMinScale, mMaxScale;

	public ScaleInitializer(final float pMinScale, final float pMaxScale) {
		mMinScale = pMinScale;
		mMaxScale = pMaxScale;
	}
}
