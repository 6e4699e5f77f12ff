// Stand-in for Minecraft's Level: blocks by position, entities, ray clips and the game time; sounds and entity events are recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<EntityEvent> entityEvents = new ArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * The flags are ignored and this always returns true; Minecraft uses the flags for neighbour
     * updates and client sync, and returns false when the state does not change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    /**
     * dropBlock and breaker are ignored, so nothing drops and no break effect plays; Minecraft
     * does both and leaves any fluid of the block in place.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        if (getBlockState(pos).is(Blocks.AIR)) {
            return false;
        }
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Posts EntityJoinLevelEvent first; a cancelled join leaves the entity out. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    public Entity getEntity(UUID uuid) {
        return entities.stream().filter(e -> !e.isRemoved() && e.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Walks the blocks the segment crosses, in order, and returns the first face whose shape stops the ray. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double[] f = {from.x, from.y, from.z};
        double[] d = {to.x - from.x, to.y - from.y, to.z - from.z};
        int[] cell = {(int) Math.floor(f[0]), (int) Math.floor(f[1]), (int) Math.floor(f[2])};
        double[] next = new double[3];
        double[] delta = new double[3];
        for (int a = 0; a < 3; a++) {
            delta[a] = d[a] == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(d[a]);
            next[a] = d[a] == 0 ? Double.MAX_VALUE : (d[a] > 0 ? cell[a] + 1 - f[a] : f[a] - cell[a]) * delta[a];
        }
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState state = getBlockState(pos);
            boolean stops = context.block() == ClipContext.Block.COLLIDER ? !state.getCollisionShape(this, pos).isEmpty() : !state.getShape(this, pos).isEmpty();
            if (stops) {
                BlockHitResult hit = AABB.clip(List.of(new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1)), from, to, pos);
                if (hit != null) {
                    return hit;
                }
            }
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[axis] > 1.0) {
                // A miss always faces UP in this stub; Minecraft gives it the direction nearest to
                // the reversed ray.
                return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
            }
            cell[axis] += d[axis] > 0 ? 1 : -1;
            next[axis] += delta[axis];
        }
    }

    /**
     * The sound is only recorded; Minecraft's server sends it to nearby players other than the
     * given one.
     */
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, pos, volume, pitch));
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
        entityEvents.add(new EntityEvent(entity, event));
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
    }

    /** Advances the game time and ticks each entity, then drops the removed ones. */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                // Only yRotO is saved; Minecraft saves the entity's old position and both
                // rotations before each tick.
                entity.yRotO = entity.getYRot();
                entity.tickCount++;
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public record PlayedSound(SoundEvent sound, BlockPos pos, float volume, float pitch) {
    }

    public record EntityEvent(Entity entity, byte event) {
    }
}
