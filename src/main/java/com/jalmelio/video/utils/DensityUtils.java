/*
 * Converts sizes using the system display metrics, so no Context is needed; dp2px rounds to the
 * nearest pixel, so 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px rather than 4.
 */
package com.jalmelio.video.utils;

import android.content.res.Resources;

/** Sizes from the system display metrics (no Context needed). */
public class DensityUtils {

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
