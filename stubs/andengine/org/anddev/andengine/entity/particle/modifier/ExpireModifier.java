/* Stand-in for AndEngine's ExpireModifier: keeps its lifetime; no particles are spawned. */
package org.anddev.andengine.entity.particle.modifier;

public class ExpireModifier implements IParticleModifier {

	private final float mLifeTime;

	public ExpireModifier(final float pLifeTime) {
		mLifeTime = pLifeTime;
	}
}
