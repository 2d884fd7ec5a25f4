/* Stand-in for AndEngine's RotationModifier: keeps its rotation span; no particles are spawned. */
package org.anddev.andengine.entity.particle.modifier;

public class RotationModifier implements IParticleModifier {

	private final float mFromRotation, mToRotation, mFromTime, mToTime;

	public RotationModifier(final float pFromRotation, final float pToRotation, final float pFromTime, final float pToTime) {
		mFromRotation = pFromRotation;
		mToRotation = pToRotation;
		mFromTime = pFromTime;
		mToTime = pToTime;
	}
}
