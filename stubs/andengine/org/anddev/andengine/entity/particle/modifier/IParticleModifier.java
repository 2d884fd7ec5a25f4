/* Stand-in for AndEngine's IParticleModifier: particles are only looks. */
package org.anddev.andengine.entity.particle.modifier;

public interface IParticleModifier {
}
