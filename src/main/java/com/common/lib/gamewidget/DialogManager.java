/*
 * Shows loading dialogs and closes them as a group. Each showWithMessage builds a dialog that
 * holds a message and a GameCircleProgress, then appends both to two static lists at the same
 * index. dismissAllWithCallback walks the lists and either cancels each dialog at once or lets its
 * progress view show a final state first, then empties both lists. Entries are appended before the
 * finishing check, so a dialog that was never shown stays listed until the next dismiss.
 */
package com.common.lib.gamewidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.lib.R;
import com.common.lib.gameutils.ViewUtils;

import java.util.ArrayList;

public class DialogManager {

    public static interface DismissCallback {
        void dismiss();
    }

    /**
     * Entries are added by each show and cleared by each dismiss. cancelDialog skips dialogs that
     * are no longer showing.
     */
    private final static ArrayList<Dialog> dialogs = new ArrayList<Dialog>();
    private final static ArrayList<GameCircleProgress> progressBars = new ArrayList<GameCircleProgress>();

    public static void dismissAll() {
        dismissAllWithMode(-1);
    }

    public static void dismissAllWithMode(int mode) {
        dismissAllWithCallback(mode, null);
    }

    /**
     * A mode of 0 or below cancels every dialog at once and never runs the callback. Mode 3 stays
     * 3, and any other positive mode becomes 2 (for example, 5 becomes 2); that value is passed to
     * each progress view as its final state.
     */
    public static void dismissAllWithCallback(int mode, DismissCallback callback) {
        Dialog dialog;
        GameCircleProgress progressBar;

        for (int index = 0; index < dialogs.size(); index++) {
            dialog = dialogs.get(index);
            // The same index is valid here because showWithMessage always adds to both lists
            // together.
            progressBar = progressBars.get(index);

            if (mode <= 0) {
                cancelDialog(dialog);
            } else {
                mode = (mode == 3) ? 3 : 2;
                // Only the newest dialog carries the callback, so it runs once.
                finishProgress(progressBar, dialog, mode, index == dialogs.size() - 1 ? callback : null);
            }
        }
        // The lists are cleared right away, while pending delayed cancels keep their own dialog
        // references.
        dialogs.clear();
        progressBars.clear();
    }

    public static void show(Context context) {
        showWithMessage(context, ViewUtils.getString(context, R.string.loading));
    }

    public static void showWithMessage(Context context, String message) {

        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = ViewUtils.inflate(context, R.layout.view_loadview);

        ViewUtils.getScreenHeight(context);
        ViewUtils.getScreenWidth(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils.dp2px(context, 150), ViewUtils.dp2px(context, 150)));
        TextView tvShow = view.findViewById(R.id.tvShow);
        GameCircleProgress progressBar = view.findViewById(R.id.progress_bar);
        tvShow.setText(message);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialogs.add(dialog);
        progressBars.add(progressBar);

        // The context must be an Activity, or this cast throws ClassCastException.
        if (((Activity) context).isFinishing() || dialog.isShowing())
            return;

        dialog.show();

    }

    /**
     * Without a progress view the dialog is cancelled at once and the callback is never called.
     */
    private static void finishProgress(GameCircleProgress progressBar, final Dialog dialog, int mode, final DismissCallback callback) {
        if (progressBar != null) {
            progressBar.showState(mode);
            // The progress state stays visible for 600 ms before the cancel.
            progressBar.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (callback != null) {
                        cancelDialog(dialog);
                        callback.dismiss();
                    } else {
                        cancelDialog(dialog);
                    }
                }
            }, 600);
        } else {
            cancelDialog(dialog);
        }
    }

    private static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            dialog.cancel();
    }


}
