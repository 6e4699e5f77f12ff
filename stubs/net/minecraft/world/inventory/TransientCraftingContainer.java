// Stand-in for Minecraft's TransientCraftingContainer: a crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

public class TransientCraftingContainer implements Container {
    private final int width;
    private final int height;
    private final NonNullList<ItemStack> items;

    public TransientCraftingContainer(int width, int height) {
        this.width = width;
        this.height = height;
        this.items = NonNullList.withSize(width * height, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Notifies no menu, where Minecraft's crafting grid tells its menu that the slots changed.
        items.set(slot, stack);
    }

    public CraftingInput asCraftInput() {
        return CraftingInput.of(width, height, items);
    }
}
