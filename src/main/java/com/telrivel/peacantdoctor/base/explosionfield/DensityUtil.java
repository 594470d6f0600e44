/*
 * Converts dp to whole pixels using the system display density, which is read once when the class
 * loads; at density 1.5, 5 dp gives 7.5, which rounds to 8.
 */
package com.telrivel.peacantdoctor.base.explosionfield;

import android.content.res.Resources;
import android.graphics.Canvas;

public class DensityUtil {
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    static {
        new Canvas();
    }

    public static int dpToPx(int dp) {
        return Math.round(((float) dp) * density);
    }
}
