/*
 * Stand-in for the push service's cache: the application context the service was registered with.
 */
package com.tencent.android.tpush.service.cache;

import android.content.Context;

public class CacheManager {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
