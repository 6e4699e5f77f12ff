// Stand-in for Minecraft's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<BooleanProperty, Boolean> values = new HashMap<>();

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public Boolean getValue(BooleanProperty property) {
        // An unset property reads false here; Minecraft throws for a property the block lacks.
        return values.getOrDefault(property, false);
    }

    public BlockState setValue(BooleanProperty property, Boolean value) {
        // Each call makes a new object; Minecraft reuses one shared state for each set of values.
        BlockState state = new BlockState(block);
        state.values.putAll(values);
        state.values.put(property, value);
        return state;
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public VoxelShape getShape(Level level, BlockPos pos) {
        return block.hasOutline() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        block.onProjectileHit(level, state, hit, projectile);
    }
}
