// Stand-in for Minecraft's SoundInstance: a playing sound's id.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    enum Attenuation {
        NONE, LINEAR
    }
}
