/*
 * Offers an anvil result when a boomerang that is not in flight sits on the left and wind charges
 * sit on the right. The result is a single copy with its charges topped up, its flight id cleared,
 * a cost of 1 level, and only as many wind charges taken as are needed.
 */
package com.garvania.windboomerang.event;

import com.garvania.windboomerang.boomerang;
import com.garvania.windboomerang.item.BoomerangItem;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

@EventBusSubscriber(modid = boomerang.MODID)
public final class BoomerangAnvilEvents {
    private static final int ANVIL_LEVEL_COST = 1;

    private BoomerangAnvilEvents() {
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        if (!left.is(boomerang.BOOMERANG.get())) {
            return;
        }
        if (!right.is(Items.WIND_CHARGE)) {
            return;
        }
        if (BoomerangItem.isInFlight(left)) {
            return;
        }

        int currentCharges = BoomerangItem.getCharges(left);
        if (currentCharges >= BoomerangItem.MAX_CHARGES) {
            return;
        }

        int missingCharges = BoomerangItem.MAX_CHARGES - currentCharges;
        // Rounds up the wind charges needed, then caps that by the stack size. For example, 5
        // missing charges with RECHARGE_AMOUNT 2 gives (5 + 1) / 2 = 3.
        int windChargesToUse = Math.min(right.getCount(), (missingCharges + BoomerangItem.RECHARGE_AMOUNT - 1) / BoomerangItem.RECHARGE_AMOUNT);
        ItemStack result = left.copyWithCount(1);
        // The cap stops the rounded-up amount from overshooting the maximum. In the example above,
        // 3 x 2 = 6 is clamped back to the 5 missing.
        int newCharges = Math.min(BoomerangItem.MAX_CHARGES, currentCharges + windChargesToUse * BoomerangItem.RECHARGE_AMOUNT);
        BoomerangItem.setCharges(result, newCharges);
        BoomerangItem.clearFlightId(result);

        event.setOutput(result);
        event.setMaterialCost(windChargesToUse);
        event.setCost(ANVIL_LEVEL_COST);
    }
}
