package com.garvania.windboomerang.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A trail puff that slides from where it was spawned to the point its motion names, the spot 1.25
 * blocks behind the boomerang, over its short life, so the trail stretches out behind the flight.
 */
public class BoomerangTrailParticle extends TextureSheetParticle {
    /**
     * Six ticks keep the trail short at the boomerang's speeds.
     */
    private static final int LIFETIME = 6;

    private final SpriteSet sprites;
    private final double startX;
    private final double startY;
    private final double startZ;

    protected BoomerangTrailParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.startX = x;
        this.startY = y;
        this.startZ = z;
        // The motion is the whole offset to travel, not a per-tick speed.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.lifetime = LIFETIME;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        // Linear in age: the particle reaches the end point on its last tick.
        double progress = this.age / (double) this.lifetime;
        this.x = this.startX + this.xd * progress;
        this.y = this.startY + this.yd * progress;
        this.z = this.startZ + this.zd * progress;
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new BoomerangTrailParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
