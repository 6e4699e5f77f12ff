/*
 * Supplies the boomerang's client rendering hooks. In first person it moves and tilts the held
 * item while BoomerangChargeClient reports an active charge on that arm. In third person it picks
 * the throwing pose for the charging hand and caches the charge for the pose transformer.
 */
package com.garvania.windboomerang.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garvania.windboomerang.boomerang;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public final class BoomerangClientItemExtensions implements IClientItemExtensions {
    /**
     * Written by getArmPose and read by the pose transformer; one value serves every entity.
     */
    private static float currentThirdPersonCharge;
    /**
     * Resolved by name when the class loads, so the name must match the extended constant or
     * valueOf throws IllegalArgumentException.
     */
    private static final HumanoidModel.ArmPose THROWING_POSE = HumanoidModel.ArmPose.valueOf("WINDBOOMERANG_BOOMERANG_THROWING");

    @Override
    public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand, float partialTick, float equipProcess, float swingProcess) {
        // Returning false leaves the default first-person transform in place.
        if (!isActivelyCharging(player, itemInHand, arm)) {
            return false;
        }

        float charge = getAnimationProgress(player, itemInHand, partialTick);
        float sideSign = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;

        // For the right arm, charge 0 moves by (0.46, -0.52, -0.72) and charge 1 by (0.54, -0.36,
        // -0.36), before the equip offset.
        poseStack.translate(
                sideSign * (0.46F + charge * 0.08F),
                -0.52F - equipProcess * 0.6F + charge * 0.16F,
                -0.72F + charge * 0.36F
        );
        // The roll reaches 35 degrees at a full charge, in opposite directions for the two arms.
        poseStack.mulPose(Axis.ZP.rotationDegrees(sideSign * -35.0F * charge));
        poseStack.mulPose(Axis.XP.rotationDegrees(8.0F * charge));
        return true;
    }

    @Override
    public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        if (entity instanceof LocalPlayer && BoomerangChargeClient.isChargingHand(hand) && stack.is(boomerang.BOOMERANG.get())) {
            // Stored for the arm pose transformer, which has no access to the charge itself.
            currentThirdPersonCharge = BoomerangChargeClient.getProgress(0.0F);
            return THROWING_POSE;
        }

        // Null lets the default arm pose apply.
        return null;
    }

    static float getCurrentThirdPersonCharge() {
        return currentThirdPersonCharge;
    }

    private static boolean isActivelyCharging(LocalPlayer player, ItemStack stack, HumanoidArm arm) {
        return BoomerangChargeClient.isCharging(player, stack, arm);
    }

    private static float getAnimationProgress(LivingEntity entity, ItemStack stack, float partialTick) {
        // Only the local player has a tracked charge, so any other entity gets 0.
        if (entity instanceof LocalPlayer) {
            return BoomerangChargeClient.getProgress(partialTick);
        }

        return 0.0F;
    }
}
