/*
 * Launches boomerangs at stone walls and other blocks in a fresh test world and checks the bounce
 * rules. These are reflection with damping and a speed floor, a cooldown on the same face, a turn
 * for home on the second bounce, a stop instead of a bounce while returning, and which blocks are
 * passed, pressed or broken. toward() starts each flight at z=8 and y=1.62, moving straight along
 * +Z at the given speed. assertMotion compares the whole velocity vector with a pure Z motion to
 * within 1.0E-6.
 */
package com.garvania.windboomerang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvania.windboomerang.entity.FlyingBoomerangEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BounceTest extends WorldTest {
    private static FlyingBoomerangEntity toward(double speed) {
        return launch(new Vec3(0, 1.62, 8), new Vec3(0, 0, speed));
    }

    private static void assertMotion(double z, FlyingBoomerangEntity entity) {
        assertEquals(0.0, entity.getDeltaMovement().subtract(new Vec3(0, 0, z)).length(), 1.0E-6);
    }

    @Test
    void aBlockReflectsItWithARicochet() {
        wall(Blocks.STONE, 10);
        FlyingBoomerangEntity entity = toward(1.2);
        tick(2);
        assertEquals(1, entity.getBounceCount());
        // The reflected speed is the incoming 1.2 times 0.82, so the expected motion is -0.984
        // along Z.
        assertMotion(-1.2 * 0.82, entity);
        assertTrue(level().entityEvents.contains(new Level.EntityEvent(entity, (byte) 61)));
        assertEquals(1, played(boomerang.BOOMERANG_RICOCHET.get()));
        assertEquals(List.of(ParticleTypes.GUST), level().sentParticles);
        // The first bounce doubles the damage, which shows as flames.
        tick(1);
        assertTrue(level().sentParticles.contains(ParticleTypes.FLAME));
        assertEquals(2.0F * saved(entity).getFloat("BaseDamage"), saved(entity).getFloat("CurrentDamage"));
        // A slow boomerang leaves at no less than 0.45.
        newWorld();
        wall(Blocks.STONE, 9);
        entity = toward(0.4);
        tick(3);
        // Here 0.4 * 0.82 = 0.328 is below the floor, so the outgoing speed is raised to 0.45.
        assertMotion(-0.45, entity);
    }

    @Test
    void theSameFaceWaitsOutItsCooldownAndTheSecondBounceTurnsItHome() {
        wall(Blocks.STONE, 10);
        FlyingBoomerangEntity entity = toward(1.2);
        tick(2);
        // Pushing it back into the same face one tick after the first bounce must not count as
        // another bounce.
        entity.setPos(0, 1.62, 8);
        entity.setDeltaMovement(0, 0, 2.5);
        tick(1);
        assertEquals(1, entity.getBounceCount());
        entity.setDeltaMovement(Vec3.ZERO);
        // Holding still for four ticks lets that face's cooldown run out, so the same push now
        // counts as bounce two.
        tick(4);
        entity.setPos(0, 1.62, 8);
        entity.setDeltaMovement(0, 0, 2.5);
        tick(1);
        assertEquals(2, entity.getBounceCount());
        assertTrue(entity.isReturning());
    }

    @Test
    void aReturningBoomerangStopsAtABlock() {
        wall(Blocks.STONE, 3);
        FlyingBoomerangEntity entity = toward(0.0);
        CompoundTag tag = saved(entity);
        tag.putBoolean("Returning", true);
        tag.putInt("ReturnTicks", 20);
        entity.load(tag);
        tick(6);
        assertEquals(0, entity.getBounceCount());
        // A returning flight keeps its bounce count at 0. A Z of 4.5925 puts the centre 0.5925
        // beyond the stone's far face at z=4, which is more than half the entity's 1.025 width, so
        // it stops before the block instead of passing into it.
        assertEquals(4.5925, entity.getZ(), 1.0E-4);
        assertMotion(0.0, entity);
    }

    @Test
    void blocksWithoutCollisionButtonsAndPots() {
        for (Block block : List.of(Blocks.SHORT_GRASS, Blocks.STONE_BUTTON, Blocks.FLOWER_POT, Blocks.DECORATED_POT)) {
            newWorld();
            BlockPos pos = new BlockPos(0, 1, 10);
            level().setBlock(pos, block.defaultBlockState(), 3);
            FlyingBoomerangEntity entity = toward(1.2);
            tick(3);
            boolean button = block == Blocks.STONE_BUTTON;
            assertEquals(button ? 1 : 0, entity.getBounceCount());
            // Without a bounce the boomerang passes the block and is beyond z=10.5 after three
            // ticks. Of the four blocks, only the button reflects it.
            assertEquals(!button, entity.getZ() > 10.5);
            // Grass stays; the button is pressed; both pots are broken.
            assertEquals(block == Blocks.SHORT_GRASS || button, level().getBlockState(pos).is(block));
            assertEquals(button, level().getBlockState(pos).getValue(ButtonBlock.POWERED));
        }
    }
}
