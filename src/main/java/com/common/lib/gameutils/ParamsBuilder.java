/*
 * Builds the request fields every call shares from the game parameters and device info in
 * DataStore. It also turns them, together with the stored token and a language, into query
 * parameters for web page urls.
 */
package com.common.lib.gameutils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.common.lib.bean.DataStore;
import com.common.lib.model.DeviceInfo;
import com.common.lib.model.GameParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields every request starts from: the game's ids and this device's details.
 */
public class ParamsBuilder {

    /**
     * A new map each call; callers add their own fields and HttpUtil adds the signing fields.
     */
    public static HashMap<String, String> create() {
        HashMap<String, String> params = new HashMap<>();
        GameParams gameParams = DataStore.getInstance().getGameParams();
        // Each group is left out whole when DataStore has not been given it, so a request made
        // before setup carries only the caller's own fields.
        if (gameParams != null) {
            params.put("pid", gameParams.getPid());
            params.put("gid", gameParams.getGameId());
            params.put("company_id", gameParams.getCompanyId());
        }
        DeviceInfo deviceInfo = DataStore.getInstance().getDeviceInfo();
        if (deviceInfo != null) {
            params.put("version", deviceInfo.getVersion());
            params.put("refer", deviceInfo.getRefer());
            params.put("device_brand", deviceInfo.getDevice_manufacturer());
            params.put("device_model", deviceInfo.getDevice_model());
            params.put("device_id", deviceInfo.getDevice_id());
            params.put("device_os", deviceInfo.getSystem_version());
        }
        return params;
    }

    /**
     * Appends the base fields, the stored token and the language to a web page url.
     */
    public static String buildUrl(String url, Context context) {
        // Parameter order follows HashMap iteration, so it can differ from one build to the next.
        Map<String, String> params = create();
        params.put("token", (String) SharedPreferenceUtil.getPreference(context, "token", ""));
        String language = LanguageUtils.getLanguage(context);
        // Falls back to the device language, for example "en_US", when the user chose none.
        params.put("language", TextUtils.isEmpty(language) ? ActivityHelper.getLanguage() : language);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Existing query parameters are kept and these are appended, so "page?a=1" becomes
            // "page?a=1&pid=...&token=...". A name already present in the url then appears twice.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
