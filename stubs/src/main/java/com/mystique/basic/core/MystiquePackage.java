// Replacement of the outside library com.mystique.basic (not served here): the installed
// package's version, as BasicSDK.getMystiquePackage() hands it to SDKUtils.
package com.mystique.basic.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class MystiquePackage {

    private final Context context;

    MystiquePackage(Context context) {
        this.context = context;
    }

    private PackageInfo info() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public int getVersionCode() {
        PackageInfo info = info();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionText() {
        PackageInfo info = info();
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
