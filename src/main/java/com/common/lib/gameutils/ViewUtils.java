/*
 * Small helpers that read resources, inflate layouts and convert sizes using the given context's
 * display metrics.
 */
package com.common.lib.gameutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public class ViewUtils {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Inflates without a parent; the caller sets the layout params.
     */
    public static View inflate(Context context, int layoutId) {
        // With no parent, the layout attributes on the root of the XML are dropped.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 45 dp at density 2.625 is 118.125, plus 0.5 gives 118.625,
        // which truncates to 118.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
