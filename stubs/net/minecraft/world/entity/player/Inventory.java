// Stand-in for Minecraft's Inventory: 36 slots, then the off hand at slot 36.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int OFFHAND_SLOT = 36;
    /**
     * With no armor slots the off hand sits at 36 in 37 slots, where Minecraft puts four armor
     * slots first and the off hand at 40.
     */
    private final NonNullList<ItemStack> slots = NonNullList.withSize(37, ItemStack.EMPTY);
    public int selected;

    @Override
    public int getContainerSize() {
        return slots.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slots.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        slots.set(slot, stack);
    }

    public ItemStack getSelected() {
        return slots.get(selected);
    }

    /** Merges into matching stacks, then fills empty main slots; the given stack shrinks by what was taken. */
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < OFFHAND_SLOT && !stack.isEmpty(); i++) {
                ItemStack slot = slots.get(i);
                if (pass == 0 && !slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                    int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    slot.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && slot.isEmpty()) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                    slots.set(i, stack.copyWithCount(moved));
                    stack.shrink(moved);
                }
            }
        }
        return stack.isEmpty();
    }
}
