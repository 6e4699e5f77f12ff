/*
 * Item model property that reads 1 when no entity is supplied with the stack and 0 otherwise.
 */
package com.garvania.windboomerang.client.model;

import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;

public final class BoomerangGuiContextProperty {
    public static final ClampedItemPropertyFunction FUNCTION =
            (stack, level, entity, seed) -> entity == null ? 1.0F : 0.0F;

    private BoomerangGuiContextProperty() {
    }
}
