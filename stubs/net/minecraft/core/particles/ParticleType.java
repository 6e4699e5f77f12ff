// Stand-in for Minecraft's ParticleType.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    /** The particle limit is not modelled. */
    protected ParticleType(boolean overrideLimiter) {
    }
}
