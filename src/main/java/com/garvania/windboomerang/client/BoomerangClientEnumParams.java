/*
 * Adds one extra arm pose through the enum extension system, whose transformer raises the throwing
 * arm overhead and leans it further back as the charge grows, using the charge cached by
 * BoomerangClientItemExtensions.
 */
package com.garvania.windboomerang.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

public final class BoomerangClientEnumParams {
    /**
     * The false flag marks the pose as one-handed.
     */
    public static final EnumProxy<HumanoidModel.ArmPose> THROWING_ARM_POSE =
            new EnumProxy<>(HumanoidModel.ArmPose.class, false, (IArmPoseTransformer) BoomerangClientEnumParams::applyThrowingPose);

    private BoomerangClientEnumParams() {
    }

    private static void applyThrowingPose(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm) {
        float charge = BoomerangClientItemExtensions.getCurrentThirdPersonCharge();
        ModelPart throwingArm = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        float sideSign = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;

        // Angles are in radians: charge 0 gives xRot -2.85 and zRot 0.22, while charge 1 gives
        // -3.27 and 0.32, with zRot mirrored for the left arm.
        throwingArm.xRot = -2.85F - charge * 0.42F;
        throwingArm.yRot = 0.0F;
        throwingArm.zRot = sideSign * (0.22F + charge * 0.10F);
    }
}
