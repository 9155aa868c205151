package org.cocos2dx.lua;

import com.sdk.util.SDKUtils;

import brasaria.android.channels.analyticsInfo.Brasaria_Analytics_Application;

/**
 * The application: keeps itself for the analytics plug-in and starts the device library.
 */
public class AppApplication extends Brasaria_Analytics_Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SDKUtils.setApplication(this);
        SDKUtils.onApplicationCreate();
    }
}
