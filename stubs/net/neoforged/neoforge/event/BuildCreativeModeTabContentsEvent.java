// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: fired once per creative tab to collect its items.
package net.neoforged.neoforge.event;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> contents;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey, List<ItemStack> contents) {
        this.tabKey = tabKey;
        this.contents = contents;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void accept(Item item) {
        // A stack already in the tab is added again here, where NeoForge throws on the duplicate.
        contents.add(new ItemStack(item));
    }
}
