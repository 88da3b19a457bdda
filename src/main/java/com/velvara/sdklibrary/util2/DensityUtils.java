/*
 * Converts sp to pixels and reads the screen width and height, all from the context's current
 * DisplayMetrics.
 */
package com.velvara.sdklibrary.util2;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static int spToPx(Context context, float sp) {
        // Adding 0.5 before the cast rounds positive values to nearest: 13 sp at scaledDensity 1.5
        // gives 19.5 + 0.5, so 20.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
