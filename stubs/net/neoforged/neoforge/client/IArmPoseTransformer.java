// Stand-in for NeoForge's IArmPoseTransformer: poses the model's arm for an extended arm pose.
package net.neoforged.neoforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

@FunctionalInterface
public interface IArmPoseTransformer {
    void applyArmTransform(HumanoidModel<?> model, LivingEntity entity, HumanoidArm arm);
}
