// Stand-in for Minecraft's Blocks: the blocks the jobs need.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(false, false);
    public static final Block STONE = new Block(true, true);
    public static final Block SHORT_GRASS = new Block(false, true);
    public static final Block WATER = new Block(false, false);
    public static final Block LAVA = new Block(false, false);
    public static final ButtonBlock STONE_BUTTON = new ButtonBlock();
    public static final FlowerPotBlock FLOWER_POT = new FlowerPotBlock();
    public static final DecoratedPotBlock DECORATED_POT = new DecoratedPotBlock();

    private Blocks() {
    }
}
