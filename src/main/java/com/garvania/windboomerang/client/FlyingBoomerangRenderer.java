/*
 * Draws the flying boomerang entity as a spinning sprite. The sprite is a square cut from a
 * texture that holds four frames stacked vertically, with the frame advancing one step per tick.
 * It is raised, scaled, turned to the entity's interpolated yaw and tilted almost flat. Nine thin
 * layers, each drawn with both windings, make it visible from either side and give it depth.
 */
package com.garvania.windboomerang.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.garvania.windboomerang.boomerang;
import com.garvania.windboomerang.entity.FlyingBoomerangEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public final class FlyingBoomerangRenderer extends EntityRenderer<FlyingBoomerangEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(boomerang.MODID, "textures/entity/boomerang_spin.png");
    /**
     * The texture's V range is split into this many equal bands, one per frame.
     */
    private static final int FRAME_COUNT = 4;
    /**
     * Each quad is 1.5 units across before the 0.8 scale, so about 1.2 blocks wide on screen.
     */
    private static final float HALF_SIZE = 0.75F;
    /**
     * The layers span z from -0.08 to 0.08.
     */
    private static final float HALF_DEPTH = 0.08F;
    private static final int DEPTH_LAYERS = 9;

    public FlyingBoomerangRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.14F;
    }

    @Override
    public void render(FlyingBoomerangEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.translate(0.0F, 0.45F, 0.0F);
        poseStack.scale(0.8F, 0.8F, 0.8F);
        // Yaw is interpolated between the previous and current tick to avoid stutter between
        // ticks.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot())));
        poseStack.mulPose(Axis.XP.rotationDegrees(78.0F));

        // For example, tickCount 6 with partialTick 0.7 floors to 6, and floorMod 4 gives frame 2,
        // which samples V 0.5 to 0.75.
        int frame = Math.floorMod((int) Math.floor(entity.tickCount + partialTick), FRAME_COUNT);
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutout(TEXTURE));
        PoseStack.Pose pose = poseStack.last();

        // Stack several flat layers to give the sprite some thickness; inner layers are tinted darker.
        for (int layer = 0; layer < DEPTH_LAYERS; layer++) {
            // With nine layers, progress steps by 1/8, so z moves in steps of 0.02.
            float progress = layer / (float) (DEPTH_LAYERS - 1);
            float z = Mth.lerp(progress, -HALF_DEPTH, HALF_DEPTH);
            // Only the two outermost layers keep full white; the seven inner ones are grey.
            int color = layer == 0 || layer == DEPTH_LAYERS - 1 ? 0xFFFFFFFF : 0xFFD0D0D0;
            face(pose, consumer, packedLight, frame, z, color, false);
            // Drawing both windings keeps each layer visible from both sides whatever face culling
            // applies.
            face(pose, consumer, packedLight, frame, z, color, true);
        }

        // The pose is popped before super.render, so the name tag and other base rendering do not
        // get this tilt and scale.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void face(PoseStack.Pose pose, VertexConsumer consumer, int packedLight, int frame, float z, int color, boolean reverse) {
        // Frame 1, for example, gives minV 0.25 and maxV 0.5.
        float minV = frame / (float) FRAME_COUNT;
        float maxV = (frame + 1) / (float) FRAME_COUNT;
        float normalZ = reverse ? -1.0F : 1.0F;
        // The reverse face swaps the vertex order to flip the winding, and its normal points the
        // other way.
        if (reverse) {
            vertex(pose, consumer, -HALF_SIZE, -HALF_SIZE, z, 0.0F, maxV, color, packedLight, normalZ);
            vertex(pose, consumer, -HALF_SIZE, HALF_SIZE, z, 0.0F, minV, color, packedLight, normalZ);
            vertex(pose, consumer, HALF_SIZE, HALF_SIZE, z, 1.0F, minV, color, packedLight, normalZ);
            vertex(pose, consumer, HALF_SIZE, -HALF_SIZE, z, 1.0F, maxV, color, packedLight, normalZ);
        } else {
            vertex(pose, consumer, -HALF_SIZE, -HALF_SIZE, z, 0.0F, maxV, color, packedLight, normalZ);
            vertex(pose, consumer, HALF_SIZE, -HALF_SIZE, z, 1.0F, maxV, color, packedLight, normalZ);
            vertex(pose, consumer, HALF_SIZE, HALF_SIZE, z, 1.0F, minV, color, packedLight, normalZ);
            vertex(pose, consumer, -HALF_SIZE, HALF_SIZE, z, 0.0F, minV, color, packedLight, normalZ);
        }
    }

    /**
     * The normal is passed through the pose so that lighting follows the rotation.
     */
    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, float x, float y, float z, float u, float v, int color, int packedLight, float normalZ) {
        consumer.addVertex(pose, x, y, z)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, 0.0F, 0.0F, normalZ);
    }

    @Override
    public ResourceLocation getTextureLocation(FlyingBoomerangEntity entity) {
        return TEXTURE;
    }
}
