/*
 * Item model property that reads 1 when the boomerang stack holds at least one charge and 0
 * otherwise.
 */
package com.garvania.windboomerang.client.model;

import com.garvania.windboomerang.item.BoomerangItem;

import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;

public final class BoomerangChargedProperty {
    public static final ClampedItemPropertyFunction FUNCTION =
            (stack, level, entity, seed) -> BoomerangItem.getCharges(stack) > 0 ? 1.0F : 0.0F;

    private BoomerangChargedProperty() {
    }
}
