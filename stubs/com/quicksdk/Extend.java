// Stand-in for QuickSDK (sign-in and billing service): the extras config, read from the manifest's application meta-data.
package com.quicksdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public String getExtrasConfig(String key) {
        try {
            ApplicationInfo info = QuickSdkApplication.context.getPackageManager().getApplicationInfo(
                    QuickSdkApplication.context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
