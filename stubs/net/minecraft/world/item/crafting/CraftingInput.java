// Stand-in for Minecraft's CraftingInput: the grid's stacks, the same instances as in the grid.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /**
     * The grid is kept as given, where Minecraft trims empty outer rows and columns.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return new CraftingInput(width, height, items);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int size() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }
}
