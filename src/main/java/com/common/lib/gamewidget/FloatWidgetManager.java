/*
 * Singleton whose release hides the floating ball views through FloatWindowManager, using the
 * context held in DataStore. With no stored context it does nothing.
 */
package com.common.lib.gamewidget;

import android.content.Context;

import com.common.lib.bean.DataStore;

/**
 * Owner of the floating ball window.
 */
public class FloatWidgetManager {

    private static FloatWidgetManager instance;

    public static synchronized FloatWidgetManager getInstance() {
        if (instance == null) {
            instance = new FloatWidgetManager();
        }
        return instance;
    }

    /**
     * Takes the floating ball's views down.
     */
    public void release() {
        Context context = DataStore.getInstance().getContext();
        if (context != null) {
            FloatWindowManager.hideAll(context);
        }
    }
}
