// Stand-in for Minecraft's Particle: position, motion and age; it is removed once its lifetime is over.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected int age;
    protected int lifetime = 20;
    protected float gravity;
    protected boolean hasPhysics = true;
    protected boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.x = this.xo = x;
        this.y = this.yo = y;
        this.z = this.zo = z;
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        // Unlike Minecraft's Particle, this stub ignores hasPhysics and friction, so motion never
        // collides or slows.
        yd -= 0.04 * gravity;
        x += xd;
        y += yd;
        z += zd;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public Vec3 getPos() {
        return new Vec3(x, y, z);
    }

    public abstract ParticleRenderType getRenderType();
}
