/* Stand-in for AndEngine's IParticleInitializer: particles are only looks. */
package org.anddev.andengine.entity.particle.initializer;

public interface IParticleInitializer {
}
