/*
 * Checks recharging and the charge display. A crafting recipe and an anvil both refill a boomerang
 * with wind charges at 10 charges each, up to 90, and the item shows its charges on the durability
 * bar and through model properties. grid() lays stacks into a 3 by 3 crafting container in slot
 * order. anvil() posts an AnvilUpdateEvent so the mod's handler fills in the output and the costs.
 */
package com.garvania.windboomerang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvania.windboomerang.item.BoomerangItem;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.client.renderer.item.ItemProperties;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import org.junit.jupiter.api.Test;

class RechargeTest extends WorldTest {
    private static TransientCraftingContainer grid(ItemStack... stacks) {
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        for (int slot = 0; slot < stacks.length; slot++) {
            grid.setItem(slot, stacks[slot]);
        }
        return grid;
    }

    private static ItemStack wind(int count) {
        return new ItemStack(Items.WIND_CHARGE, count);
    }

    @Test
    void craftingRechargesAndKeepsTheUnneededWindCharges() {
        ItemStack input = boomerangWith(35);
        // A flight mark on the input does not block crafting, and the result has the mark cleared.
        BoomerangItem.setFlightId(input, UUID.randomUUID());
        TransientCraftingContainer grid = grid(input, wind(3), wind(4), wind(2));
        ItemStack result = Launcher.craft(player(), grid);
        // 35 charges are topped up to 90, which needs ceil(55 / 10) = 6 wind charges.
        assertEquals(90, BoomerangItem.getCharges(result));
        assertFalse(BoomerangItem.isInFlight(result));
        // 55 missing charges take 6 wind charges, in grid order: 3, then 3 of 4; the last 2 stay as they were.
        assertTrue(grid.getItem(0).isEmpty());
        assertTrue(grid.getItem(1).isEmpty());
        assertEquals(1, grid.getItem(2).getCount());
        assertEquals(2, grid.getItem(3).getCount());
        assertTrue(ItemStack.isSameItemSameComponents(wind(1), grid.getItem(3)));
    }

    @Test
    void theRecipeRefusesOtherGrids() {
        Item other = new Item(new Item.Properties());
        // These grids are refused: a boomerang that is already full, two boomerangs, an item other
        // than a wind charge, and a boomerang with no wind charge.
        ItemStack[][] refused = {{boomerangWith(90), wind(1)}, {boomerangWith(5), boomerangWith(5), wind(1)},
            {boomerangWith(5), wind(1), new ItemStack(other)}, {boomerangWith(5)}};
        for (ItemStack[] stacks : refused) {
            assertTrue(Launcher.craft(player(), grid(stacks)).isEmpty(), stacks.length + " stacks");
        }
        // Two single wind charges in separate slots add 10 each, taking 20 charges up to 40.
        assertEquals(40, BoomerangItem.getCharges(Launcher.craft(player(), grid(boomerangWith(20), wind(1), wind(1)))));
    }

    private static AnvilUpdateEvent anvil(ItemStack left, ItemStack right) {
        return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, player()));
    }

    @Test
    void theAnvilRechargesForOneLevel() {
        AnvilUpdateEvent event = anvil(boomerangWith(35), wind(10));
        assertEquals(90, BoomerangItem.getCharges(event.getOutput()));
        // Of 10 wind charges only the 6 needed are taken, and the repair costs one level.
        assertEquals(6, event.getMaterialCost());
        assertEquals(1, event.getCost());
        event = anvil(boomerangWith(35), wind(2));
        // Two wind charges add only 20, giving 55.
        assertEquals(55, BoomerangItem.getCharges(event.getOutput()));
        assertEquals(2, event.getMaterialCost());
        ItemStack flying = boomerangWith(35);
        BoomerangItem.setFlightId(flying, UUID.randomUUID());
        // A boomerang in flight, a full boomerang, or a boomerang as the right-hand input gives no
        // output.
        assertTrue(anvil(flying, wind(2)).getOutput().isEmpty());
        assertTrue(anvil(boomerangWith(90), wind(2)).getOutput().isEmpty());
        assertTrue(anvil(boomerangWith(35), boomerangWith(35)).getOutput().isEmpty());
    }

    private static float property(String name, ItemStack stack, boolean withEntity) {
        // Calls the registered property with no level, with either no entity or the test player,
        // and with seed 0.
        return ItemProperties.getProperty(stack, id(name)).call(stack, null, withEntity ? player() : null, 0);
    }

    @Test
    void chargesShowOnTheBarAndTheModel() {
        BoomerangItem item = boomerang.BOOMERANG.get();
        ItemStack stack = new ItemStack(item);
        assertEquals(90, BoomerangItem.getCharges(stack));
        assertFalse(item.isBarVisible(stack));
        assertEquals(1.0F, property("charged", stack, false));
        assertEquals(0.0F, property("in_flight", stack, false));
        // gui_context reads 1 without a holding entity and 0 with the player.
        assertEquals(1.0F, property("gui_context", stack, false));
        assertEquals(0.0F, property("gui_context", stack, true));
        // The expected widths match 13 * charges / 90 rounded up: 89 gives 12.86 and so 13, 10
        // gives 1.44 and so 2, and 1 gives 0.14 and so 1.
        int[][] widths = {{89, 13}, {10, 2}, {1, 1}, {0, 0}};
        for (int[] width : widths) {
            BoomerangItem.setCharges(stack, width[0]);
            assertTrue(item.isBarVisible(stack));
            assertEquals(width[1], item.getBarWidth(stack), width[0] + " charges");
        }
        // With 0 charges left, the charged property drops to 0.
        assertEquals(0.0F, property("charged", stack, false));
        assertEquals(0x26FFFF, item.getBarColor(stack));
        BoomerangItem.setFlightId(stack, UUID.randomUUID());
        assertEquals(1.0F, property("in_flight", stack, false));
        // Stored values outside 0..90 read clamped.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("BoomerangCharges", 120));
        assertEquals(90, BoomerangItem.getCharges(stack));
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt("BoomerangCharges", -4));
        assertEquals(0, BoomerangItem.getCharges(stack));
        // The boomerang takes enchantments, with an enchantment value of 15.
        assertTrue(item.isEnchantable(stack));
        assertEquals(15, item.getEnchantmentValue(stack));
    }
}
