// Stand-in for Minecraft's HumanoidModel: its arms, and ArmPose, which can gain entries that the loader adds from enum extensions.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.IArmPoseTransformer;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();

    /** A Java enum cannot gain values at run time, so this class keeps its own by name. */
    public static final class ArmPose {
        private static final Map<String, ArmPose> VALUES = new LinkedHashMap<>();

        private final IArmPoseTransformer transformer;

        private ArmPose(String name, boolean twoHanded, IArmPoseTransformer transformer) {
            this.transformer = transformer;
            VALUES.put(name, this);
        }

        public static ArmPose valueOf(String name) {
            ArmPose pose = VALUES.get(name);
            if (pose == null) {
                throw new IllegalArgumentException("No enum constant " + ArmPose.class.getCanonicalName() + "." + name);
            }
            return pose;
        }

        public <T extends LivingEntity> void applyTransform(HumanoidModel<T> model, T entity, HumanoidArm arm) {
            if (transformer != null) {
                transformer.applyArmTransform(model, entity, arm);
            }
        }
    }
}
