// Stand-in for Minecraft's Items: the vanilla items the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only two vanilla items are registered here.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item WIND_CHARGE = register("wind_charge", new Item(new Item.Properties()));

    private Items() {
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.parse(name), item);
    }
}
