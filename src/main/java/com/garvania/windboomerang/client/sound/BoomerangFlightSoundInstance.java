/*
 * Plays a looping positional flight sound that follows a FlyingBoomerangEntity each tick and stops
 * once the entity is removed. An instance made before any ricochet plays the normal flight sound.
 * On the first tick that sees a bounce count above zero, it queues a replacement that plays the
 * post-ricochet sound and passes itself in as previousSound. The replacement stops the old sound
 * on its own first tick, so the old sound keeps playing until then.
 */
package com.garvania.windboomerang.client.sound;

import com.garvania.windboomerang.boomerang;
import com.garvania.windboomerang.entity.FlyingBoomerangEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public final class BoomerangFlightSoundInstance extends AbstractTickableSoundInstance {
    private static final float BASE_VOLUME = 0.65F;

    private final FlyingBoomerangEntity boomerangEntity;
    private final boolean postRicochet;
    /**
     * Null for instances built through the public constructor. It is set only for post-ricochet
     * replacements.
     */
    private final BoomerangFlightSoundInstance previousSound;
    /**
     * Guards against queuing more than one replacement per sound.
     */
    private boolean switched;
    private boolean stoppedPreviousSound;

    public BoomerangFlightSoundInstance(FlyingBoomerangEntity boomerangEntity, boolean postRicochet) {
        this(boomerangEntity, postRicochet, null);
    }

    private BoomerangFlightSoundInstance(FlyingBoomerangEntity boomerangEntity, boolean postRicochet,
                                         BoomerangFlightSoundInstance previousSound) {
        super(getFlightSound(postRicochet), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.boomerangEntity = boomerangEntity;
        this.postRicochet = postRicochet;
        this.previousSound = previousSound;
        this.looping = true;
        this.delay = 0;
        this.volume = BASE_VOLUME;
        this.pitch = 1.0F;
        this.attenuation = SoundInstance.Attenuation.LINEAR;
        // Sets the position before the first tick so the sound starts at the entity.
        updatePosition();
    }

    @Override
    public void tick() {
        // The flag makes the stop call on the old sound run once.
        if (!stoppedPreviousSound && previousSound != null) {
            stoppedPreviousSound = true;
            previousSound.stop();
        }

        if (boomerangEntity.isRemoved()) {
            stop();
            return;
        }

        // Only a pre-ricochet sound switches, so a replacement never queues a further replacement.
        if (!postRicochet && !switched && boomerangEntity.getBounceCount() > 0) {
            switched = true;
            Minecraft.getInstance().getSoundManager()
                    .queueTickingSound(new BoomerangFlightSoundInstance(boomerangEntity, true, this));
        }
        updatePosition();
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    private void updatePosition() {
        this.x = boomerangEntity.getX();
        this.y = boomerangEntity.getY();
        this.z = boomerangEntity.getZ();
    }

    private static SoundEvent getFlightSound(boolean postRicochet) {
        return postRicochet ? boomerang.BOOMERANG_POST_RICOCHET_FLIGHT.get() : boomerang.BOOMERANG_FLIGHT.get();
    }
}
