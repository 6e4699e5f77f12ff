/*
 * Drives the boomerang's charge-and-throw cycle. The client charges while the use key is held and
 * sends a BoomerangChargePayload to start, release or cancel the charge. The server then throws,
 * times or refuses the throw. Tests press and tick through WorldTest, then read the server stack,
 * the flying entity's saved tag, played sounds and stats. The last test pins BoomerangItem's
 * charge, distance and damage formulas at sample values.
 */
package com.garvania.windboomerang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvania.windboomerang.client.BoomerangChargeClient;
import com.garvania.windboomerang.entity.FlyingBoomerangEntity;
import com.garvania.windboomerang.item.BoomerangItem;
import com.garvania.windboomerang.network.BoomerangChargePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ThrowTest extends WorldTest {
    /**
     * Block reach, expected to follow the charge while the key is held and to fall back to 4.5
     * after.
     */
    private double reach() {
        return mc.player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getValue();
    }

    private static Object lastPayload() {
        return PacketDistributor.SENT_TO_SERVER.get(PacketDistributor.SENT_TO_SERVER.size() - 1);
    }

    @Test
    void holdingUseChargesAndLettingGoSendsTheRelease() {
        holdUse(5);
        // Five held ticks count five charge ticks but send just one start payload.
        assertEquals(5, BoomerangChargeClient.getChargeTicks());
        assertEquals(List.of(new BoomerangChargePayload(true, false, 0)), PacketDistributor.SENT_TO_SERVER);
        // Reach already equals a full 40-tick charge's targeting distance, not that of five ticks.
        assertEquals(BoomerangItem.getBlockTargetingDistance(40), reach(), 1.0E-9);
        holdUse(45);
        // The key stays down, so 50 ticks in all are held, yet the count stops at 40.
        assertEquals(40, BoomerangChargeClient.getChargeTicks());
        mc.options.keyUse.setDown(false);
        tick(1);
        assertEquals(new BoomerangChargePayload(false, false, 0), lastPayload());
        assertFalse(BoomerangChargeClient.isCharging());
        assertEquals(4.5, reach());
    }

    /**
     * A cancel has its second flag set plus the hand index, 0 for main and 1 for off here;
     * charging must end, reach return and nothing fly.
     */
    private void assertCancelled(int hand) {
        assertEquals(new BoomerangChargePayload(false, true, hand), lastPayload());
        assertFalse(BoomerangChargeClient.isCharging());
        assertEquals(4.5, reach());
        assertNull(flying());
    }

    @Test
    void aChargeIsCancelledWhenItsStackCanNoLongerBeThrown() {
        holdUse(3);
        // A stack swapped for a wind charge cancels on the next tick, as do an emptied boomerang
        // and one marked in flight below.
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WIND_CHARGE));
        tick(1);
        assertCancelled(0);
        newWorld();
        holdUse(3);
        BoomerangItem.setCharges(held(), 0);
        tick(1);
        assertCancelled(0);
        newWorld();
        holdUse(3);
        BoomerangItem.setFlightId(held(), UUID.randomUUID());
        tick(1);
        assertCancelled(0);
        // An empty main-hand boomerang passes, so the off hand charges, and gives way to a main-hand use.
        newWorld();
        player().setItemInHand(InteractionHand.MAIN_HAND, boomerangWith(0));
        player().setItemInHand(InteractionHand.OFF_HAND, boomerangWith(5));
        holdUse(3);
        assertEquals(new BoomerangChargePayload(true, false, 1), PacketDistributor.SENT_TO_SERVER.get(0));
        // A main-hand use on the client cancels the off-hand charge.
        mc.player.startUsingItem(InteractionHand.MAIN_HAND);
        tick(1);
        assertCancelled(1);
    }

    @Test
    void releasingThrowsFromTheServerAtFullCharge() {
        List<Vec3> spawned = new ArrayList<>();
        listen(EntityJoinLevelEvent.class, e -> {
            if (e.getEntity() instanceof FlyingBoomerangEntity && !e.getLevel().isClientSide()) {
                spawned.add(e.getEntity().position());
            }
        });
        throwAfter(40);
        // The held boomerang starts at 90 charges, as the refused-spawn case shows; a throw uses
        // one.
        assertEquals(89, BoomerangItem.getCharges(held()));
        assertTrue(BoomerangItem.isInFlight(held()));
        assertEquals(1.0F, saved(flying()).getFloat("ChargeStrength"));
        // Expected spawn point: eye height 1.62, 0.9 ahead along z.
        assertEquals(0.0, spawned.get(0).distanceTo(new Vec3(0, 1.62F, 0.9)), 1.0E-6);
        assertEquals(1, played(boomerang.BOOMERANG_THROW.get()));
        assertEquals(0, played(boomerang.BOOMERANG_FULL_CHARGE.get()));
        assertEquals(Map.of(Stats.ITEM_USED.get(boomerang.BOOMERANG.get()), 1), player().stats);
    }

    @Test
    void theServerTimesTheChargeAndRefusesWhatCannotBeThrown() {
        throwAfter(25);
        assertEquals(0.5F, saved(flying()).getFloat("ChargeStrength"));
        // The last charge adds the full-charge sound.
        newWorld();
        BoomerangItem.setCharges(held(), 1);
        // With one charge left the throw empties the stack and plays the full-charge sound once.
        throwAfter(12);
        assertEquals(0, BoomerangItem.getCharges(held()));
        assertEquals(1, played(boomerang.BOOMERANG_FULL_CHARGE.get()));
        // A release with no charge on record, a stack with no charges and one in flight throw nothing.
        newWorld();
        // A release with no start on record throws nothing.
        PacketDistributor.sendToServer(new BoomerangChargePayload(false, false, 0));
        BoomerangItem.setCharges(held(), 0);
        assertFalse(BoomerangItem.throwCharged(player(), InteractionHand.MAIN_HAND, 40));
        BoomerangItem.setCharges(held(), 9);
        BoomerangItem.setFlightId(held(), UUID.randomUUID());
        assertFalse(BoomerangItem.throwCharged(player(), InteractionHand.MAIN_HAND, 40));
        assertNull(flying());
        // A refused spawn gives the charge and the mark back.
        newWorld();
        // A cancelled join must leave 90 charges, no flight mark and no stat.
        listen(EntityJoinLevelEvent.class, e -> e.setCanceled(e.getEntity() instanceof FlyingBoomerangEntity));
        throwAfter(20);
        assertEquals(90, BoomerangItem.getCharges(held()));
        assertFalse(BoomerangItem.isInFlight(held()));
        assertTrue(player().stats.isEmpty());
    }

    @Test
    void chargeMaths() {
        assertEquals(0.0F, BoomerangItem.getChargeStrength(10));
        assertEquals(0.5F, BoomerangItem.getChargeStrength(25));
        // 60 ticks gives the same 1 that 40 gave in the throw test.
        assertEquals(1.0F, BoomerangItem.getChargeStrength(60));
        // Strengths -1 and 2 give 3 and 25, the ends of the range seen here.
        assertEquals(3.0, BoomerangItem.getFlightDistance(-1.0F));
        assertEquals(14.0, BoomerangItem.getFlightDistance(0.5F));
        assertEquals(25.0, BoomerangItem.getFlightDistance(2.0F));
        // At 40 ticks block and entity targeting exceed the full flight distance 25 by 0.7625 and
        // 0.5.
        assertEquals(14.7625, BoomerangItem.getBlockTargetingDistance(21), 1.0E-6);
        assertEquals(25.7625, BoomerangItem.getBlockTargetingDistance(40), 1.0E-6);
        assertEquals(14.5, BoomerangItem.getEntityTargetingDistance(25), 1.0E-6);
        assertEquals(25.5, BoomerangItem.getEntityTargetingDistance(40), 1.0E-6);
        // Side distance shrinks from 3 to 1 as flight distance grows from 3 to 25.
        assertEquals(3.0, BoomerangItem.getInitialSideDistance(3.0));
        assertEquals(2.0, BoomerangItem.getInitialSideDistance(10.0));
        assertEquals(1.0, BoomerangItem.getInitialSideDistance(25.0));
        assertEquals(6.3F, BoomerangItem.getBaseDamage(0.0F), 1.0E-5);
        assertEquals(8.5F, BoomerangItem.getBaseDamage(1.0F), 1.0E-5);
    }
}
