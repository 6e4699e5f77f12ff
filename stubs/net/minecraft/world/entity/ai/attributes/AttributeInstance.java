// Stand-in for Minecraft's AttributeInstance: a base value plus modifiers kept by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final double baseValue;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute) {
        this.baseValue = attribute.value().defaultValue();
    }

    /**
     * Adds each modifier's amount to the default whatever its operation, with no clamping, unlike
     * Minecraft.
     */
    public double getValue() {
        return baseValue + modifiers.values().stream().mapToDouble(AttributeModifier::amount).sum();
    }

    public void removeModifier(ResourceLocation id) {
        modifiers.remove(id);
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
    }
}
