// Stand-in for Minecraft's Mth: the math helpers the code calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    public static float clamp(float value, float min, float max) { return Math.min(Math.max(value, min), max); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

    /** The shortest turn from a to b, in -180..180. */
    public static float degreesDifference(float a, float b) {
        float d = (b - a) % 360F;
        if (d >= 180F) d -= 360F;
        if (d < -180F) d += 360F;
        return d;
    }
}
