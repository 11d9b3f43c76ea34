package com.common.lib.gamewidget;

import android.content.Context;

import com.common.lib.bean.DataStore;

/**
 * Owner of the round floating window (gift bag button).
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
     * Takes the round window's views down and resets it, so the next show builds it again.
     */
    public void release() {
        Context context = DataStore.getInstance().getContext();
        if (context != null) {
            RoundWindowManager.getInstance().start(context);
        }
    }
}
