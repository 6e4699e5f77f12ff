// Stand-in for FML's ModConfig: one registered config of a mod.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type getType, ModConfigSpec getSpec) {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
