/*
 * Exercises the client-side parts against a test world. These are the crosshair indicator layer
 * and the block-outline hiding, both of which follow the current charge's reach, the hand
 * transform and arm pose while charging, the spinning entity renderer's vertex output, the trail
 * particle's slide, and the hand-over of the flight sound on ricochet. holdUse and launch set up a
 * charge or a flight. Each check reads the result back from recorded blits, buffered vertices,
 * live particles or playing sounds.
 */
package com.garvania.windboomerang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvania.windboomerang.client.particle.BoomerangTrailParticle;
import com.garvania.windboomerang.entity.FlyingBoomerangEntity;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.client.event.RenderHighlightEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientTest extends WorldTest {
    /**
     * Renders only the layer registered as boomerang_block_target_indicator on a 320 by 240
     * canvas. The one blit it may make is the full attack indicator at 152,129, which is 8 pixels
     * left of the 160 centre and 9 below the 120 centre; any other output fails the check.
     */
    private boolean indicatorDrawn() {
        GuiGraphics graphics = new GuiGraphics(320, 240);
        Launcher.GUI_LAYERS.stream().filter(l -> l.getKey().equals(id("boomerang_block_target_indicator"))).findFirst().orElseThrow().getValue().render(graphics, DeltaTracker.ONE);
        assertTrue(graphics.blits.isEmpty() || graphics.blits.equals(List.of(new GuiGraphics.Blit(ResourceLocation.parse("hud/crosshair_attack_indicator_full"), 152, 129, 16, 16))));
        return !graphics.blits.isEmpty();
    }

    @Test
    void theHudMarksTargetsWithinTheChargesReach() {
        BlockPos near = new BlockPos(0, 1, 3);
        mc.level.setBlock(near, Blocks.STONE.defaultBlockState(), 3);
        // With no charge held nothing is marked, even with stone three blocks ahead.
        assertFalse(indicatorDrawn());
        // Five ticks reach blocks 3.76 away and entities 3.5 away.
        holdUse(5);
        assertTrue(indicatorDrawn());
        // Grass has no collision and so is no target, and stone at z=5 lies past the 3.76 reach,
        // so nothing is marked.
        mc.level.setBlock(near, Blocks.SHORT_GRASS.defaultBlockState(), 3);
        mc.level.setBlock(new BlockPos(0, 1, 5), Blocks.STONE.defaultBlockState(), 3);
        assertFalse(indicatorDrawn());
        for (EntityType<?> type : List.of(EntityType.BREEZE, EntityType.ZOMBIE)) {
            Entity entity = type.create(mc.level);
            entity.setPos(0.0, 0.0, 3.0);
            mc.level.addFreshEntity(entity);
            // The breeze is skipped as a target, matching the hit rules that spare breezes, while
            // a zombie at the same spot is marked.
            assertEquals(type == EntityType.ZOMBIE, indicatorDrawn());
        }
    }

    @Test
    void blockOutlinesBeyondTheChargeAreHidden() {
        BlockHitResult far = new BlockHitResult(new Vec3(0, 1.62, 10), Direction.NORTH, new BlockPos(0, 1, 10), false);
        BlockHitResult near = new BlockHitResult(new Vec3(0, 1.62, 3.5), Direction.NORTH, new BlockPos(0, 1, 3), false);
        // Outlines are left alone while not charging. Once charging, the outline of the block at
        // z=10 is out of reach and cancelled, while the one at z=3 stays.
        assertFalse(NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(far)).isCanceled());
        holdUse(5);
        assertTrue(NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(far)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new RenderHighlightEvent.Block(near)).isCanceled());
    }

    @Test
    void chargingPosesTheThrowingArm() {
        IClientItemExtensions extensions = IClientItemExtensions.of(held());
        holdUse(20);
        PoseStack poseStack = new PoseStack();
        // Only the arm holding the boomerang is moved. The left-arm call reports false, and the
        // right arm's transform ends translated to 0.5, -0.44, -0.54.
        assertFalse(extensions.applyForgeHandTransform(poseStack, mc.player, HumanoidArm.LEFT, mc.player.getItemInHand(InteractionHand.MAIN_HAND), 0.0F, 0.0F, 0.0F));
        assertTrue(extensions.applyForgeHandTransform(poseStack, mc.player, HumanoidArm.RIGHT, mc.player.getItemInHand(InteractionHand.MAIN_HAND), 0.0F, 0.0F, 0.0F));
        assertEquals(0.0F, poseStack.last().pose().getTranslation(new Vector3f()).sub(0.5F, -0.44F, -0.54F).length(), 1.0E-5F);
        // The off hand gets no special pose. The main hand gets the added enum constant, whose
        // transform sets the right arm's xRot to -3.06 and its zRot to 0.27.
        assertNull(extensions.getArmPose(mc.player, InteractionHand.OFF_HAND, held()));
        HumanoidModel.ArmPose pose = extensions.getArmPose(mc.player, InteractionHand.MAIN_HAND, held());
        assertSame(HumanoidModel.ArmPose.valueOf("WINDBOOMERANG_BOOMERANG_THROWING"), pose);
        HumanoidModel<Player> model = new HumanoidModel<>();
        pose.applyTransform(model, mc.player, HumanoidArm.RIGHT);
        assertEquals(-2.85F - 0.5F * 0.42F, model.rightArm.xRot, 1.0E-6F);
        assertEquals(0.27F, model.rightArm.zRot, 1.0E-6F);
    }

    @Test
    @SuppressWarnings("unchecked")
    void theRendererDrawsNineDoubleSidedLayersOfTheTicksFrame() {
        FlyingBoomerangEntity entity = launch(new Vec3(0, 1.62, 8), new Vec3(0, 0, 1));
        // The fixed tick count and the 0.7 partial tick pin which frame of the spin texture is
        // drawn.
        entity.tickCount = 6;
        EntityRenderer<FlyingBoomerangEntity> renderer = (EntityRenderer<FlyingBoomerangEntity>) Launcher.RENDERERS.get(boomerang.FLYING_BOOMERANG.get()).create(new EntityRendererProvider.Context());
        BufferBuilder buffer = new BufferBuilder();
        List<RenderType> types = new ArrayList<>();
        renderer.render(entity, 0.0F, 0.7F, new PoseStack(), type -> {
            types.add(type);
            return buffer;
        }, 0xF000F0);
        assertEquals(id("textures/entity/boomerang_spin.png"), types.get(0).texture());
        // Nine layers, each drawn as two quads of four vertices, give 72 vertices. They all land
        // in the one buffer that the source lambda hands back for every render type.
        assertEquals(9 * 2 * 4, buffer.vertices.size());
        // Frame 2 of 4, and each layer's second face has the opposite normal.
        assertTrue(buffer.vertices.stream().allMatch(v -> v[4] == 0.5 || v[4] == 0.75));
        // Each layer takes eight consecutive vertices, so vertex layer*8 starts its first face and
        // layer*8+4 its second. Index 8 of those two vertex arrays must differ only in sign.
        for (int layer = 0; layer < 9; layer++) {
            assertEquals(-buffer.vertices.get(layer * 8)[8], buffer.vertices.get(layer * 8 + 4)[8], 1.0E-6);
        }
    }

    @Test
    void trailParticlesSlideToThePointBehindTheBoomerang() {
        FlyingBoomerangEntity entity = launch(new Vec3(0, 1.62, 8), new Vec3(0, 0, 1));
        tick(1);
        // The tail is taken one tick after launch, 1.25 blocks behind the boomerang along -Z.
        Vec3 tail = entity.position().add(0, 0, -1.25);
        // Clearing the engine makes the particle spawned on the next tick the first one in the
        // list.
        mc.particleEngine.clearParticles();
        tick(1);
        Particle particle = mc.particleEngine.particles.get(0);
        assertTrue(particle instanceof BoomerangTrailParticle);
        tick(5);
        // The particle moves linearly over its six-tick life, so by now it is within 0.1 of the
        // tail point. The following tick removes it.
        assertEquals(0.0, particle.getPos().distanceTo(tail), 0.1);
        tick(1);
        assertFalse(particle.isAlive());
    }

    private List<ResourceLocation> sounds() {
        return mc.getSoundManager().playing.stream().map(SoundInstance::getLocation).toList();
    }

    @Test
    void theFlightSoundFollowsAndHandsOverOnce() {
        // The wall at z=10 gives the first bounce and the wall at z=3 the second, on the way back.
        wall(Blocks.STONE, 10);
        wall(Blocks.STONE, 3);
        FlyingBoomerangEntity entity = launch(new Vec3(0, 1.62, 8), new Vec3(0, 0, 1.2));
        tick(1);
        assertEquals(List.of(id("boomerang_flight")), sounds());
        tick(4);
        // After the first ricochet the flight loop is replaced by the post-ricochet loop, and the
        // second bounce does not start another sound.
        assertEquals(List.of(id("boomerang_post_ricochet_flight")), sounds());
        tick(8);
        assertEquals(2, entity.getBounceCount());
        assertEquals(List.of(id("boomerang_post_ricochet_flight")), sounds());
        entity.discard();
        // Discarding the entity stops its sound within two ticks.
        tick(2);
        assertTrue(sounds().isEmpty());
    }
}
