/*
 * Stores every value as text in one private preferences file, so put and get on the same key
 * round-trip as strings.
 */
package com.talvebex.punchclock.Units;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single text values in the app's SharedPreferences.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // String.valueOf turns any value into text, so storing 5 stores "5". apply writes in the
        // background.
        prefs(context).edit().putString(key, String.valueOf(value)).apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // Returns the stored String typed as Object, which callers turn back with toString().
        return prefs(context).getString(key, String.valueOf(defaultValue));
    }
}
