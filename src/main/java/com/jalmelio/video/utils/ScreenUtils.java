/*
 * Reports the display's pixel size as the given context's resources describe it, and whether the
 * platform is API level 16 (Jelly Bean) or newer.
 */
package com.jalmelio.video.utils;

import android.content.Context;
import android.os.Build;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
