// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType FLAME = new SimpleParticleType(false);
    public static final SimpleParticleType GUST = new SimpleParticleType(true);

    private ParticleTypes() {
    }
}
