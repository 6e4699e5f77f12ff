// Stand-in for Minecraft's DecoratedPotBlock: a projectile that hits it breaks it.
package net.minecraft.world.level.block;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class DecoratedPotBlock extends Block {
    public DecoratedPotBlock() {
        super(true, true);
    }

    @Override
    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        // Any projectile breaks the pot here; Minecraft first checks mayBreak.
        level.destroyBlock(hit.getBlockPos(), true, projectile);
    }
}
