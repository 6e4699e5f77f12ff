// Stand-in for Minecraft's CreativeModeTabs: the keys of a few vanilla tabs.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    /**
     * Only three tabs, far fewer than Minecraft's list.
     */
    public static final List<ResourceKey<CreativeModeTab>> ALL = List.of(BUILDING_BLOCKS, COMBAT, TOOLS_AND_UTILITIES);

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return new ResourceKey<>(ResourceLocation.parse("creative_mode_tab"), ResourceLocation.parse(name));
    }
}
