/*
 * Stores the login token through SharedPreferenceUtil; a null token removes the key.
 */
package com.common.lib.gameutils;

import android.content.Context;

import com.common.lib.gameconfig.GameConstant;

public class TokenCacheUtils {

    /**
     * Keeps the login token under the SDK's token key.
     */
    public static void saveToken(Context context, String token) {
        SharedPreferenceUtil.savePreference(context, GameConstant.KEY_TOKEN, token);
    }
}
