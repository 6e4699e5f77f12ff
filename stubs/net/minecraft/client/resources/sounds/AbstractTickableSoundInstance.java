// Stand-in for Minecraft's AbstractTickableSoundInstance: a sound ticked every client tick until it stops.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    protected float volume = 1.0F;
    protected float pitch = 1.0F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;
    protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;
    private boolean stopped;

    /**
     * Source and random are ignored here.
     */
    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
    }

    @Override
    public ResourceLocation getLocation() {
        return sound.getLocation();
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * The game's stop also clears looping; this stub only sets the flag.
     */
    protected final void stop() {
        stopped = true;
    }

    public boolean canStartSilent() {
        return false;
    }

    public abstract void tick();
}
