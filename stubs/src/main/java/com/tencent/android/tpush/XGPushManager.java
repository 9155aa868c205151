/*
 * Stand-in for the push service's client (not served here): registering keeps the context and
 * gives the device its token.
 */
package com.tencent.android.tpush;

import android.content.Context;

import com.tencent.android.tpush.service.cache.CacheManager;

public class XGPushManager {
    public static void registerPush(Context context) {
        CacheManager.setContext(context.getApplicationContext());
        XGPushConfig.getToken(context);
    }
}
