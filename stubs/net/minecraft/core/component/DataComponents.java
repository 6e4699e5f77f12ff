// Stand-in for Minecraft's DataComponents: the one component the mod reads and writes.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>();

    private DataComponents() {
    }
}
