/*
 * Wraps one private preferences file. getPreference converts a stored value to the type of the
 * default, savePreference picks the put method from the value's runtime type, and the account list
 * is kept as a single JSON string.
 */
package com.common.lib.gameutils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.lib.model.CachedAccountBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Every SDK key lives in one private preferences file.
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "game_sdk_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value as the class of def (String, Long, Integer...), or def when the key is absent.
     */
    public static Object getPreference(Context context, String key, Object def) {
        Object value = preferences(context).getAll().get(key);
        if (value == null) {
            return def;
        }
        // Numbers convert between Long and Integer: a stored int 5 read with default 0L gives 5L,
        // while a long too big for an int is truncated by intValue.
        if (def instanceof Long && value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (def instanceof Integer && value instanceof Number) {
            return ((Number) value).intValue();
        }
        // A String default turns any stored value into text; for example, a stored Long 123 comes
        // back as "123".
        if (def instanceof String) {
            return value.toString();
        }
        // For any other default, the stored object comes back unchanged, so the caller's cast must
        // match what was saved.
        return value;
    }

    /**
     * Stores the value under its runtime type; null removes the key.
     */
    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types without their own put method are stored as text; for example, Double 1.5
            // becomes the string "1.5".
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * The remembered accounts, most recent first; an empty list when none is stored.
     */
    public static List<CachedAccountBean> getSelectBean(Context context, String key) {
        String json = preferences(context).getString(key, null);
        // Malformed JSON makes Gson throw, and that exception reaches the caller. A stored "null"
        // parses to null and comes back as an empty list.
        List<CachedAccountBean> list = json == null ? null
                : new Gson().<List<CachedAccountBean>>fromJson(json, new TypeToken<ArrayList<CachedAccountBean>>() {
                }.getType());
        return list == null ? new ArrayList<CachedAccountBean>() : list;
    }

    public static void putSelectBean(Context context, List<CachedAccountBean> list, String key) {
        // A null list is written as "null", which getSelectBean reads back as an empty list.
        preferences(context).edit().putString(key, new Gson().toJson(list)).apply();
    }
}
