// Stand-in for Minecraft's ThrowableProjectile: each tick hits the first block or entity on its move, then moves with drag.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        setPos(shooter.getX(), shooter.getEyePosition().y - 0.1, shooter.getZ());
        setOwner(shooter);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 start = position();
        Vec3 end = start.add(getDeltaMovement());
        // The block ray stops at outline shapes. Minecraft's projectiles clip against collider
        // shapes, so here SHORT_GRASS, which has an outline but no collision, blocks the throw
        // where in the game it would pass through.
        HitResult hit = level().clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            end = hit.getLocation();
        }
        double nearest = Double.MAX_VALUE;
        for (Entity entity : level().getEntities(this, getBoundingBox().expandTowards(end.subtract(start)).inflate(1.0), this::canHitEntity)) {
            Optional<Vec3> point = entity.getBoundingBox().inflate(0.3).clip(start, end);
            if (point.isPresent() && start.distanceToSqr(point.get()) < nearest) {
                nearest = start.distanceToSqr(point.get());
                hit = new EntityHitResult(entity, point.get());
            }
        }
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        // Air drag 0.99 per tick; water slows harder.
        setDeltaMovement(motion.scale(isInWater() ? 0.8 : 0.99));
        if (!isNoGravity()) {
            setDeltaMovement(getDeltaMovement().add(0.0, -getDefaultGravity(), 0.0));
        }
        setPos(next);
    }
}
