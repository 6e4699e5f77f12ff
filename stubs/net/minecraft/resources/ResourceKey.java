// Stand-in for Minecraft's ResourceKey: the key of a registry or of an entry in one.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
}
