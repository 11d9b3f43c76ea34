/*
 * Container for the round window's docked content; setVisibilityState passes View.VISIBLE,
 * INVISIBLE or GONE straight to setVisibility.
 */
package com.common.lib.gamewidget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The docked (hidden) state of the round floating window, added and removed by RoundWindowManager.
 */
public class GameRoundWindowHideView extends LinearLayout {

    public GameRoundWindowHideView(Context context) {
        super(context);
    }

    public void setVisibilityState(int state) {
        setVisibility(state);
    }
}
