package com.telrivel.peacantdoctor.utils;

/**
 * Colour arithmetic.
 */
public class ColorUtils {

    /**
     * The colour between from (progress 0) and to (progress 1), each ARGB channel mixed linearly.
     */
    public static int blendColor(float progress, int from, int to) {
        float p = Math.max(0f, Math.min(1f, progress));
        int color = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xff;
            int b = (to >>> shift) & 0xff;
            color |= ((int) (a + (b - a) * p + 0.5f) & 0xff) << shift;
        }
        return color;
    }
}
