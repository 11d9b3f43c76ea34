/*
 * Shows a failure message either as an OK dialog or as a short Toast, depending on whether the
 * context is a usable Activity. The default text comes from the "network_error" string resource.
 * Call it on a thread with a Looper, normally the main thread, since both a dialog and a Toast
 * need one.
 */
package com.common.lib.gameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Tells the player that a request failed: a dialog on a live Activity, otherwise a Toast.
 */
public class ErrorDialogUtil {

    public static void show(Context context) {
        show(context, null);
    }

    /**
     * Shows msg, or the generic "request failed" text when msg is empty.
     */
    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }
        String text = TextUtils.isEmpty(msg) ? context.getString(ResourceUtils.getStringId(context, "network_error")) : msg;
        // A dialog needs a live Activity window; a finishing or destroyed Activity, or an
        // application context, gets the Toast instead.
        if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            new AlertDialog.Builder(context)
                    .setMessage(text)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
