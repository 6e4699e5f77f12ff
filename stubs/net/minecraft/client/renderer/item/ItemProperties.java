// Stand-in for Minecraft's ItemProperties: item model properties by item and id.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(id, function);
    }

    /**
     * Only per-item properties are read here; the game checks its generic ones, such as damaged,
     * first.
     */
    public static ClampedItemPropertyFunction getProperty(ItemStack stack, ResourceLocation id) {
        return PROPERTIES.getOrDefault(stack.getItem(), Map.of()).get(id);
    }
}
