// Stand-in for NeoForge's ConfigurationScreen: lists the configs of the mod it was opened for.
package net.neoforged.neoforge.client.gui;

import java.util.Collection;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this.mod = mod;
    }

    public Collection<ModConfig> getConfigs() {
        return mod.getConfigs().values();
    }
}
