package com.garvania.windboomerang;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The mod's COMMON config. Nothing in the mod reads a config value, so the spec holds no entries;
 * it is registered so that the config screen has the mod's config to show.
 */
public class Config {
    static final ModConfigSpec SPEC = new ModConfigSpec.Builder().build();
}
