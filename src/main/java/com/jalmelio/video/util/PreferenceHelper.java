/*
 * Reads and writes single values in the app-private preference file "preference". The runtime
 * class of the default (get) or the value (put) picks the typed accessor. put saves with apply(),
 * so the file is written in the background, while later reads in the process already see the new
 * value.
 */
package com.jalmelio.video.util;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences values typed by the default (get) or the value (put). */
public class PreferenceHelper {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // Anything that is not a Boolean or Integer is read as a String. A null default takes this
        // path and yields null for a missing key, while a Long or Float default fails the cast.
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
