/*
 * Follows whole flights in a test world: a charged throw from either hand that curves out and is
 * caught, where the item goes when the hand and inventory cannot take it, the lifetime and return
 * timeouts, damage and hit rules, lava and a lost owner, water, and saving. throwAfter charges and
 * throws from the player, and flying() returns the live boomerang entity or null once it is gone.
 * Most checks end by reading the item's charges and flight mark back from the hand, the inventory
 * or a dropped item.
 */
package com.garvania.windboomerang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvania.windboomerang.entity.FlyingBoomerangEntity;
import com.garvania.windboomerang.item.BoomerangItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class FlightTest extends WorldTest {
    private static <T extends LivingEntity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.create(level());
        entity.setPos(x, 0.0, z);
        level().addFreshEntity(entity);
        return entity;
    }

    /**
     * Lists every item entity in the level, which is how the tests see a boomerang that was
     * dropped instead of handed back.
     */
    private static List<ItemEntity> drops() {
        return level().getAllEntities().stream().filter(e -> e instanceof ItemEntity).map(e -> (ItemEntity) e).toList();
    }

    @Test
    void aThrowCurvesOutToItsDistanceAndIsCaught() {
        // Each hand is tried with the main hand emptied first, so the thrown boomerang is the only
        // one the player holds.
        for (InteractionHand hand : InteractionHand.values()) {
            newWorld();
            player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            player().setItemInHand(hand, new ItemStack(boomerang.BOOMERANG.get()));
            double farthest = 0.0;
            double side = 0.0;
            throwAfter(40);
            int ticks = 0;
            // Ticks until no flying boomerang remains. Only the outward leg feeds the farthest Z
            // and the widest sideways X.
            for (FlyingBoomerangEntity entity = flying(); entity != null; entity = flying(), ticks++) {
                if (!entity.isReturning()) {
                    farthest = Math.max(farthest, entity.getZ());
                    side = Math.abs(entity.getX()) > Math.abs(side) ? entity.getX() : side;
                }
                tick(1);
            }
            // A 40-tick charge carries the boomerang out to 25 blocks along Z.
            assertEquals(25.0, farthest, 0.01);
            // The main hand arcs away from the player's right (+X when facing +Z), the off hand toward it.
            assertEquals(hand == InteractionHand.MAIN_HAND ? 1.0 : -1.0, side, 0.01);
            assertTrue(ticks < 60, "caught after " + ticks);
            assertFalse(BoomerangItem.isInFlight(player().getItemInHand(hand)));
            // One throw spends one of the 90 charges, and the caught stack no longer carries a
            // flight mark.
            assertEquals(89, BoomerangItem.getCharges(player().getItemInHand(hand)));
            assertEquals(1, played(boomerang.BOOMERANG_CATCH.get()));
        }
    }

    @Test
    void withNoMarkedStackTheItemIsHandedBack() {
        for (int setup = 0; setup < 3; setup++) {
            newWorld();
            throwAfter(30);
            // Setup 0 leaves the hand empty, setup 1 puts a wind charge in it, and setup 2 also
            // fills slots 1 to 35. So the boomerang comes back to the hand, to inventory slot 1,
            // or as a dropped item.
            player().setItemInHand(InteractionHand.MAIN_HAND, setup == 0 ? ItemStack.EMPTY : new ItemStack(Items.WIND_CHARGE));
            for (int slot = 1; setup == 2 && slot < 36; slot++) {
                player().getInventory().setItem(slot, new ItemStack(Items.WIND_CHARGE, 64));
            }
            flyOut();
            ItemStack back = setup == 0 ? held() : setup == 1 ? player().getInventory().getItem(1) : drops().get(0).getItem();
            assertTrue(back.is(boomerang.BOOMERANG.get()), "setup " + setup);
            assertFalse(BoomerangItem.isInFlight(back));
            assertEquals(89, BoomerangItem.getCharges(back));
        }
    }

    @Test
    void lifetimeAndReturnTimeoutEndTheFlight() {
        for (String key : List.of("FlightTicks", "ReturnTicks")) {
            newWorld();
            FlyingBoomerangEntity entity = launch(new Vec3(0, 1.62, 60), Vec3.ZERO);
            CompoundTag tag = saved(entity);
            // Stored counts of 238 flight ticks or 58 return ticks keep the entity through one
            // more tick and end it on the second. The zero motion keeps it at z=60, where it was
            // launched.
            tag.putInt(key, key.equals("FlightTicks") ? 238 : 58);
            tag.putBoolean("Returning", key.equals("ReturnTicks"));
            entity.load(tag);
            tick(1);
            assertFalse(entity.isRemoved(), key);
            tick(1);
            assertTrue(entity.isRemoved(), key);
            // Either ending hands the item back to inventory slot 1.
            assertTrue(player().getInventory().getItem(1).is(boomerang.BOOMERANG.get()));
        }
    }

    @Test
    void itHurtsLivingThingsItPassesThrough() {
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 0.2, 8.0);
        throwAfter(40);
        // Ticks until the zombie first loses health, for at most 20 ticks.
        for (int i = 0; i < 20 && zombie.getHealth() == 20.0F; i++) {
            tick(1);
        }
        // The damage taken is the base damage for a charge strength of 1.0, and the boomerang
        // keeps flying past the zombie at z=8.
        assertEquals(20.0F - BoomerangItem.getBaseDamage(1.0F), zombie.getHealth(), 1.0E-4);
        assertTrue(flying().getZ() > 8.0);
    }

    @Test
    void hitRulesSpareTheOwnerAndBreezesAndWaitOutTheCooldown() {
        LivingEntity breeze = spawn(EntityType.BREEZE, 0.0, 5.0);
        // Only the swept check reaches this one, beside the path.
        LivingEntity beside = spawn(EntityType.ZOMBIE, 0.7, 9.0);
        // Launched along +Z from z=-3, the path runs through the breeze at z=5, and neither the
        // breeze nor the player takes damage.
        launch(new Vec3(0, 0.5, -3), new Vec3(0, 0, 1.2));
        tick(12);
        assertEquals(20.0F, breeze.getHealth());
        assertEquals(20.0F, player().getHealth());
        assertTrue(beside.getHealth() < 20.0F);
        // A target kept in the path is hit once per 14 ticks.
        newWorld();
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 0.0, 60.0);
        FlyingBoomerangEntity entity = launch(new Vec3(0, 1.62, 5), new Vec3(0, 0, 0.5));
        int hits = 0;
        for (int i = 0; i < 20; i++) {
            // The zombie is moved every tick to stay 0.7 ahead of the boomerang and 1 below it, so
            // it is in the path on every tick.
            zombie.setPos(entity.getX(), entity.getY() - 1.0, entity.getZ() + 0.7);
            float health = zombie.getHealth();
            tick(1);
            hits += zombie.getHealth() < health ? 1 : 0;
        }
        // Twenty ticks with a 14-tick wait between hits allow one hit at first contact and one
        // more 14 ticks later.
        assertEquals(2, hits);
    }

    @Test
    void lavaOrALostOwnerEndsTheFlight() {
        for (int setup = 0; setup < 4; setup++) {
            newWorld();
            throwAfter(40);
            // Even setups keep the marked stack in the main hand and odd ones empty it. Setups 0
            // and 1 put lava 0.8 ahead of the boomerang, setup 2 kills the owner and setup 3
            // removes the owner.
            boolean marked = setup % 2 == 0;
            if (!marked) {
                player().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            }
            if (setup < 2) {
                FlyingBoomerangEntity entity = flying();
                level().setBlock(BlockPos.containing(entity.getX(), entity.getY(), entity.getZ() + 0.8), Blocks.LAVA.defaultBlockState(), 3);
            } else if (marked) {
                player().setHealth(0.0F);
            } else {
                player().discard();
            }
            tick(2);
            assertNull(flying(), "setup " + setup);
            // A marked stack the owner holds is the whole return; otherwise the item drops.
            assertEquals(marked ? 0 : 1, drops().size(), "setup " + setup);
            ItemStack back = marked ? held() : drops().get(0).getItem();
            assertFalse(BoomerangItem.isInFlight(back));
            assertEquals(89, BoomerangItem.getCharges(back));
        }
    }

    @Test
    void waterBuoysItUnlessItIsReturning() {
        for (int z = 6; z < 12; z++) {
            wall(Blocks.WATER, z);
        }
        FlyingBoomerangEntity entity = launch(new Vec3(0, 1.62, 8), new Vec3(0, 0, 1));
        tick(1);
        // Entering water at speed 1 gives an upward push of at least 0.08 and drags the forward
        // speed below 0.92.
        assertTrue(entity.getDeltaMovement().y >= 0.08);
        assertTrue(entity.getDeltaMovement().z < 0.92);
        CompoundTag tag = saved(entity);
        tag.putBoolean("Returning", true);
        entity.load(tag);
        tick(1);
        // Once marked as returning, it sinks instead.
        assertTrue(entity.getDeltaMovement().y < 0.0);
    }

    @Test
    void aFlyingBoomerangSavesAndReloads() {
        throwAfter(40);
        tick(5);
        CompoundTag tag = saved(flying());
        FlyingBoomerangEntity copy = boomerang.FLYING_BOOMERANG.get().create(level());
        copy.load(tag);
        // A save, load and resave gives an equal tag, and the owner resolves back to the same
        // player.
        assertEquals(tag, saved(copy));
        assertSame(player(), copy.getOwner());
        // Missing keys fall back to what the charge implies; an unknown hand reads as the main hand.
        tag = new CompoundTag();
        tag.putFloat("ChargeStrength", 0.5F);
        tag.putInt("BounceCount", 1);
        tag.putString("ReturnHand", "SIDEWAYS");
        copy.readAdditionalSaveData(tag);
        CompoundTag resaved = saved(copy);
        // A ChargeStrength of 0.5 on its own implies a 14-block flight and 7.4 for both base and
        // current damage.
        assertEquals(14.0, resaved.getDouble("FlightDistance"));
        assertEquals(7.4F, resaved.getFloat("BaseDamage"), 1.0E-5);
        assertEquals(7.4F, resaved.getFloat("CurrentDamage"), 1.0E-5);
        assertEquals(1, resaved.getInt("BouncesRemaining"));
        assertEquals("MAIN_HAND", resaved.getString("ReturnHand"));
        // With no flight id in the tag, none is written back.
        assertFalse(resaved.contains("FlightId"));
    }
}
