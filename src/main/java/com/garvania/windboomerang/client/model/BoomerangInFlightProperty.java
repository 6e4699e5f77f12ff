/*
 * Item model property that reads 1 while BoomerangItem reports the stack as in flight and 0
 * otherwise.
 */
package com.garvania.windboomerang.client.model;

import com.garvania.windboomerang.item.BoomerangItem;

import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;

public final class BoomerangInFlightProperty {
    public static final ClampedItemPropertyFunction FUNCTION =
            (stack, level, entity, seed) -> BoomerangItem.isInFlight(stack) ? 1.0F : 0.0F;

    private BoomerangInFlightProperty() {
    }
}
