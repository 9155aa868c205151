/*
 * Stand-in for the push service (not served here): the application context the service was
 * registered with, and the device's push token, made once and kept in the app's preferences.
 */
package com.tencent.android.tpush.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CacheManager {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getToken() {
        SharedPreferences prefs = sContext.getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
