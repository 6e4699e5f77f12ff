// Stand-in for NeoForge's VanillaGuiLayers: the ids of the vanilla HUD layers.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

public final class VanillaGuiLayers {
    public static final ResourceLocation CROSSHAIR = ResourceLocation.parse("crosshair");
    public static final ResourceLocation HOTBAR = ResourceLocation.parse("hotbar");

    private VanillaGuiLayers() {
    }
}
