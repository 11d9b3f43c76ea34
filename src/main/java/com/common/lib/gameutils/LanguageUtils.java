/*
 * Stores and reads the user's chosen SDK language under a single preference key. ParamsBuilder
 * uses the device language whenever this returns "".
 */
package com.common.lib.gameutils;

import android.content.Context;

/**
 * The language chosen through gamelanguageSwitch (zh_CN, zh_TW, en_US), kept in the SDK preferences.
 */
public class LanguageUtils {

    private static final String KEY_LANGUAGE = "language";

    /**
     * The stored language, or "" when none was chosen or context is null.
     */
    public static String getLanguage(Context context) {
        if (context == null) {
            return "";
        }
        return (String) SharedPreferenceUtil.getPreference(context, KEY_LANGUAGE, "");
    }

    /**
     * Passing null removes the key, after which getLanguage returns "".
     */
    public static void setLanguage(Context context, String language) {
        SharedPreferenceUtil.savePreference(context, KEY_LANGUAGE, language);
    }
}
