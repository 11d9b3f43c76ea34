/*
 * Singleton that takes down both floating windows in order: first the float ball through
 * FloatWidgetManager, then a reset of the round window through RoundWindowManager.
 */
package com.common.lib.gamewidget;

import android.content.Context;

import com.common.lib.bean.DataStore;

/**
 * Owner of the SDK's floating windows: the float ball and the round window (gift bag button).
 */
public class WidgetManager {

    private static WidgetManager instance;

    public static synchronized WidgetManager getInstance() {
        if (instance == null) {
            instance = new WidgetManager();
        }
        return instance;
    }

    /**
     * Takes the float ball and the round window down; the round window is reset, so the next show builds it again.
     */
    public void release() {
        Context context = DataStore.getInstance().getContext();
        // When DataStore holds no context, neither window is touched.
        if (context != null) {
            FloatWidgetManager.getInstance().release();
            RoundWindowManager.getInstance().reset(context);
        }
    }
}
