// Stand-in for net.minecraft.core.particles.SimpleParticleType: a particle without options.
package net.minecraft.core.particles;

public final class SimpleParticleType implements ParticleOptions {
}
