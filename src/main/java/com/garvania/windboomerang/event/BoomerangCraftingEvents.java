/*
 * Runs after a boomerang is crafted from a grid that holds both a boomerang and a wind charge. It
 * adjusts the wind-charge stacks still in the grid so that the craft uses only as many as the
 * boomerang's missing charges need. The first boomerang found supplies the charge count. The
 * needed count is rounded up as in the anvil recharge, and wind-charge slots are drawn from in
 * slot order. Slots left over once the need is met are passed to
 * BoomerangRechargeRecipe.markPreserveAfterCraft instead of being shrunk.
 */
package com.garvania.windboomerang.event;

import com.garvania.windboomerang.boomerang;
import com.garvania.windboomerang.item.BoomerangItem;
import com.garvania.windboomerang.item.BoomerangRechargeRecipe;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = boomerang.MODID)
public final class BoomerangCraftingEvents {
    private BoomerangCraftingEvents() {
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!event.getCrafting().is(boomerang.BOOMERANG.get())) {
            return;
        }

        Container craftingGrid = event.getInventory();
        boolean containsBoomerang = false;
        boolean containsWindCharge = false;

        for (int i = 0; i < craftingGrid.getContainerSize(); i++) {
            ItemStack stack = craftingGrid.getItem(i);
            containsBoomerang |= stack.is(boomerang.BOOMERANG.get());
            containsWindCharge |= stack.is(Items.WIND_CHARGE);
        }

        if (!containsBoomerang || !containsWindCharge) {
            return;
        }

        ItemStack boomerangStack = ItemStack.EMPTY;
        // Only the first boomerang in slot order is read, even if several are present.
        for (int i = 0; i < craftingGrid.getContainerSize(); i++) {
            ItemStack stack = craftingGrid.getItem(i);
            if (stack.is(boomerang.BOOMERANG.get())) {
                boomerangStack = stack;
                break;
            }
        }

        int missingCharges = BoomerangItem.MAX_CHARGES - BoomerangItem.getCharges(boomerangStack);
        int windChargesToUse = (missingCharges + BoomerangItem.RECHARGE_AMOUNT - 1) / BoomerangItem.RECHARGE_AMOUNT;

        for (int i = 0; i < craftingGrid.getContainerSize(); i++) {
            ItemStack stack = craftingGrid.getItem(i);
            if (!stack.is(Items.WIND_CHARGE)) {
                continue;
            }

            // For example, with 3 needed and slots holding 2 then 5: the first slot uses 2 and
            // shrinks by 1, leaving 1 needed; the second uses 1 and shrinks by 0. Any later slots
            // use 0 and are marked.
            int usedFromStack = Math.min(stack.getCount(), windChargesToUse);
            if (usedFromStack > 0) {
                // One more item is removed from each ingredient slot by the crafting itself
                stack.shrink(usedFromStack - 1);
                windChargesToUse -= usedFromStack;
            } else {
                BoomerangRechargeRecipe.markPreserveAfterCraft(stack);
            }
        }
    }
}
