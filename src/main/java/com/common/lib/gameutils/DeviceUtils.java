/*
 * Supplies the device details sent with requests: an identifier that stays the same across calls,
 * plus manufacturer, model and OS release from Build.
 */
package com.common.lib.gameutils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {

    /**
     * ANDROID_ID; where the device gives none, a random id made once and kept in the preferences.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = (String) SharedPreferenceUtil.getPreference(context, "device_uuid", "");
            // The fallback id is created once and saved, so later calls, with ANDROID_ID still
            // empty, return the same value.
            if (TextUtils.isEmpty(id)) {
                // A UUID string has 36 characters; dropping its four hyphens leaves 32 hex digits.
                id = UUID.randomUUID().toString().replace("-", "");
                SharedPreferenceUtil.savePreference(context, "device_uuid", id);
            }
        }
        return id;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
