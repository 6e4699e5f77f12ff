// Stand-in for Minecraft's Entity: position, motion, box, rotation, removal and saving.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean noGravity;
    public float yRotO;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 pos) {
        this.position = pos;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public float getBbWidth() {
        return getDimensions(Pose.STANDING).width();
    }

    public float getBbHeight() {
        return getDimensions(Pose.STANDING).height();
    }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + getBbHeight(), getZ() + half);
    }

    public float getEyeHeight() {
        return getBbHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return position.add(0.0, getEyeHeight(), 0.0);
    }

    /** Yaw 0 looks along +Z and yaw 90 along -X; positive pitch looks down. */
    public Vec3 getLookAngle() {
        float pitch = xRot * ((float) Math.PI / 180.0F);
        float yaw = -yRot * ((float) Math.PI / 180.0F);
        return new Vec3(Mth.sin(yaw) * Mth.cos(pitch), -Mth.sin(pitch), Mth.cos(yaw) * Mth.cos(pitch));
    }

    public boolean isRemoved() {
        return removed;
    }

    /**
     * Only sets the flag; the game's discard removes with a reason and tells the level.
     */
    public void discard() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    /**
     * Reads the block at the feet here; the game uses fluid contact updated each tick.
     */
    public boolean isInWater() {
        return level.getBlockState(blockPosition()).is(Blocks.WATER);
    }

    public boolean isInLava() {
        return level.getBlockState(blockPosition()).is(Blocks.LAVA);
    }

    /**
     * No empty-stack or client-side check and no pickup delay here; the game returns null for
     * either case and sets the default delay.
     */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    /**
     * Empty here; the game's tick runs baseTick, which updates yRotO, fluid contact and fire.
     */
    public void tick() {
    }

    public void handleEntityEvent(byte event) {
    }

    /**
     * The game instead writes Pos, Motion and Rotation lists and an int-array UUID.
     */
    public void saveWithoutId(CompoundTag tag) {
        tag.putString("UUID", uuid.toString());
        putVec(tag, "Pos", position);
        putVec(tag, "Motion", deltaMovement);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        addAdditionalSaveData(tag);
    }

    public void load(CompoundTag tag) {
        uuid = UUID.fromString(tag.getString("UUID"));
        position = new Vec3(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"));
        deltaMovement = new Vec3(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        yRot = tag.getFloat("Yaw");
        xRot = tag.getFloat("Pitch");
        readAdditionalSaveData(tag);
    }

    private static void putVec(CompoundTag tag, String key, Vec3 v) {
        tag.putDouble(key + "X", v.x);
        tag.putDouble(key + "Y", v.y);
        tag.putDouble(key + "Z", v.z);
    }

    public void addAdditionalSaveData(CompoundTag tag) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
    }
}
