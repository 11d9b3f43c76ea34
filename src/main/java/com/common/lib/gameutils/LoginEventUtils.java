/*
 * Logs the "sdk_login" event, without parameters, when DataStore holds an events logger. Without
 * one, the event is dropped and only the debug line is written.
 */
package com.common.lib.gameutils;

import android.content.Context;

import com.common.lib.bean.DataStore;
import com.facebook.appevents.AppEventsLogger;

/**
 * Reports a successful login as an app event (through the events logger that activation creates).
 */
public class LoginEventUtils {

    public static void report(Context context, String token) {
        AppEventsLogger logger = DataStore.getInstance().getFbLogger();
        if (logger != null) {
            logger.logEvent("sdk_login");
        }
        LogUtils.d("LoginEventUtils", "login reported");
    }
}
