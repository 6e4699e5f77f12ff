// Stand-in for Minecraft's SoundManager: plays sounds that sounds.json defines and ticks the tickable ones until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    public final Set<ResourceLocation> knownSounds = new HashSet<>();
    public final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> queued = new ArrayList<>();

    /** A sound that no sounds.json defines is not played. */
    public void play(SoundInstance sound) {
        if (knownSounds.contains(sound.getLocation())) {
            playing.add(sound);
        }
    }

    /** Queued sounds start on the next tick. */
    public void queueTickingSound(AbstractTickableSoundInstance sound) {
        queued.add(sound);
    }

    public void tick() {
        queued.forEach(this::play);
        queued.clear();
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                if (!tickable.isStopped()) {
                    tickable.tick();
                }
                if (tickable.isStopped()) {
                    playing.remove(sound);
                }
            }
        }
    }

    public void stop() {
        playing.clear();
        queued.clear();
    }
}
