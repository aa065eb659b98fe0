/*
 * Static helpers that read, write and wipe string entries in a named private SharedPreferences
 * file; writes use apply, so they return at once and reach disk asynchronously.
 */
package com.easemob.easeui.tools;

import android.content.Context;

/**
 * SharedPreferences 的存取
 */
public class SharedUtils {

    public static String getValue(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValue(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void clearValue(Context context, String name) {
        // Removes every key in the named file, not a single entry.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
