/*
 * Container for the round window's expanded content; setVisibilityState passes View.VISIBLE,
 * INVISIBLE or GONE straight to setVisibility.
 */
package com.common.lib.gamewidget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The expanded state of the round floating window, added and removed by RoundWindowManager.
 */
public class GameRoundWindowBigView extends LinearLayout {

    public GameRoundWindowBigView(Context context) {
        super(context);
    }

    public void setVisibilityState(int state) {
        setVisibility(state);
    }
}
