/*
 * Draws a 16x16 attack-indicator sprite just below the screen centre while the local player is
 * charging a boomerang held in the charging hand and the look ray reaches a target. The charge
 * ticks from BoomerangChargeClient give two limits: one for blocks and one for entities. A single
 * block ray is cast out to the larger limit. Its hit distance then caps the entity search in
 * hasEntityTarget, so an entity behind a wall does not light the indicator.
 */
package com.garvania.windboomerang.client.gui;

import com.garvania.windboomerang.client.BoomerangChargeClient;
import com.garvania.windboomerang.item.BoomerangItem;

import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class BoomerangBlockTargetIndicator implements LayeredDraw.Layer {
    private static final ResourceLocation INDICATOR_SPRITE = ResourceLocation.fromNamespaceAndPath("minecraft", "hud/crosshair_attack_indicator_full");

    @Override
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        if (player == null || level == null || !BoomerangChargeClient.isCharging()) {
            return;
        }

        ItemStack stack = player.getItemInHand(BoomerangChargeClient.getChargingHand());
        if (!(stack.getItem() instanceof BoomerangItem)) {
            return;
        }

        // Both limits come from the same charge tick count. The ray uses the larger one so that
        // one clip serves both checks.
        double blockDistanceLimit = BoomerangItem.getBlockTargetingDistance(BoomerangChargeClient.getChargeTicks());
        double entityDistanceLimit = BoomerangItem.getEntityTargetingDistance(BoomerangChargeClient.getChargeTicks());
        double rayDistanceLimit = Math.max(blockDistanceLimit, entityDistanceLimit);
        Vec3 start = player.getEyePosition();
        Vec3 direction = player.getLookAngle();
        Vec3 end = start.add(direction.scale(rayDistanceLimit));
        BlockHitResult blockHitResult = level.clip(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                player));

        boolean hitBlock = blockHitResult.getType() == HitResult.Type.BLOCK;
        // With no block hit, the full ray length stands in as the blocking distance, so only the
        // entity limit constrains the entity search.
        double blockingDistance = hitBlock ? start.distanceTo(blockHitResult.getLocation()) : rayDistanceLimit;
        // A hit block counts only within the block limit and only if its collision shape is
        // non-empty. For example, with a block limit of 8, an entity limit of 12 and a wall hit at
        // 10, there is no block target and entities are searched up to min(12, 10) = 10.
        boolean hasBlockTarget = hitBlock
                && blockingDistance <= blockDistanceLimit
                && !level.getBlockState(blockHitResult.getBlockPos()).getCollisionShape(level, blockHitResult.getBlockPos()).isEmpty();
        boolean hasEntityTarget = hasEntityTarget(level, player, start, direction, Math.min(entityDistanceLimit, blockingDistance));
        if (!hasBlockTarget && !hasEntityTarget) {
            return;
        }

        // Centres the 16-pixel sprite horizontally and places it 9 pixels below the vertical
        // centre.
        int x = guiGraphics.guiWidth() / 2 - 8;
        int y = guiGraphics.guiHeight() / 2 + 9;
        guiGraphics.blitSprite(INDICATOR_SPRITE, x, y, 16, 16);
    }

    /**
     * Returns true if the eye position lies inside an eligible entity's hitbox, inflated by 0.3,
     * or if the segment from start out to distanceLimit crosses such a hitbox. Only living, alive,
     * pickable entities count, Breezes are excluded, and a limit of zero or less returns false
     * before any search.
     */
    private static boolean hasEntityTarget(ClientLevel level, LocalPlayer player, Vec3 start, Vec3 direction, double distanceLimit) {
        if (distanceLimit <= 0.0D) {
            return false;
        }

        Vec3 end = start.add(direction.scale(distanceLimit));
        // Sweeps the player's box along the ray and pads it by 1 on every side, so entities whose
        // inflated hitbox only grazes the path are still gathered.
        AABB searchBox = player.getBoundingBox().expandTowards(direction.scale(distanceLimit)).inflate(1.0D);
        // Squared distances avoid square roots. The segment ends at distanceLimit, so every
        // intersection it reports already lies within the limit.
        double closestDistanceSquared = distanceLimit * distanceLimit;
        boolean found = false;
        for (Entity candidate : level.getEntities(player, searchBox, entity ->
                entity instanceof LivingEntity && entity.isAlive() && entity.isPickable() && !(entity instanceof Breeze))) {
            AABB hitbox = candidate.getBoundingBox().inflate(0.3D);
            Optional<Vec3> intersection = hitbox.clip(start, end);
            // An eye already inside the inflated box counts as a target at once, whatever clip
            // returned.
            if (hitbox.contains(start)) {
                return true;
            }
            if (intersection.isPresent()) {
                double distanceSquared = start.distanceToSqr(intersection.get());
                if (distanceSquared <= closestDistanceSquared) {
                    closestDistanceSquared = distanceSquared;
                    found = true;
                }
            }
        }
        return found;
    }
}
