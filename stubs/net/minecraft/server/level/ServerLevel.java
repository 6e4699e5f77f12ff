// Stand-in for Minecraft's ServerLevel: the server's level; particles it sends are recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<ParticleOptions> sentParticles = new ArrayList<>();

    public ServerLevel() {
        super(false);
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(type);
        return count;
    }
}
