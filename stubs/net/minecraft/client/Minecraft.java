// Stand-in for Minecraft's client: its player, level, use key, particles and sounds, and one client tick.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final SoundManager soundManager = new SoundManager();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Clicks of the use key, then the level's entities, particles and sounds, then ClientTickEvent.Post. */
    public void tick() {
        while (options.keyUse.consumeClick()) {
            startUseItem();
        }
        if (level != null) {
            level.tick();
        }
        particleEngine.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Each hand in turn; only a PASS lets the other hand be tried. */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player == null ? ItemStack.EMPTY : player.getItemInHand(hand);
            if (!stack.isEmpty() && stack.use(level, player, hand).getResult() != InteractionResult.PASS) {
                return;
            }
        }
    }
}
