// Stand-in for Minecraft's CustomRecipe: a crafting recipe whose matching and result are code.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class CustomRecipe {
    public CustomRecipe(CraftingBookCategory category) {
    }

    public abstract boolean matches(CraftingInput input, Level level);

    public abstract ItemStack assemble(CraftingInput input, HolderLookup.Provider registries);

    /**
     * Every slot is left empty in this stub; Minecraft fills each slot with its item's crafting
     * remainder, such as a bucket.
     */
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }

    public abstract RecipeSerializer<?> getSerializer();

    public boolean isSpecial() {
        return true;
    }

    public abstract boolean canCraftInDimensions(int width, int height);
}
