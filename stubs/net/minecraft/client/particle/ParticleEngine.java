// Stand-in for Minecraft's ParticleEngine: providers by type, sprites from each particle's json, and the live particles.
package net.minecraft.client.particle;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    /** The sprites come from assets/NAMESPACE/particles/PATH.json, which must exist. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        // Sprites are read here at registration; Minecraft fills the sprite set when resources
        // load.
        try (Reader reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(path), StandardCharsets.UTF_8)) {
            for (JsonElement texture : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")) {
                sprites.add(new TextureAtlasSprite(ResourceLocation.parse(texture.getAsString())));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Missing particle definition " + path, e);
        }
        // Age is capped at lifetime and lifetime raised to at least 1, unlike Minecraft's sprite
        // set; with three sprites and lifetime 10, age 5 gives index 1.
        providers.put(type, registration.create((age, lifetime) -> sprites.get(Math.min(age, lifetime) * (sprites.size() - 1) / Math.max(1, lifetime))));
    }

    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        Particle particle = provider == null ? null : provider.createParticle(options, Minecraft.getInstance().level, x, y, z, xd, yd, zd);
        if (particle != null) {
            particles.add(particle);
        }
        return particle;
    }

    public void tick() {
        List.copyOf(particles).forEach(Particle::tick);
        particles.removeIf(particle -> !particle.isAlive());
    }

    public void clearParticles() {
        particles.clear();
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
