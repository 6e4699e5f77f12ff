/*
 * Runs a thrown boomerang that flies a scripted curve out from the thrower, ricochets off solid
 * blocks at most twice, damages living entities it crosses, and then steers back to its owner.
 * Once constructed, startInitialThrow must be called to fix the curve. Each tick then picks one
 * movement mode in turn: the outward curve (updateInitialThrowMovement), a straight leg counted by
 * traveledDistance after a bounce, or the homing return (updateReturnMovement). Hits arrive both
 * through onHit during super.tick and through checkSweptEntityHit afterwards. Every exit goes
 * through finishFlight or dropStoredItem, which use flightId to find and clear the matching stack
 * in the owner's inventory.
 */
package com.garvania.windboomerang.entity;

import com.garvania.windboomerang.boomerang;
import com.garvania.windboomerang.item.BoomerangItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DecoratedPotBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class FlyingBoomerangEntity extends ThrowableItemProjectile {
    /**
     * Total ticks before tick ends the flight through teleportToPlayer, whatever the phase.
     */
    private static final int MAX_LIFETIME = 240;
    /**
     * Ticks spent in the return phase before the flight is ended without a catch.
     */
    private static final int RETURN_TIMEOUT_TICKS = 60;
    /**
     * Both bouncesRemaining and the default for a missing saved value are derived from this.
     */
    private static final int MAX_BOUNCES = 2;
    /**
     * Ticks a struck entity is skipped before it can be hit again.
     */
    private static final int HIT_COOLDOWN_TICKS = 14;
    /**
     * Ticks after a bounce during which another hit on a face with nearly the same normal is
     * ignored.
     */
    private static final int BLOCK_BOUNCE_COOLDOWN_TICKS = 4;
    /**
     * Length of the blended turn at the start of a return that follows no bounce.
     */
    private static final int INITIAL_RETURN_TURN_TICKS = 12;
    /**
     * Blocks in front of the eyes where the throw curve starts.
     */
    private static final double INITIAL_VISIBLE_FORWARD_OFFSET = 0.9;
    /**
     * Curve parameter at which the forward part reaches the target and stops growing.
     */
    private static final double INITIAL_TARGET_REACH_PROGRESS = 0.8;
    private static final double INITIAL_SIDE_START_PROGRESS = 0.16;
    private static final double INITIAL_SIDE_PEAK_PROGRESS = 0.4;
    /**
     * After the forward part ends, the side offset swings to this fraction of the side vector on
     * the opposite side.
     */
    private static final double INITIAL_SIDE_INERTIA_RATIO = 0.45;
    /**
     * Length of the straight leg after a bounce before the return begins.
     */
    private static final double POST_BOUNCE_FLIGHT_DISTANCE = 13.0;
    /**
     * Radius around the catch target that counts as a catch.
     */
    private static final double CATCH_DISTANCE = 1.35;
    public static final float HITBOX_SIZE = 1.025F;
    /**
     * Distance the boomerang is moved past an entity hit point.
     */
    private static final double ENTITY_SEPARATION = 0.65;
    /**
     * Byte broadcast to clients on each ricochet and handled in handleEntityEvent.
     */
    private static final byte EVENT_RICOCHET = 61;

    private float chargeStrength;
    private float baseDamage;
    /**
     * Damage used for hits. It is doubled after the first bounce and reset to baseDamage after the
     * second.
     */
    private float currentDamage;
    private int flightTicks;
    private int bounceCount;
    /**
     * Always MAX_BOUNCES minus bounceCount, floored at zero, and kept in step by registerBounce.
     */
    private int bouncesRemaining;
    private int returnTicks;
    private int blockBounceCooldown;
    private boolean returning;
    private boolean initialThrowActive;
    /**
     * Distance at which the outward flight turns back when no bounce has happened.
     */
    private double flightDistance;
    /**
     * Distance moved on the current straight leg. registerBounce resets it to zero.
     */
    private double traveledDistance;
    /**
     * Parameter in [0, 1] along the outward curve. Reaching 1 ends the curve and starts the
     * return.
     */
    private double initialThrowProgress;
    /**
     * Matches the id stored on the reserved stack in the owner's inventory. It may be null for
     * entities made by the registry constructor.
     */
    private UUID flightId;
    private InteractionHand returnHand = InteractionHand.MAIN_HAND;
    private Vec3 lastBounceNormal;
    private Vec3 initialThrowStart = Vec3.ZERO;
    private Vec3 initialThrowControlOne = Vec3.ZERO;
    private Vec3 initialThrowControlTwo = Vec3.ZERO;
    /**
     * End point of the forward part of the curve, flightDistance along the look vector from the
     * eyes.
     */
    private Vec3 initialThrowTarget = Vec3.ZERO;
    /**
     * Unit direction captured by beginReturn. The first return ticks blend away from it.
     */
    private Vec3 returnStartDirection = Vec3.ZERO;
    private double returnStartSpeed;
    /**
     * Entity UUID mapped to the ticks left before that entity can be hit again.
     */
    private final Map<UUID, Integer> hitEntityCooldowns = new HashMap<>();

    /**
     * Registry constructor. It has no owner, a default item and MIN_FLIGHT_DISTANCE, so tick drops
     * the item on the server on its first tick unless an owner is set.
     */
    public FlyingBoomerangEntity(EntityType<? extends FlyingBoomerangEntity> entityType, Level level) {
        super(entityType, level);
        this.setNoGravity(true);
        this.baseDamage = BoomerangItem.BASE_DAMAGE;
        this.currentDamage = this.baseDamage;
        this.flightDistance = BoomerangItem.MIN_FLIGHT_DISTANCE;
        this.bouncesRemaining = MAX_BOUNCES;
    }

    /**
     * Thrown constructor. Charge is clamped to [0, 1] before flight distance and damage are
     * derived from it, and only one item of the source stack is held.
     */
    public FlyingBoomerangEntity(
        Level level,
        LivingEntity owner,
        ItemStack sourceStack,
        float chargeStrength,
        UUID flightId,
        InteractionHand returnHand
    ) {
        super(boomerang.FLYING_BOOMERANG.get(), owner, level);
        this.setItem(sourceStack.copyWithCount(1));
        this.chargeStrength = Mth.clamp(chargeStrength, 0.0F, 1.0F);
        this.flightDistance = BoomerangItem.getFlightDistance(this.chargeStrength);
        this.baseDamage = BoomerangItem.getBaseDamage(this.chargeStrength);
        this.currentDamage = this.baseDamage;
        this.bouncesRemaining = MAX_BOUNCES;
        this.flightId = flightId;
        this.returnHand = returnHand;
        this.setNoGravity(true);
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return EntityDimensions.scalable(HITBOX_SIZE, HITBOX_SIZE);
    }

    public int getBounceCount() {
        return this.bounceCount;
    }

    public boolean isReturning() {
        return this.returning;
    }

    public int getFlightTicks() {
        return this.flightTicks;
    }

    /**
     * Sets up the outward curve from the player's view. The start point is 0.9 blocks ahead of the
     * eyes, the target is flightDistance along the look vector, and the side vector runs along the
     * player's horizontal right axis. With yaw 0 that axis is (-1, 0, 0). The side vector is
     * scaled by the hand sign, so a main-hand throw curves toward -playerRight.
     */
    public void startInitialThrow(Player player) {
        Vec3 look = normalizeOr(player.getLookAngle(), new Vec3(0.0, 0.0, 1.0));
        double yaw = Math.toRadians(player.getYRot());
        Vec3 playerRight = new Vec3(-Mth.cos((float) yaw), 0.0, -Mth.sin((float) yaw));
        double side = this.getHandDirection();
        double sideDistance = BoomerangItem.getInitialSideDistance(this.flightDistance);
        Vec3 eyePosition = player.getEyePosition();

        this.initialThrowStart = eyePosition.add(look.scale(INITIAL_VISIBLE_FORWARD_OFFSET));
        this.initialThrowControlOne = look;
        this.initialThrowControlTwo = playerRight.scale(sideDistance * side);
        this.initialThrowTarget = eyePosition.add(look.scale(this.flightDistance));

        this.initialThrowProgress = 0.0;
        this.initialThrowActive = true;
        this.setPos(this.initialThrowStart.x, this.initialThrowStart.y, this.initialThrowStart.z);

        // At progress 0 the side derivative is zero, so the first velocity points along the look
        // vector at the start speed for this charge.
        Vec3 initialDirection = normalizeOr(this.getInitialThrowDerivative(0.0), look);
        this.setDeltaMovement(initialDirection.scale(this.getInitialThrowSpeed(0.0)));
    }

    @Override
    protected Item getDefaultItem() {
        return boomerang.BOOMERANG.get();
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0;
    }

    @Override
    public void tick() {
        // Captured before super.tick moves the entity, so the swept entity check covers the whole
        // step.
        Vec3 startPosition = this.position();
        this.flightTicks++;
        this.tickCooldowns();
        this.tickBlockBounceCooldown();

        Entity owner = this.getOwner();
        // On the server the flight ends when the owner is not a live player. The item is restored
        // or dropped.
        if (!this.level().isClientSide() && (!(owner instanceof Player player) || player.isRemoved() || player.isDeadOrDying())) {
            this.dropStoredItem();
            return;
        }

        // Lava is checked before and after the move, so entering lava during super.tick also ends
        // the flight.
        if (!this.level().isClientSide() && this.isInLava()) {
            this.dropStoredItem();
            return;
        }

        // Water lifts the boomerang only on the way out. Return steering overrides velocity
        // anyway.
        if (!this.returning && this.isInWater()) {
            this.applyWaterBuoyancy();
        }

        // Velocity is only steered on the server. Exactly one of the return, curve or straight-leg
        // branches runs each tick.
        if (!this.level().isClientSide() && owner instanceof Player player) {
            if (this.returning) {
                this.returnTicks++;
                if (this.isCloseEnoughToCatch(player)) {
                    this.returnToPlayer(player);
                    return;
                }
                // Without a catch by RETURN_TIMEOUT_TICKS, the flight ends as if caught.
                if (this.returnTicks >= RETURN_TIMEOUT_TICKS) {
                    this.teleportToPlayer(player);
                    return;
                }
                this.updateReturnMovement(player);
            } else if (this.initialThrowActive) {
                this.updateInitialThrowMovement();
            } else {
                // Straight leg: speed is added up until the limit, which is flightDistance before
                // any bounce and 13 blocks after one. registerBounce resets the count at each
                // bounce.
                this.traveledDistance += this.getDeltaMovement().length();
                double distanceLimit = this.bounceCount == 0 ? this.flightDistance : POST_BOUNCE_FLIGHT_DISTANCE;
                if (this.traveledDistance >= distanceLimit) {
                    this.beginReturn();
                    // Steers at once so this tick's movement already heads home.
                    this.updateReturnMovement(player);
                }
            }
        }

        this.spawnTrailParticles();

        // Moves the entity and raises onHit for blocks and entities along the way.
        super.tick();

        if (!this.isInWater()) {
            // 1.0101… is 1/0.99, so a 0.99 damping applied to velocity during the move is undone
            // and speed stays as set. This is skipped in water, where buoyancy slows it instead.
            this.setDeltaMovement(this.getDeltaMovement().scale(1.0101010101010102));
        }

        if (!this.level().isClientSide() && !this.isRemoved()) {
            // A second pass for entities the projectile's own check missed, using the start and
            // end of this tick's move.
            this.checkSweptEntityHit(startPosition, this.position());
        }

        if (!this.level().isClientSide() && this.isInLava()) {
            this.dropStoredItem();
            return;
        }

        if (!this.returning && this.isInWater()) {
            this.applyWaterBuoyancy();
        }

        this.updateRotationFromMovement(this.getDeltaMovement());

        // Checked after the move, so the last curve step is actually travelled before the return
        // begins.
        if (!this.level().isClientSide() && this.initialThrowActive && this.initialThrowProgress >= 1.0) {
            this.initialThrowActive = false;
            this.beginReturn();
        }

        if (!this.level().isClientSide() && owner instanceof Player player) {
            if (this.returning && this.isCloseEnoughToCatch(player)) {
                this.returnToPlayer(player);
                return;
            }
            // Lifetime limit. It counts all ticks, including those spent returning.
            if (this.flightTicks >= MAX_LIFETIME) {
                this.teleportToPlayer(player);
            }
        }
    }

    @Override
    protected void onHit(HitResult hitResult) {
        // Only the server reacts to hits, and misses are ignored.
        if (hitResult.getType() == HitResult.Type.MISS || this.level().isClientSide()) {
            return;
        }

        if (hitResult instanceof EntityHitResult entityHitResult) {
            this.onHitEntity(entityHitResult);
        } else if (hitResult instanceof BlockHitResult blockHitResult) {
            BlockPos pos = blockHitResult.getBlockPos();
            BlockState state = this.level().getBlockState(pos);
            // The pot gets its normal projectile reaction first. If that removed the pot, the
            // boomerang passes through without bouncing. Otherwise the hit falls through to the
            // bounce logic.
            if (state.getBlock() instanceof DecoratedPotBlock) {
                state.onProjectileHit(this.level(), state, blockHitResult, this);
                if (!(this.level().getBlockState(pos).getBlock() instanceof DecoratedPotBlock)) {
                    this.movePastBrokenBlock(blockHitResult);
                    return;
                }
            }
            this.onHitBlock(blockHitResult);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult hit) {
        // Blocks with no collision shape are passed through rather than bounced off.
        BlockState hitState = this.level().getBlockState(hit.getBlockPos());
        if (hitState.getCollisionShape(this.level(), hit.getBlockPos()).isEmpty()) {
            this.movePastBrokenBlock(hit);
            return;
        }

        if (this.handleInteractiveBlock(hit)) {
            return;
        }

        Vec3 normal = Vec3.atLowerCornerOf(hit.getDirection().getNormal());
        // Pushes the centre out along the face normal by half the largest box side plus 0.08. For
        // the 1.025 hitbox that is 0.5925 blocks, so the box no longer overlaps the face.
        double clearance = Math.max(this.getBbWidth(), this.getBbHeight()) * 0.5 + 0.08;
        this.setPos(hit.getLocation().add(normal.scale(clearance)));

        // A returning boomerang, or one with no bounces left, only stops here. Return steering
        // sets a new velocity on the next tick.
        if (this.returning || this.bouncesRemaining <= 0) {
            this.setDeltaMovement(Vec3.ZERO);
            return;
        }

        // Within the cooldown, a second hit on a face with nearly the same normal (dot > 0.95)
        // keeps the current velocity and does not count as a bounce.
        if (this.blockBounceCooldown > 0
            && this.lastBounceNormal != null
            && normal.dot(this.lastBounceNormal) > 0.95) {
            return;
        }

        Vec3 velocity = this.getDeltaMovement();
        // Mirror reflection v - 2(v·n)n. For example v = (1, -1, 0) off a floor with n = (0, 1, 0)
        // gives (1, 1, 0).
        Vec3 reflected = velocity.subtract(normal.scale(2.0 * velocity.dot(normal)));
        // A near-zero reflection would not normalize, so the face normal is used as the direction
        // instead.
        if (reflected.lengthSqr() <= 1.0E-7) {
            reflected = normal;
        }

        // Keeps 82% of the speed with a 0.45 floor. A speed of 2.0 becomes 1.64, and 0.5 becomes
        // 0.45.
        double bounceSpeed = Math.max(0.45, velocity.length() * 0.82);
        this.setDeltaMovement(reflected.normalize().scale(bounceSpeed));
        this.lastBounceNormal = normal;
        this.blockBounceCooldown = BLOCK_BOUNCE_COOLDOWN_TICKS;
        this.registerBounce();

        // The second bounce leaves zero bounces, which turns the boomerang back immediately.
        if (this.bouncesRemaining <= 0) {
            this.beginReturn();
        }
    }

    /**
     * Returns true when the block fully handled the hit and no bounce should follow. The player is
     * null when the owner is not a player.
     */
    private boolean handleInteractiveBlock(BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = this.level().getBlockState(pos);
        Entity owner = this.getOwner();
        Player player = owner instanceof Player ownerPlayer ? ownerPlayer : null;

        // Presses an unpowered button but returns false, so the boomerang still bounces off it.
        if (state.getBlock() instanceof ButtonBlock buttonBlock) {
            if (!state.getValue(ButtonBlock.POWERED)) {
                buttonBlock.press(state, this.level(), pos, player);
            }
            return false;
        }

        // Flower pots are broken with drops. True is returned even when the break fails, so a pot
        // never causes a bounce.
        if (state.getBlock() instanceof FlowerPotBlock) {
            if (this.level().destroyBlock(pos, true, owner)) {
                this.movePastBrokenBlock(hit);
            }
            return true;
        }

        return false;
    }

    /**
     * Steps 0.2 blocks past the hit point along the motion, or into the face when the boomerang is
     * not moving, so the next tick starts beyond the removed block.
     */
    private void movePastBrokenBlock(BlockHitResult hit) {
        Vec3 direction = normalizeOr(this.getDeltaMovement(), Vec3.atLowerCornerOf(hit.getDirection().getNormal()).reverse());
        this.setPos(hit.getLocation().add(direction.scale(0.2)));
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        // The owner, breezes, non-living targets and entities still on cooldown are ignored, with
        // no damage and no push.
        if (target == this.getOwner() || target instanceof Breeze || !(target instanceof LivingEntity living) || this.isEntityOnCooldown(living)) {
            return;
        }

        if (this.level() instanceof ServerLevel serverLevel) {
            Entity owner = this.getOwner();
            ItemStack weaponStack = this.getItem();
            DamageSource source = this.damageSources().thrown(this, owner);
            // Damage starts from currentDamage and is adjusted by the carried stack's
            // enchantments. Post-attack enchantment effects run only when hurt reports that damage
            // was taken.
            float damage = EnchantmentHelper.modifyDamage(serverLevel, weaponStack, living, source, this.currentDamage);
            if (living.hurt(source, damage)) {
                EnchantmentHelper.doPostAttackEffectsWithItemSource(serverLevel, living, source, weaponStack);
            }

            // The cooldown is set even if hurt refused the damage, so the same entity is not
            // retried on every tick.
            this.hitEntityCooldowns.put(living.getUUID(), HIT_COOLDOWN_TICKS);
            // Moves the boomerang 0.65 past the hit point along its motion, or away from the
            // target's position when it is not moving, so it does not stay inside the target.
            Vec3 pushDirection = normalizeOr(this.getDeltaMovement(), this.position().subtract(living.position()));
            this.setPos(hit.getLocation().add(pushDirection.scale(ENTITY_SEPARATION)));
        }
    }

    /**
     * Finds the first living entity along the segment from start to end. Padding each candidate
     * box by half the hitbox and clipping the centre line gives the same result as sweeping the
     * boomerang's box.
     */
    private void checkSweptEntityHit(Vec3 start, Vec3 end) {
        if (start.distanceToSqr(end) <= 1.0E-7) {
            return;
        }

        // Half of 1.025, or 0.5125 blocks, on each side.
        double boundsPadding = HITBOX_SIZE * 0.5;
        AABB sweep = new AABB(start, end).inflate(boundsPadding);
        LivingEntity nearest = null;
        Vec3 nearestPoint = null;
        double nearestDistance = Double.MAX_VALUE;
        Entity owner = this.getOwner();

        // Uses the same filters as onHitEntity, plus a check that the entity is alive.
        for (LivingEntity candidate : this.level().getEntitiesOfClass(LivingEntity.class, sweep, entity ->
            entity != owner
                && !(entity instanceof Breeze)
                && entity.isAlive()
                && !this.isEntityOnCooldown(entity)
        )) {
            Optional<Vec3> hit = candidate.getBoundingBox().inflate(boundsPadding).clip(start, end);
            if (hit.isEmpty()) {
                continue;
            }
            // Squared distance from the segment start. Only the closest entity is hit on each
            // call.
            double distance = start.distanceToSqr(hit.get());
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = candidate;
                nearestPoint = hit.get();
            }
        }

        if (nearest != null) {
            this.onHitEntity(new EntityHitResult(nearest, nearestPoint));
        }
    }

    /**
     * Records one ricochet, updates damage and bounce counters, and plays sound, a gust particle
     * and the client event.
     */
    private void registerBounce() {
        this.initialThrowActive = false;
        this.bounceCount++;
        // Worked through: after bounce 1 there is 1 bounce left, and after bounce 2 there are 0
        // left.
        this.bouncesRemaining = Math.max(0, MAX_BOUNCES - this.bounceCount);
        this.traveledDistance = 0.0;
        // Only the first bounce doubles damage. The second returns it to baseDamage.
        this.currentDamage = this.bounceCount == 1 ? this.baseDamage * 2.0F : this.baseDamage;
        this.level().broadcastEntityEvent(this, EVENT_RICOCHET);
        this.level().playSound(null, this.blockPosition(), boomerang.BOOMERANG_RICOCHET.get(), SoundSource.PLAYERS, 0.9F, 1.1F);
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.GUST, this.getX(), this.getY(), this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Does nothing when already returning, so the captured direction and speed come from the
     * moment the turn first began.
     */
    private void beginReturn() {
        if (this.returning) {
            return;
        }
        this.returnStartDirection = normalizeOr(this.getDeltaMovement(), new Vec3(0.0, 0.0, 1.0));
        this.returnStartSpeed = this.getDeltaMovement().length();
        this.initialThrowActive = false;
        this.returning = true;
        this.returnTicks = 0;
    }

    /**
     * Moves one step along the curve at about the target speed. The parameter step is speed
     * divided by the curve's derivative length, with that length floored at 0.05 and the step
     * capped at 0.22. For example, flightDistance 10 gives a forward span of 9.1 and a derivative
     * of 1.25 × 9.1 ≈ 11.4 at the start. At speed 0.45 the step is about 0.04.
     */
    private void updateInitialThrowMovement() {
        double start = Mth.clamp(this.initialThrowProgress, 0.0, 1.0);
        Vec3 derivative = this.getInitialThrowDerivative(start);
        double derivativeLength = derivative.length();
        double targetSpeed = this.getInitialThrowSpeed(start);
        double parameterStep = targetSpeed / Math.max(derivativeLength, 0.05);
        double end = Math.min(1.0, start + Math.min(parameterStep, 0.22));
        Vec3 next = this.getInitialThrowPoint(end);
        // Velocity is the gap from the current position to the next curve point, so the move lands
        // on the curve unless a collision interrupts it.
        Vec3 deltaMovement = next.subtract(this.position());

        // A step too small to move ends the curve. tick then turns it into a return.
        if (deltaMovement.lengthSqr() <= 1.0E-7) {
            this.initialThrowProgress = 1.0;
            this.setDeltaMovement(Vec3.ZERO);
            return;
        }

        this.initialThrowProgress = end;
        this.setDeltaMovement(deltaMovement);
    }

    /**
     * The speed eases from start to end over the curve. At charge 0 that is 0.45 to 0.95, and at
     * charge 1 it is 0.8 to 2.3. Midway at charge 1 it is 1.55.
     */
    private double getInitialThrowSpeed(double progress) {
        double startSpeed = Mth.lerp(this.chargeStrength, 0.45, 0.8);
        double endSpeed = Mth.lerp(this.chargeStrength, 0.95, 2.3);
        return Mth.lerp(smoothStep(progress), startSpeed, endSpeed);
    }

    /**
     * The point at a given progress is start + forwardDelta × forward(p) + side vector × side(p).
     */
    private Vec3 getInitialThrowPoint(double progress) {
        double clampedProgress = Mth.clamp(progress, 0.0, 1.0);
        double forwardProgress = getInitialForwardProgress(clampedProgress);
        double sideCurve = getInitialSideCurve(clampedProgress);
        Vec3 forwardDelta = this.initialThrowTarget.subtract(this.initialThrowStart);
        return this.initialThrowStart
            .add(forwardDelta.scale(forwardProgress))
            .add(this.initialThrowControlTwo.scale(sideCurve));
    }

    /**
     * Derivative of getInitialThrowPoint with respect to progress, built from the two piecewise
     * derivatives below.
     */
    private Vec3 getInitialThrowDerivative(double progress) {
        double clampedProgress = Mth.clamp(progress, 0.0, 1.0);
        double forwardDerivative = getInitialForwardProgressDerivative(clampedProgress);
        double sideDerivative = getInitialSideCurveDerivative(clampedProgress);
        Vec3 forwardDelta = this.initialThrowTarget.subtract(this.initialThrowStart);
        return forwardDelta
            .scale(forwardDerivative)
            .add(this.initialThrowControlTwo.scale(sideDerivative));
    }

    /**
     * Grows linearly to 1 at progress 0.8 and stays at 1 afterwards.
     */
    private static double getInitialForwardProgress(double progress) {
        return Math.min(progress / INITIAL_TARGET_REACH_PROGRESS, 1.0);
    }

    /**
     * Slope 1.25 before 0.8 and 0 after, matching getInitialForwardProgress.
     */
    private static double getInitialForwardProgressDerivative(double progress) {
        return progress < INITIAL_TARGET_REACH_PROGRESS ? 1.0 / INITIAL_TARGET_REACH_PROGRESS : 0.0;
    }

    /**
     * Side offset as a fraction of the side vector. It is 0 until 0.16, eases up to 1 at 0.4,
     * eases back to 0 at 0.8, then eases to -0.45 at 1. For example p = 0.28 gives 0.5 and p = 0.9
     * gives -0.225. Adjacent pieces meet at the same value.
     */
    private static double getInitialSideCurve(double progress) {
        if (progress <= INITIAL_SIDE_START_PROGRESS) {
            return 0.0;
        }
        if (progress <= INITIAL_SIDE_PEAK_PROGRESS) {
            double outProgress = (progress - INITIAL_SIDE_START_PROGRESS) / (INITIAL_SIDE_PEAK_PROGRESS - INITIAL_SIDE_START_PROGRESS);
            return smoothStep(outProgress);
        }
        if (progress <= INITIAL_TARGET_REACH_PROGRESS) {
            double inProgress = (progress - INITIAL_SIDE_PEAK_PROGRESS) / (INITIAL_TARGET_REACH_PROGRESS - INITIAL_SIDE_PEAK_PROGRESS);
            return 1.0 - smoothStep(inProgress);
        }

        double inertiaProgress = (progress - INITIAL_TARGET_REACH_PROGRESS) / (1.0 - INITIAL_TARGET_REACH_PROGRESS);
        return -INITIAL_SIDE_INERTIA_RATIO * smoothStep(inertiaProgress);
    }

    /**
     * Chain rule on getInitialSideCurve: each smoothstep derivative is divided by the width of its
     * span. It returns 0 outside (0.16, 1).
     */
    private static double getInitialSideCurveDerivative(double progress) {
        if (progress <= INITIAL_SIDE_START_PROGRESS || progress >= 1.0) {
            return 0.0;
        }
        if (progress < INITIAL_SIDE_PEAK_PROGRESS) {
            double outProgress = (progress - INITIAL_SIDE_START_PROGRESS) / (INITIAL_SIDE_PEAK_PROGRESS - INITIAL_SIDE_START_PROGRESS);
            return smoothStepDerivative(outProgress) / (INITIAL_SIDE_PEAK_PROGRESS - INITIAL_SIDE_START_PROGRESS);
        }
        if (progress < INITIAL_TARGET_REACH_PROGRESS) {
            double inProgress = (progress - INITIAL_SIDE_PEAK_PROGRESS) / (INITIAL_TARGET_REACH_PROGRESS - INITIAL_SIDE_PEAK_PROGRESS);
            return -smoothStepDerivative(inProgress) / (INITIAL_TARGET_REACH_PROGRESS - INITIAL_SIDE_PEAK_PROGRESS);
        }

        double inertiaProgress = (progress - INITIAL_TARGET_REACH_PROGRESS) / (1.0 - INITIAL_TARGET_REACH_PROGRESS);
        return -INITIAL_SIDE_INERTIA_RATIO * smoothStepDerivative(inertiaProgress)
            / (1.0 - INITIAL_TARGET_REACH_PROGRESS);
    }

    /**
     * Homes in on the catch target at a speed set by charge, from 0.72 to 1.45. A target closer
     * than 1e-7 stops the boomerang.
     */
    private void updateReturnMovement(Player player) {
        Vec3 target = this.getCatchTarget(player);
        Vec3 delta = target.subtract(this.position());
        double distance = delta.length();
        if (distance <= 1.0E-7) {
            this.setDeltaMovement(Vec3.ZERO);
            return;
        }

        Vec3 directToPlayer = delta.scale(1.0 / distance);
        double desiredSpeed = Mth.lerp(this.chargeStrength, 0.72, 1.45);
        Vec3 steeringDirection = directToPlayer;
        double steeringSpeed = desiredSpeed;

        // Only on a return with no bounce, during its first 12 ticks, the heading blends from the
        // captured direction to the player. A sideways arc is added, sin(π·p) × 0.7, which peaks
        // at 0.7 on tick 6. The side is horizontal to the captured direction and signed by hand.
        if (this.bounceCount == 0 && this.returnTicks <= INITIAL_RETURN_TURN_TICKS) {
            double progress = Mth.clamp(this.returnTicks / (double) INITIAL_RETURN_TURN_TICKS, 0.0, 1.0);
            double smooth = smoothStep(progress);
            Vec3 side = new Vec3(-this.returnStartDirection.z, 0.0, this.returnStartDirection.x);
            side = normalizeOr(side, new Vec3(1.0, 0.0, 0.0)).scale(this.getHandDirection());
            double arc = Math.sin(Math.PI * progress) * 0.7;

            steeringDirection = this.returnStartDirection.scale(1.0 - smooth)
                .add(directToPlayer.scale(smooth))
                .add(side.scale(arc));
            steeringDirection = normalizeOr(steeringDirection, directToPlayer);

            // The starting return speed is 72% of the captured speed, kept between 0.45 and
            // desiredSpeed. It then eases to desiredSpeed over the turn.
            double currentSpeed = Mth.clamp(this.returnStartSpeed * 0.72, 0.45, desiredSpeed);
            steeringSpeed = Mth.lerp(smooth, currentSpeed, desiredSpeed);
        }

        // Capping speed at the remaining distance stops the move from overshooting the catch
        // target.
        double speed = Math.min(steeringSpeed, distance);
        this.setDeltaMovement(steeringDirection.scale(speed));
    }

    /**
     * Main hand gives -1 and off hand gives +1. The same sign sets both the outward side and the
     * return arc.
     */
    private double getHandDirection() {
        return this.returnHand == InteractionHand.MAIN_HAND ? -1.0 : 1.0;
    }

    /**
     * Cubic ease 3t² - 2t³ on a clamped input. It is 0 at 0, 0.5 at 0.5 and 1 at 1.
     */
    private static double smoothStep(double value) {
        double t = Mth.clamp(value, 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Derivative 6t(1 - t) on the same clamped input, peaking at 1.5 when t is 0.5.
     */
    private static double smoothStepDerivative(double value) {
        double t = Mth.clamp(value, 0.0, 1.0);
        return 6.0 * t * (1.0 - t);
    }

    /**
     * While damage is boosted, the server sends flame particles. Otherwise each client adds one
     * trail particle at a slightly jittered position. The particle's motion arguments hold the
     * offset to a point 1.25 blocks behind along the motion.
     */
    private void spawnTrailParticles() {
        if (this.currentDamage > this.baseDamage) {
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY(), this.getZ(), 2, 0.1, 0.1, 0.1, 0.01);
            }
        } else if (this.level().isClientSide()) {
            Vec3 velocity = normalizeOr(this.getDeltaMovement(), new Vec3(0.0, 0.0, 1.0));
            Vec3 tail = this.position().subtract(velocity.scale(1.25));
            double x = this.getX() + this.random.nextGaussian() * 0.02;
            double y = this.getY() + this.random.nextGaussian() * 0.02;
            double z = this.getZ() + this.random.nextGaussian() * 0.02;
            this.level().addParticle(boomerang.BOOMERANG_TRAIL.get(), x, y, z, tail.x - x, tail.y - y, tail.z - z);
        }
    }

    /**
     * Horizontal speed keeps 92%, and vertical speed gains 0.04 with a floor of 0.08, so the
     * boomerang always rises. For example y = -0.5 becomes 0.08.
     */
    private void applyWaterBuoyancy() {
        Vec3 velocity = this.getDeltaMovement();
        this.setDeltaMovement(velocity.x * 0.92, Math.max(velocity.y + 0.04, 0.08), velocity.z * 0.92);
    }

    /**
     * Yaw comes from atan2(x, z) and pitch from atan2(y, horizontal), both in degrees. A near-zero
     * velocity leaves the last rotation unchanged.
     */
    private void updateRotationFromMovement(Vec3 velocity) {
        if (velocity.lengthSqr() <= 1.0E-7) {
            return;
        }
        double horizontalDistance = velocity.horizontalDistance();
        float yRot = (float) (Mth.atan2(velocity.x, velocity.z) * (180.0F / (float) Math.PI));
        float xRot = (float) (Mth.atan2(velocity.y, horizontalDistance) * (180.0F / (float) Math.PI));
        this.setYRot(yRot);
        this.setXRot(xRot);
    }

    /**
     * The point is 0.62 of the owner's height above their feet. For a 1.8-high player that is
     * 1.116 blocks.
     */
    private Vec3 getCatchTarget(Entity owner) {
        return owner.position().add(0.0, owner.getBbHeight() * 0.62, 0.0);
    }

    /**
     * Compares squared distances, with 1.35² = 1.8225.
     */
    private boolean isCloseEnoughToCatch(Player player) {
        return this.position().distanceToSqr(this.getCatchTarget(player)) <= CATCH_DISTANCE * CATCH_DISTANCE;
    }

    private void returnToPlayer(Player player) {
        this.finishFlight(player);
    }

    /**
     * Ends the flight the same way as a catch, through finishFlight.
     */
    private void teleportToPlayer(Player player) {
        this.finishFlight(player);
    }

    /**
     * If the reserved stack is still in the inventory, clearing its flight id is enough and the
     * entity is discarded. Otherwise a fresh single copy with no flight id is handed back.
     */
    private void finishFlight(Player player) {
        if (!this.clearReservedStack(player)) {
            ItemStack giveBack = this.getItem().copyWithCount(1);
            BoomerangItem.clearFlightId(giveBack);
            this.giveBackToPlayer(player, giveBack);
            return;
        }

        this.level().playSound(null, player.blockPosition(), boomerang.BOOMERANG_CATCH.get(), SoundSource.PLAYERS, 0.85F, 1.0F);
        this.discard();
    }

    /**
     * Tries the throwing hand when it is empty, then the inventory, then drops the leftover at the
     * player. Inventory.add shrinks the copy by what fit. If nothing was delivered, the entity is
     * not discarded, so a later tick tries again.
     */
    private void giveBackToPlayer(Player player, ItemStack giveBack) {
        boolean delivered = false;
        ItemStack hand = player.getItemInHand(this.returnHand);
        if (hand.isEmpty()) {
            player.setItemInHand(this.returnHand, giveBack);
            delivered = true;
        } else {
            ItemStack remainder = giveBack.copy();
            player.getInventory().add(remainder);
            if (remainder.isEmpty()) {
                delivered = true;
            } else if (this.level() instanceof ServerLevel serverLevel) {
                ItemEntity drop = new ItemEntity(serverLevel, player.getX(), player.getY() + 0.25, player.getZ(), remainder);
                drop.setDefaultPickUpDelay();
                delivered = serverLevel.addFreshEntity(drop);
            }
        }

        if (!delivered) {
            return;
        }

        this.level().playSound(null, player.blockPosition(), boomerang.BOOMERANG_CATCH.get(), SoundSource.PLAYERS, 0.8F, 1.4F);
        this.discard();
    }

    /**
     * Ends the flight where it is. A reserved stack found on a player owner is simply released.
     * Otherwise a single copy with no flight id is dropped on the server. The entity is discarded
     * in both cases.
     */
    private void dropStoredItem() {
        Entity owner = this.getOwner();
        if (owner instanceof Player player && this.clearReservedStack(player)) {
            this.discard();
            return;
        }

        ItemStack dropped = this.getItem().copyWithCount(1);
        BoomerangItem.clearFlightId(dropped);
        if (this.level() instanceof ServerLevel) {
            this.spawnAtLocation(dropped);
        }
        this.discard();
    }

    /**
     * Scans every inventory slot, then the offhand, and clears the flight id only on the first
     * stack that matches. It returns false when nothing matches, including when flightId is null
     * and no stack carries that id.
     */
    private boolean clearReservedStack(Player player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (BoomerangItem.hasFlightId(stack, this.flightId)) {
                BoomerangItem.clearFlightId(stack);
                return true;
            }
        }

        ItemStack offhand = player.getOffhandItem();
        if (BoomerangItem.hasFlightId(offhand, this.flightId)) {
            BoomerangItem.clearFlightId(offhand);
            return true;
        }

        return false;
    }

    /**
     * Client mirror of registerBounce's counter, raised by EVENT_RICOCHET. Other events go to the
     * superclass.
     */
    @Override
    public void handleEntityEvent(byte event) {
        if (event == EVENT_RICOCHET) {
            this.bounceCount = Math.max(1, this.bounceCount + 1);
            return;
        }
        super.handleEntityEvent(event);
    }

    /**
     * Counts down the bounce cooldown. The remembered normal is dropped on the tick after the
     * count reaches zero.
     */
    private void tickBlockBounceCooldown() {
        if (this.blockBounceCooldown <= 0) {
            this.lastBounceNormal = null;
            return;
        }
        this.blockBounceCooldown--;
    }

    private boolean isEntityOnCooldown(LivingEntity entity) {
        return this.hitEntityCooldowns.getOrDefault(entity.getUUID(), 0) > 0;
    }

    /**
     * Decrements every entry, then removes those at zero or below. An entity set to 14 this tick
     * can be hit again 14 ticks later.
     */
    private void tickCooldowns() {
        this.hitEntityCooldowns.replaceAll((uuid, ticks) -> ticks - 1);
        this.hitEntityCooldowns.entrySet().removeIf(entry -> entry.getValue() <= 0);
    }

    /**
     * Saves every field that steers flight, so a reloaded boomerang resumes the same phase and
     * curve. FlightId is written only when it is present.
     */
    @Override
    public void addAdditionalSaveData(CompoundTag compound) {
        super.addAdditionalSaveData(compound);
        compound.putFloat("ChargeStrength", this.chargeStrength);
        compound.putFloat("BaseDamage", this.baseDamage);
        compound.putFloat("CurrentDamage", this.currentDamage);
        compound.putInt("FlightTicks", this.flightTicks);
        compound.putInt("BounceCount", this.bounceCount);
        compound.putInt("BouncesRemaining", this.bouncesRemaining);
        compound.putInt("ReturnTicks", this.returnTicks);
        compound.putBoolean("Returning", this.returning);
        compound.putBoolean("InitialThrowActive", this.initialThrowActive);
        compound.putDouble("FlightDistance", this.flightDistance);
        compound.putDouble("TraveledDistance", this.traveledDistance);
        compound.putDouble("InitialThrowProgress", this.initialThrowProgress);
        compound.putDouble("InitialThrowStartX", this.initialThrowStart.x);
        compound.putDouble("InitialThrowStartY", this.initialThrowStart.y);
        compound.putDouble("InitialThrowStartZ", this.initialThrowStart.z);
        compound.putDouble("InitialThrowControlOneX", this.initialThrowControlOne.x);
        compound.putDouble("InitialThrowControlOneY", this.initialThrowControlOne.y);
        compound.putDouble("InitialThrowControlOneZ", this.initialThrowControlOne.z);
        compound.putDouble("InitialThrowControlTwoX", this.initialThrowControlTwo.x);
        compound.putDouble("InitialThrowControlTwoY", this.initialThrowControlTwo.y);
        compound.putDouble("InitialThrowControlTwoZ", this.initialThrowControlTwo.z);
        compound.putDouble("InitialThrowTargetX", this.initialThrowTarget.x);
        compound.putDouble("InitialThrowTargetY", this.initialThrowTarget.y);
        compound.putDouble("InitialThrowTargetZ", this.initialThrowTarget.z);
        compound.putDouble("ReturnStartDirectionX", this.returnStartDirection.x);
        compound.putDouble("ReturnStartDirectionY", this.returnStartDirection.y);
        compound.putDouble("ReturnStartDirectionZ", this.returnStartDirection.z);
        compound.putDouble("ReturnStartSpeed", this.returnStartSpeed);
        compound.putString("ReturnHand", this.returnHand.name());
        if (this.flightId != null) {
            compound.putString("FlightId", this.flightId.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag compound) {
        super.readAdditionalSaveData(compound);
        this.chargeStrength = Mth.clamp(getFloatOr(compound, "ChargeStrength", 0.0F), 0.0F, 1.0F);
        this.flightDistance = getDoubleOr(compound, "FlightDistance", BoomerangItem.getFlightDistance(this.chargeStrength));
        this.baseDamage = getFloatOr(compound, "BaseDamage", BoomerangItem.getBaseDamage(this.chargeStrength));
        this.currentDamage = getFloatOr(compound, "CurrentDamage", this.baseDamage);
        this.flightTicks = getIntOr(compound, "FlightTicks", 0);
        this.bounceCount = getIntOr(compound, "BounceCount", 0);
        this.bouncesRemaining = getIntOr(compound, "BouncesRemaining", Math.max(0, MAX_BOUNCES - this.bounceCount));
        this.returnTicks = getIntOr(compound, "ReturnTicks", 0);
        this.returning = getBooleanOr(compound, "Returning", false);
        this.initialThrowActive = getBooleanOr(compound, "InitialThrowActive", false);
        this.traveledDistance = getDoubleOr(compound, "TraveledDistance", 0.0);
        this.initialThrowProgress = getDoubleOr(compound, "InitialThrowProgress", 0.0);
        this.initialThrowStart = new Vec3(
            getDoubleOr(compound, "InitialThrowStartX", this.getX()),
            getDoubleOr(compound, "InitialThrowStartY", this.getY()),
            getDoubleOr(compound, "InitialThrowStartZ", this.getZ())
        );
        this.initialThrowControlOne = new Vec3(
            getDoubleOr(compound, "InitialThrowControlOneX", this.getX()),
            getDoubleOr(compound, "InitialThrowControlOneY", this.getY()),
            getDoubleOr(compound, "InitialThrowControlOneZ", this.getZ())
        );
        this.initialThrowControlTwo = new Vec3(
            getDoubleOr(compound, "InitialThrowControlTwoX", this.getX()),
            getDoubleOr(compound, "InitialThrowControlTwoY", this.getY()),
            getDoubleOr(compound, "InitialThrowControlTwoZ", this.getZ())
        );
        this.initialThrowTarget = new Vec3(
            getDoubleOr(compound, "InitialThrowTargetX", this.getX()),
            getDoubleOr(compound, "InitialThrowTargetY", this.getY()),
            getDoubleOr(compound, "InitialThrowTargetZ", this.getZ())
        );
        this.returnStartDirection = new Vec3(
            getDoubleOr(compound, "ReturnStartDirectionX", 0.0),
            getDoubleOr(compound, "ReturnStartDirectionY", 0.0),
            getDoubleOr(compound, "ReturnStartDirectionZ", 0.0)
        );
        this.returnStartSpeed = getDoubleOr(compound, "ReturnStartSpeed", 0.0);
        String hand = getStringOr(compound, "ReturnHand", InteractionHand.MAIN_HAND.name());
        // An unknown hand name falls back to the main hand.
        try {
            this.returnHand = InteractionHand.valueOf(hand);
        } catch (IllegalArgumentException ignored) {
            this.returnHand = InteractionHand.MAIN_HAND;
        }

        String id = getStringOr(compound, "FlightId", "");
        // An absent or empty id leaves flightId null, so no inventory stack will match it.
        this.flightId = id.isEmpty() ? null : UUID.fromString(id);
    }

    /**
     * Normalizes the vector, or the fallback if the vector is near zero, or +Z if both are near
     * zero. Callers therefore always get a unit vector.
     */
    private static Vec3 normalizeOr(Vec3 vector, Vec3 fallback) {
        if (vector.lengthSqr() > 1.0E-7) {
            return vector.normalize();
        }
        if (fallback.lengthSqr() > 1.0E-7) {
            return fallback.normalize();
        }
        return new Vec3(0.0, 0.0, 1.0);
    }

    /**
     * Each get…Or helper returns the fallback only when the key is absent from the tag.
     */
    private static float getFloatOr(CompoundTag tag, String key, float fallback) {
        return tag.contains(key) ? tag.getFloat(key) : fallback;
    }

    private static double getDoubleOr(CompoundTag tag, String key, double fallback) {
        return tag.contains(key) ? tag.getDouble(key) : fallback;
    }

    private static int getIntOr(CompoundTag tag, String key, int fallback) {
        return tag.contains(key) ? tag.getInt(key) : fallback;
    }

    private static boolean getBooleanOr(CompoundTag tag, String key, boolean fallback) {
        return tag.contains(key) ? tag.getBoolean(key) : fallback;
    }

    private static String getStringOr(CompoundTag tag, String key, String fallback) {
        return tag.contains(key) ? tag.getString(key) : fallback;
    }
}
