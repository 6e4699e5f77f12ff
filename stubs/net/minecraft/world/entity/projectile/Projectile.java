// Stand-in for Minecraft's Projectile: the owner and the hit dispatch.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    /** The owner while it is in the level; a removed owner is looked up again by its UUID. */
    public Entity getOwner() {
        if (cachedOwner == null || cachedOwner.isRemoved()) {
            cachedOwner = ownerUUID == null ? null : level().getEntity(ownerUUID);
        }
        return cachedOwner;
    }

    /**
     * Lacks Minecraft's owner check, which keeps a new projectile from hitting its thrower until
     * it has left the thrower's box.
     */
    protected boolean canHitEntity(Entity entity) {
        return entity != this && entity.isAlive() && entity.isPickable();
    }

    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) {
            onHitEntity(entityHit);
        } else if (hit instanceof BlockHitResult blockHit) {
            onHitBlock(blockHit);
        }
    }

    protected void onHitEntity(EntityHitResult hit) {
    }

    protected void onHitBlock(BlockHitResult hit) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.putString("Owner", ownerUUID.toString());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        ownerUUID = tag.contains("Owner") ? UUID.fromString(tag.getString("Owner")) : null;
        cachedOwner = null;
    }
}
