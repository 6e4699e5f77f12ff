// Stand-in for Minecraft's Block: whether it has a collision shape and an outline; every shape is the full cube.
package net.minecraft.world.level.block;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Block {
    private final boolean collision;
    private final boolean outline;
    private final BlockState defaultState = new BlockState(this);

    public Block(boolean collision, boolean outline) {
        this.collision = collision;
        this.outline = outline;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean hasCollision() {
        return collision;
    }

    public boolean hasOutline() {
        return outline;
    }

    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
    }
}
