/*
 * Controls the round floating window through a singleton whose window state lives mostly in static
 * fields. showCurrentView is the entry point: it fetches the WindowManager, refreshes the screen
 * width and, on the first call after reset, either builds the small view or makes a stored view
 * visible again based on state. showSmallView places the small view using position ratios from the
 * float config and snaps it to the right edge when leftAligned is false. showCurrentView must run
 * before showSmallView or refresh, since only it assigns windowManager.
 */
package com.common.lib.gamewidget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.common.lib.bean.DataStore;

public class RoundWindowManager {
    private static RoundWindowManager _instance;
    private static WindowManager windowManager;

    private static GameRoundWindowSmallView smallView;

    private static GameRoundWindowBigView bigView;

    private static GameRoundWindowHideView hideView;

    private static WindowManager.LayoutParams layoutParams;

    /**
     * Unlike the other fields this one belongs to the instance; updateScreenSize sets it.
     */
    private int screenWidth;

    /**
     * Read by showSmallView for edge placement and by the small view to pick its badge side.
     */
    public static boolean leftAligned = true;

    public static boolean minimized;
    /**
     * Set by the first showCurrentView and cleared only by reset.
     */
    private static boolean started;

    /**
     * 0 means nothing is shown and 1 means the small view is shown; showCurrentView also checks 2
     * for the big view and 3 for the hide view.
     */
    public static int state;

    public static RoundWindowManager getInstance() {
        if (_instance == null) {
            synchronized (RoundWindowManager.class) {
                if (_instance == null) {
                    _instance = new RoundWindowManager();
                }
            }
        }
        return _instance;
    }

    /**
     * Flags go back to their initial values, so the next showCurrentView rebuilds the small view.
     */
    public void reset(Context context) {
        started = false;
        minimized = false;
        state = 0;
        removeSmallView(context);
        removeBigView(context);
        removeHideView(context);
    }

    public void showSmallView(Context context) {
        updateScreenSize(context);
        if (smallView == null) {
            smallView = new GameRoundWindowSmallView(context);
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                // The ratios scale the display size and the cast truncates: a 1080 px width with
                // ratio 0.9 gives an x of 972.
                int posX = (int)(context.getResources().getDisplayMetrics().widthPixels * Double.valueOf(DataStore.getInstance().getGiftInfo().getFloatConfig().getPosXRatio()));
                int posY =(int)(context.getResources().getDisplayMetrics().heightPixels * Double.valueOf(DataStore.getInstance().getGiftInfo().getFloatConfig().getPosYRatio()));

                layoutParams.x = posX;
                layoutParams.y = posY;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        // Right alignment replaces x so the view's right side meets the screen width: 2400 minus a
        // measured 120 gives 2280.
        if(!leftAligned){
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            smallView.measure(width, height);
            if (Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation) {
                layoutParams.x = screenWidth - smallView.getMeasuredWidth();
            } else {
                layoutParams.x = screenWidth - smallView.getMeasuredWidth();
            }
        }

        smallView.setParams(layoutParams);

        // Only an unattached view is added, so a repeat call keeps the existing window.
        if (smallView.getParent() == null) {
            windowManager.addView(smallView, layoutParams);
        }
        state = 1;
    }

    /**
     * Starts from the resource width and, on API 23 and up with a WindowManager set, replaces it
     * with the display's real width, which can include system bars.
     */
    public void updateScreenSize(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        Point point = new Point();
        if (windowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                windowManager.getDefaultDisplay().getRealSize(point);
                screenWidth = point.x;
            }
        }
    }

    public void removeBigView(Context context) {
        if (bigView != null) {
            // With a null context or WindowManager the reference is still dropped without removing
            // the window.
            if (null != context && windowManager != null) {
                windowManager.removeView(bigView);
            }
            bigView = null;
        }
    }

    public void removeHideView(Context context) {
        if (hideView != null) {
            if (null != context && windowManager != null) {
                windowManager.removeView(hideView);
            }
            hideView = null;
        }
    }

    public void removeSmallView(Context context) {
        if (smallView != null) {
            smallView.cancelHide();
            if (null != context && windowManager != null) {
                try {
                    windowManager.removeView(smallView);
                } catch (Exception e) {

                }

            }
            smallView = null;
        }
    }

    public void showCurrentView(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        updateScreenSize(context);
        // This runs once until reset clears started. Later calls only refresh the screen size.
        if (!started) {
            started = true;
            // State 0 builds the view through refresh; the other states only make an existing view
            // visible and do nothing when it is null.
            if (state == 0) {
                refresh(context);
            }else if(state == 1){
                if (smallView != null) {
                    smallView.setVisibilityState(View.VISIBLE);
                }
            }else if(state ==2){
                if (bigView != null) {
                    bigView.setVisibilityState(View.VISIBLE);
                }
            }else if (state == 3) {
                if (hideView != null) {
                    hideView.setVisibilityState(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The small view is shown first, then the big and hide views are removed.
     */
    public void refresh(Context context) {
        showSmallView(context);
        removeBigView(context);
        removeHideView(context);
    }

}
