// Stand-in for Minecraft's RenderType: a named render state with its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType entityCutout(ResourceLocation texture) {
        return new RenderType("entity_cutout", texture);
    }
}
