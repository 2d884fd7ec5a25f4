/* Stand-in for AndEngine's IParticleEmitter: particles are only looks. */
package org.anddev.andengine.entity.particle.emitter;

public interface IParticleEmitter {
}
