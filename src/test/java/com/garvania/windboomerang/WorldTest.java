/*
 * Gives every test a fresh world from the launcher and small helpers to drive and read it. The
 * client is driven by holding the use key and ticking the launcher. Checks read the launcher's
 * server level and player, entities' saved tags and the level's recorded sounds. The listener last
 * given to listen is unregistered after each test.
 */
package com.garvania.windboomerang;

import com.garvania.windboomerang.entity.FlyingBoomerangEntity;
import com.garvania.windboomerang.item.BoomerangItem;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Each test gets a fresh world from the launcher, which loads the mod once per JVM. */
abstract class WorldTest {
    /**
     * Refreshed on each newWorld, so tests that call it mid-test act on the current client.
     */
    Minecraft mc;
    /**
     * The consumer last passed to listen, kept for dropListener.
     */
    private Consumer<? extends Event> listener;

    @BeforeEach
    void newWorld() {
        Launcher.newWorld();
        mc = Minecraft.getInstance();
    }

    @AfterEach
    void dropListener() {
        if (listener != null) {
            NeoForge.EVENT_BUS.unregister(listener);
        }
    }

    <T extends Event> void listen(Class<T> type, Consumer<T> consumer) {
        listener = consumer;
        NeoForge.EVENT_BUS.addListener(type, consumer);
    }

    static ServerLevel level() {
        return Launcher.serverLevel;
    }

    static Player player() {
        return Launcher.serverPlayer;
    }

    static ItemStack held() {
        return player().getItemInHand(InteractionHand.MAIN_HAND);
    }

    static ItemStack boomerangWith(int charges) {
        ItemStack stack = new ItemStack(boomerang.BOOMERANG.get());
        BoomerangItem.setCharges(stack, charges);
        return stack;
    }

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(boomerang.MODID, path);
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            Launcher.tick();
        }
    }

    void holdUse(int ticks) {
        mc.options.keyUse.setDown(true);
        // The key is left down; pressing it again while already down adds no click, so one use
        // start covers back-to-back calls.
        tick(ticks);
    }

    void throwAfter(int ticks) {
        holdUse(ticks);
        mc.options.keyUse.setDown(false);
        // One more tick after letting go lets the release be seen.
        tick(1);
    }

    static FlyingBoomerangEntity flying() {
        return (FlyingBoomerangEntity) level().getAllEntities().stream().filter(e -> e instanceof FlyingBoomerangEntity).findFirst().orElse(null);
    }

    /** Ticks until no boomerang flies; returns the ticks taken. */
    static int flyOut() {
        int ticks = 0;
        // Returns 0 when nothing flies; if one still flies after 300 ticks it returns 301, since
        // the failed check still increments.
        while (flying() != null && ticks++ < 300) {
            tick(1);
        }
        return ticks;
    }

    /** A full-strength boomerang already past its curved throw, flying straight from pos. */
    static FlyingBoomerangEntity launch(Vec3 pos, Vec3 motion) {
        // Full strength, a random flight id and the held stack, added straight to the level
        // without any charge.
        FlyingBoomerangEntity entity = new FlyingBoomerangEntity(level(), player(), held(), 1.0F, UUID.randomUUID(), InteractionHand.MAIN_HAND);
        entity.setPos(pos);
        entity.setDeltaMovement(motion);
        level().addFreshEntity(entity);
        return entity;
    }

    /** A 5 by 4 wall facing the player along z. */
    static void wall(Block block, int z) {
        for (int x = -2; x <= 2; x++) {
            for (int y = 0; y < 4; y++) {
                // Flag 3 updates neighbours and sends the change to clients; x -2 to 2 and y 0 to
                // 3 make 20 blocks.
                level().setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
            }
        }
    }

    static CompoundTag saved(Entity entity) {
        CompoundTag tag = new CompoundTag();
        entity.saveWithoutId(tag);
        return tag;
    }

    static long played(SoundEvent sound) {
        // Sounds are matched by identity against the level's record of played sounds.
        return level().sounds.stream().filter(s -> s.sound() == sound).count();
    }
}
