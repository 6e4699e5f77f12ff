// Stand-in for NeoForge's ModConfigSpec: a config spec built from a builder; no value types are modelled.
package net.neoforged.neoforge.common;

public final class ModConfigSpec {
    private ModConfigSpec() {
    }

    public static class Builder {
        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }
}
