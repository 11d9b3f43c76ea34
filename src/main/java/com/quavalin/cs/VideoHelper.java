/*
 * Keeps the game's root layout and, when asked, stops and removes every VideoView placed directly
 * in it.
 */
package com.quavalin.cs;

import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Looks after video shown over the game's layout.
 */
public class VideoHelper {
    private final ViewGroup gameLayout;

    public VideoHelper(ViewGroup gameLayout) {
        this.gameLayout = gameLayout;
    }

    /** Stops and takes off the game's layout any video view showing on it. */
    public void removeVideo() {
        // The loop counts down, so removing child i leaves the indices still to visit (0 to i-1)
        // where they were; only direct children are checked.
        for (int i = gameLayout.getChildCount() - 1; i >= 0; i--) {
            if (gameLayout.getChildAt(i) instanceof VideoView) {
                ((VideoView) gameLayout.getChildAt(i)).stopPlayback();
                gameLayout.removeViewAt(i);
            }
        }
    }
}
