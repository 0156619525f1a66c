/*
 * Wraps one private preferences file so callers pass plain Objects, and the runtime type of the
 * value or default picks the accessor. A non-Boolean default such as 5 comes back as the String
 * "5" when the key is absent, and null passes through as null on both paths.
 */
package com.ralvarex.game.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in SharedPreferences: a Boolean default or value is a
 * boolean preference, anything else a string.
 */
public class SPUtil {
    private static final String FILE_NAME = "game_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply() updates the in-memory preferences at once and writes the file later, so a get
        // right after this call already sees the new value.
        editor.apply();
    }
}
