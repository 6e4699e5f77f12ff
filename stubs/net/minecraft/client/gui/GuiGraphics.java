// Stand-in for Minecraft's GuiGraphics: the screen size, and a record of the sprites drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final int width;
    private final int height;
    public final List<Blit> blits = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /**
     * This stub only records the call; Minecraft's GuiGraphics draws the sprite.
     */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        blits.add(new Blit(sprite, x, y, width, height));
    }

    public record Blit(ResourceLocation sprite, int x, int y, int width, int height) {
    }
}
