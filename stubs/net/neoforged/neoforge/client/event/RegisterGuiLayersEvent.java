// Stand-in for NeoForge's RegisterGuiLayersEvent: inserts HUD layers into the ordered layer list.
package net.neoforged.neoforge.client.event;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers;

    public RegisterGuiLayersEvent(List<Map.Entry<ResourceLocation, LayeredDraw.Layer>> layers) {
        this.layers = layers;
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getKey().equals(other)) {
                layers.add(i + 1, Map.entry(id, layer));
                return;
            }
        }
        throw new IllegalArgumentException("No layer " + other);
    }
}
