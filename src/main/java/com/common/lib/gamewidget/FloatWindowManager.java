/*
 * Adds a small floating view, and later a side panel view, as overlay windows through
 * WindowManager, keeping all state in static fields. Both views are positioned by one shared
 * LayoutParams object, which is created on the first showSmallView and kept across removals, so
 * position carries over between shows. The public touchX decides whether a view snaps to the right
 * edge, and each method that calls updateWindowManager also refreshes the cached screen size.
 * showSmallView has to run before showHideView, which measures the small view and reuses its
 * params.
 */
package com.common.lib.gamewidget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import java.lang.reflect.Field;

public class FloatWindowManager {
    private static GameFloatWindowSmallView floatSmallView;

    private static GameFloatWindowBigView bigView;

    private static GameFloatWindowHideView hideView;

    /**
     * Shared by the small and hide views, and never reset to null here.
     */
    private static LayoutParams layoutParams;


    private static WindowManager windowManager;


    private static int screenWidth;

    private static int screenHeight;



    /**
     * Horizontal position written from outside; a value past half the screen width moves views
     * flush to the right edge.
     */
    public static float touchX;


    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void showHideView(Context appContext) {
        WindowManager windowManager = updateWindowManager(appContext);
        // Integer division happens before the float conversion, so a width of 1081 gives 540.0.
        float halfScreenPixels = screenWidth / 2;
        if (hideView == null) {
            // An UNSPECIFIED spec lets the view report its wanted size.
            // floatSmallView must already exist, so showSmallView has to run first.
            int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            floatSmallView.measure(width, height);
            int smallViewWidth = floatSmallView.getMeasuredWidth();
            int offset = smallViewWidth / 2;
            // The small view's centre picks the side. With a 1080 px screen, x of 500 and a 100 px
            // wide small view, 500 + 50 = 550 is past 540, so the second constructor argument is 1
            // and x shifts to 550.
            if (layoutParams.x + offset <= halfScreenPixels) {
                hideView = new GameFloatWindowHideView(appContext, 0);
            } else {
                hideView = new GameFloatWindowHideView(appContext, 1);
                layoutParams.x = layoutParams.x + offset;

            }
        }
        if ((int) touchX > screenWidth / 2) {
            int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            hideView.measure(width, height);
            if (Configuration.ORIENTATION_LANDSCAPE == appContext.getResources().getConfiguration().orientation) {
                // In landscape the orientation offset is also subtracted, so the view ends that
                // many pixels short of the right edge.
                layoutParams.x = screenWidth - getOffsetForOrientation(appContext) - hideView.getMeasuredWidth();
            } else {
                layoutParams.x = screenWidth - hideView.getMeasuredWidth();

            }
        }

        // Added with the same params object the small view uses.
        windowManager.addView(hideView, layoutParams);
    }

    public static void showSmallView(Context context) {
        GameFloatWindowSmallView.animating = false;
        try {
            getStatusBarHeight(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager windowManager = updateWindowManager(context);
        if (floatSmallView == null) {
            floatSmallView = new GameFloatWindowSmallView(context);
            // Built only once: x starts at touchX and y at half the display height.
            if (layoutParams == null) {
                layoutParams = new LayoutParams();
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                // FLAG_NOT_TOUCH_MODAL lets touches outside the view reach windows behind it, and
                // FLAG_NOT_FOCUSABLE keeps key input with the app window.
                layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.x = (int) touchX;

                layoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 2;
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                layoutParams.height = LayoutParams.WRAP_CONTENT;
            }
        }
        // The window type is set again on every call, even when the params already exist.
        layoutParams.type = LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        if ((int) touchX > screenWidth / 2) {
            int width = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            floatSmallView.measure(width, height);
            if (Configuration.ORIENTATION_LANDSCAPE ==
                    context.getResources().getConfiguration().orientation) {
                layoutParams.x = screenWidth
                        - getOffsetForOrientation(context) - floatSmallView.getMeasuredWidth();
            } else {

                layoutParams.x = screenWidth - floatSmallView.getMeasuredWidth();
            }
        }

        floatSmallView.setParams(layoutParams);
        // Only an unattached view is added, so repeat calls do not add it twice.
        if (floatSmallView.getParent() == null) {
            windowManager.addView(floatSmallView, layoutParams);
        }
        floatSmallView.scheduleHide();
    }

    /**
     * Compares the cached size from resources with the default display's metrics along the longer
     * side. If the cached height is 2340 and the display reports 2200, the result is 140; when
     * both agree the result is 0.
     */
    public static int getOffsetForOrientation(Context context) {
        WindowManager windowManager = updateWindowManager(context);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int windowHeight = metrics.heightPixels;
        int windowWidth = metrics.widthPixels;
        if (screenHeight - screenWidth > 0) {
            return screenHeight - windowHeight;
        } else {
            return screenWidth - windowWidth;
        }
    }

    /**
     * Overwrites the cached screen size with the given context's metrics on every call, so later
     * readers see the latest values.
     */
    private static WindowManager updateWindowManager(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager;
    }

    /**
     * Reads the status_bar_height resource id from the internal R$dimen class by reflection and
     * resolves it to pixels; any failure is printed and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public static void hideAll(Context context) {
        removeBigView(context);
        removeHideView(context);
        removeSmallView(context);
        GameFloatWindowBigView.isShown = false;
        GameFloatWindowSmallView.animating = false;
    }

    /**
     * The isShown flag is cleared even when no big view exists. With a null context the reference
     * is dropped without removing the window.
     */
    public static void removeBigView(Context context) {
        GameFloatWindowBigView.isShown = false;
        if (bigView != null) {
            if (null != context) {
                WindowManager windowManager = updateWindowManager(context);
                if (windowManager != null) {
                    windowManager.removeView(bigView);
                }
            }
            bigView = null;
        }
    }

    public static void removeHideView(Context context) {
        if (hideView != null) {
            if (null != context) {
                WindowManager windowManager = updateWindowManager(context);
                if (windowManager != null) {
                    windowManager.removeView(hideView);
                }
            }
            hideView = null;
        }
    }

    public static void removeSmallView(Context context) {
        GameFloatWindowSmallView.animating = false;
        if (floatSmallView != null) {
            floatSmallView.cancelHide();
            if (null != context) {
                WindowManager windowManager = updateWindowManager(context);
                if (windowManager != null) {
                    try {
                        // Removal errors for the small view are swallowed, unlike for the other
                        // two views.
                        windowManager.removeView(floatSmallView);
                    } catch (Exception e) {

                    }
                }
            }
            floatSmallView = null;
        }
    }


    /**
     * The small view is shown first, then the big and hide views are removed.
     */
    public static void resetAll(Context appContext) {
        GameFloatWindowBigView.isShown = false;
        GameFloatWindowSmallView.animating = false;
        showSmallView(appContext);
        removeBigView(appContext);
        removeHideView(appContext);

    }

}
