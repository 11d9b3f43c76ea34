/*
 * Remembers the device locale as a language code, captured once before the SDK switches the app's
 * language. When setup never ran, it falls back to the system locale.
 */
package com.common.lib.gameutils;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device language, used when no SDK language is stored.
 */
public class ActivityHelper {

    private static volatile String deviceLanguage;

    /**
     * Records the device locale from the first SDK screen, before changeAppLanguage overrides it.
     */
    public static void setup(Activity activity) {
        // Only the first call records a value; later calls would see the locale after any
        // override.
        if (deviceLanguage == null) {
            deviceLanguage = toCode(activity.getResources().getConfiguration().locale);
        }
    }

    /**
     * The device locale as language_COUNTRY, e.g. zh_TW or en_US.
     */
    public static String getLanguage() {
        if (deviceLanguage != null) {
            return deviceLanguage;
        }
        return toCode(Resources.getSystem().getConfiguration().locale);
    }

    /**
     * A zh locale with country TW gives "zh_TW"; a locale with no country, such as plain "en",
     * gives just "en".
     */
    private static String toCode(Locale locale) {
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }
}
