/*
 * Process-wide singleton over the private "settings" preferences file. Each init call replaces the
 * instance, and getInstance returns null until init has run.
 */
package com.jalmelio.video.misc.settings;

import android.content.Context;
import android.content.SharedPreferences;

/** App-wide settings kept in SharedPreferences; VideoApp hands it the application context. */
public class SettingsStore {

    private static SettingsStore instance;
    private final SharedPreferences preferences;

    private SettingsStore(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is used so the preferences do not depend on the component that
        // called init.
        instance = new SettingsStore(context.getApplicationContext());
    }

    public static SettingsStore getInstance() {
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, while getBoolean sees the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
