/* Stand-in for AndEngine's AccelerationInitializer: keeps its acceleration; no particles are spawned. */
package org.anddev.andengine.entity.particle.initializer;

public class AccelerationInitializer implements IParticleInitializer {

	private final float mAccelerationX, mAccelerationY;

	public AccelerationInitializer(final float pAccelerationX, final float pAccelerationY) {
		mAccelerationX = pAccelerationX;
		mAccelerationY = pAccelerationY;
	}
}
