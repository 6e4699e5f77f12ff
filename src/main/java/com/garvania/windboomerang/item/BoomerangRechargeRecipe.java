/*
 * Crafting recipe that refills a boomerang's charges from wind charges placed beside it in the
 * grid. matches and assemble both use findResult, so a grid is accepted exactly when a result can
 * be built. Wind charges that carry a preserve mark come back after crafting as fresh unmarked
 * wind charges in the same slot, while unmarked ones are used up.
 */
package com.garvania.windboomerang.item;

import com.garvania.windboomerang.boomerang;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class BoomerangRechargeRecipe extends CustomRecipe {
    private static final String PRESERVE_WIND_CHARGE_TAG = "BoomerangPreserveWindCharge";

    public BoomerangRechargeRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return findResult(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        ItemStack result = findResult(input);
        return result == null ? ItemStack.EMPTY : result;
    }

    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        // A marked wind charge loses its mark on the input stack and a plain new wind charge is
        // left in its slot.
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.is(Items.WIND_CHARGE) && shouldPreserveAfterCraft(stack)) {
                clearPreserveAfterCraft(stack);
                remaining.set(slot, new ItemStack(Items.WIND_CHARGE));
            }
        }
        return remaining;
    }

    @Override
    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return boomerang.BOOMERANG_RECHARGE.get();
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // Needs room for at least the boomerang and one wind charge.
        return width * height >= 2;
    }

    private ItemStack findResult(CraftingInput input) {
        ItemStack boomerangStack = ItemStack.EMPTY;
        int windChargeCount = 0;

        // Accepts exactly one boomerang and any number of wind charges; a second boomerang or any
        // other item rejects the grid.
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }

            if (stack.is(boomerang.BOOMERANG.get())) {
                if (!boomerangStack.isEmpty()) {
                    return null;
                }
                boomerangStack = stack;
            } else if (stack.is(Items.WIND_CHARGE)) {
                windChargeCount += stack.getCount();
            } else {
                return null;
            }
        }

        // A boomerang already at 90 charges is refused, so crafting cannot spend wind charges for
        // nothing.
        if (boomerangStack.isEmpty() || windChargeCount <= 0 || BoomerangItem.getCharges(boomerangStack) >= BoomerangItem.MAX_CHARGES) {
            return null;
        }

        ItemStack result = boomerangStack.copyWithCount(1);
        // Each wind charge adds 10, with the total clamped to 90: 70 charges and 3 wind charges
        // gives 90, not 100.
        BoomerangItem.setCharges(result, BoomerangItem.getCharges(result) + windChargeCount * BoomerangItem.RECHARGE_AMOUNT);
        // The flight id is removed, so a recharged boomerang can be thrown again at once.
        BoomerangItem.clearFlightId(result);
        return result;
    }

    public static void markPreserveAfterCraft(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(PRESERVE_WIND_CHARGE_TAG, true));
    }

    private static boolean shouldPreserveAfterCraft(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean(PRESERVE_WIND_CHARGE_TAG);
    }

    private static void clearPreserveAfterCraft(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(PRESERVE_WIND_CHARGE_TAG));
    }
}
