package com.common.lib.gameutils;

import android.content.Context;

/**
 * Marks the start of a login session: the session's token and its start time (epoch seconds).
 */
public class SessionUtils {

    /**
     * Saves the token and the current time in whole seconds; for example, 12,345,678 ms gives
     * 12,345. The time is stored as a Long, so read it back with a Long default.
     */
    public static void start(String token, Context context) {
        SharedPreferenceUtil.savePreference(context, "session_token", token);
        SharedPreferenceUtil.savePreference(context, "session_start", System.currentTimeMillis() / 1000);
        LogUtils.d("SessionUtils", "session started");
    }
}
