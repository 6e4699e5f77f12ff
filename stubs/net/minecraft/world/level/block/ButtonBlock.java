// Stand-in for Minecraft's ButtonBlock: pressing it sets POWERED.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class ButtonBlock extends Block {
    public static final BooleanProperty POWERED = new BooleanProperty("powered");

    public ButtonBlock() {
        // Buttons collide in this stub; Minecraft's buttons have no collision shape.
        super(true, true);
    }

    public void press(BlockState state, Level level, BlockPos pos, Player player) {
        level.setBlock(pos, state.setValue(POWERED, true), 3);
    }
}
