/*
 * A LinearLayout subclass that carries the static isShown flag; only the package or subclasses can
 * construct it.
 */
package com.common.lib.gamewidget;

import android.widget.LinearLayout;

public class GameFloatWindowBigView extends LinearLayout {

    /**
     * Static, so it is shared by all instances and cleared by the window managers.
     */
    public static boolean isShown = false;

    protected GameFloatWindowBigView() {
        super(null);
    }



}
