/* Stand-in for the sign-in service (not rebuilt): login signs in a stand-in user at once and remembers it. */
package com.jalmelio.authlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AuthUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("auth", Context.MODE_PRIVATE);
    }

    public static boolean isLogin(Context context) {
        return getUserName(context) != null;
    }

    public static String getUserName(Context context) {
        return preferences(context).getString("user", null);
    }

    public static void login(Activity activity) {
        preferences(activity).edit().putString("user", "访客").apply();
    }
}
