/*
 * Tracks the local player's boomerang charge in static state that is advanced once per client tick
 * and read by the renderers. A charge starts only when BoomerangItem hands over a pending hand
 * request while the use key is held and the stack in that hand is a throwable boomerang; starting
 * sends a begin payload and widens the block interaction range. Each later tick either cancels,
 * releases when the key is let go, or adds one tick up to MAX_CHARGE_TICKS. Both ending paths
 * clear the widened range and reset the counters.
 */
package com.garvania.windboomerang.client;

import com.garvania.windboomerang.boomerang;
import com.garvania.windboomerang.item.BoomerangItem;
import com.garvania.windboomerang.network.BoomerangChargePayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class BoomerangChargeClient {
    /**
     * Shared by every caller; only clientTick and the reset methods change these fields.
     */
    private static boolean charging;
    private static InteractionHand chargingHand = InteractionHand.MAIN_HAND;
    private static int chargeTicks;

    private BoomerangChargeClient() {
    }

    public static void clientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // With no player or level there is nothing to clear the range on and no payload is sent,
        // so only the counters are reset.
        if (player == null || minecraft.level == null) {
            reset();
            return;
        }

        // Fetched on every tick, before the charging check.
        InteractionHand requestedChargeHand = BoomerangItem.consumePendingClientChargeHand();
        if (!charging
                && requestedChargeHand != null
                && minecraft.options.keyUse.isDown()
                && player.getItemInHand(requestedChargeHand).is(boomerang.BOOMERANG.get())
                && BoomerangItem.canThrow(player.getItemInHand(requestedChargeHand))) {
            charging = true;
            chargingHand = requestedChargeHand;
            chargeTicks = 0;
            PacketDistributor.sendToServer(new BoomerangChargePayload(true, false, encodeHand(chargingHand)));
            // The range is set for a full charge at the start, not grown with chargeTicks.
            BoomerangItem.updateChargeBlockInteractionRange(player, BoomerangItem.MAX_CHARGE_TICKS);
        }

        if (!charging) {
            return;
        }

        ItemStack chargingStack = player.getItemInHand(chargingHand);
        // An off-hand charge gives way when the player is using an item in the main hand.
        boolean oppositeHandUseTookPriority = chargingHand == InteractionHand.OFF_HAND
                && player.isUsingItem()
                && player.getUsedItemHand() == InteractionHand.MAIN_HAND;

        // Cancel payload (second flag true). Contrast with the release below, which sends false.
        if (oppositeHandUseTookPriority || !chargingStack.is(boomerang.BOOMERANG.get()) || !BoomerangItem.canThrow(chargingStack)) {
            PacketDistributor.sendToServer(new BoomerangChargePayload(false, true, encodeHand(chargingHand)));
            reset(player);
            return;
        }

        // Letting go of the key is the release: both flags false.
        if (!minecraft.options.keyUse.isDown()) {
            PacketDistributor.sendToServer(new BoomerangChargePayload(false, false, encodeHand(chargingHand)));
            reset(player);
            return;
        }

        // Once the cap is reached, holding the key longer keeps chargeTicks at MAX_CHARGE_TICKS.
        chargeTicks = Math.min(chargeTicks + 1, BoomerangItem.MAX_CHARGE_TICKS);
    }

    public static boolean isCharging(LocalPlayer player, ItemStack stack, HumanoidArm arm) {
        if (!charging || !stack.is(boomerang.BOOMERANG.get())) {
            return false;
        }

        // Maps hand to arm through the player's main arm, so a left-handed player charging the
        // main hand matches HumanoidArm.LEFT.
        HumanoidArm chargingArm = chargingHand == InteractionHand.MAIN_HAND
                ? player.getMainArm()
                : player.getMainArm().getOpposite();
        return arm == chargingArm;
    }

    public static boolean isChargingHand(InteractionHand hand) {
        return charging && hand == chargingHand;
    }

    public static boolean isCharging() {
        return charging;
    }

    public static InteractionHand getChargingHand() {
        return chargingHand;
    }

    public static int getChargeTicks() {
        return chargeTicks;
    }

    /**
     * Adds the partial tick for smooth animation; for example, chargeTicks 5 with partialTick 0.5
     * gives 5.5 / MAX_CHARGE_TICKS, and the min stops a capped charge plus a partial tick from
     * going past 1.
     */
    public static float getProgress(float partialTick) {
        return Math.min((chargeTicks + partialTick) / BoomerangItem.MAX_CHARGE_TICKS, 1.0F);
    }

    // Wire format for the payload: 0 = main hand, 1 = off hand.
    private static int encodeHand(InteractionHand hand) {
        return hand == InteractionHand.OFF_HAND ? 1 : 0;
    }

    /**
     * chargingHand keeps its last value; only charging and chargeTicks are cleared.
     */
    private static void reset() {
        charging = false;
        chargeTicks = 0;
    }

    /**
     * The form used when a charge ends with a player present, so the widened range is removed as
     * well.
     */
    private static void reset(LocalPlayer player) {
        BoomerangItem.clearChargeInteractionRange(player);
        reset();
    }
}
