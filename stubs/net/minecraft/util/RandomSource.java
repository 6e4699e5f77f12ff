// Stand-in for Minecraft's RandomSource, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double nextGaussian();

    static RandomSource create() {
        return new Random()::nextGaussian;
    }
}
