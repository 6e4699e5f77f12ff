// Stand-in for Minecraft's Mth: the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return Math.min(Math.max(v, min), max);
    }

    public static double clamp(double v, double min, double max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    /**
     * Exact sine here; the game reads a lookup table, so results differ slightly.
     */
    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static float cos(float radians) {
        return (float) Math.cos(radians);
    }

    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        return wrapped >= 180.0F ? wrapped - 360.0F : wrapped < -180.0F ? wrapped + 360.0F : wrapped;
    }

    public static float rotLerp(float delta, float start, float end) {
        return start + delta * wrapDegrees(end - start);
    }

    /** Hue, saturation and value in 0..1 to a packed 0xRRGGBB colour. */
    public static int hsvToRgb(float hue, float saturation, float value) {
        // Hue is wrapped into 0..1 first; the game's version throws for a negative hue.
        float h = (hue - (float) Math.floor(hue)) * 6.0F;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float[][] rgb = {{value, t, p}, {q, value, p}, {p, value, t}, {p, q, value}, {t, p, value}, {value, p, q}};
        float[] c = rgb[sector];
        return clamp((int) (c[0] * 255.0F), 0, 255) << 16 | clamp((int) (c[1] * 255.0F), 0, 255) << 8 | clamp((int) (c[2] * 255.0F), 0, 255);
    }
}
