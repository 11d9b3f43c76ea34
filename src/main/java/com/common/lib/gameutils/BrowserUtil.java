/*
 * Hands a url to whichever app handles ACTION_VIEW for it, and logs instead of crashing when no
 * app does.
 */
package com.common.lib.gameutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class BrowserUtil {

    /**
     * Opens url in the device browser; an empty url or no browser does nothing.
     */
    public static void open(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only ActivityNotFoundException is caught; any other exception from startActivity reaches
        // the caller.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.e("BrowserUtil", "no browser for " + url);
        }
    }
}
