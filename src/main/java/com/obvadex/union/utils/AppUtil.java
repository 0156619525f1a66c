package com.obvadex.union.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.inner.SdkConfig;
import com.obvadex.union.inner.SdkHolder;
import com.obvadex.union.link.AbsSdkPlugin;

public class AppUtil {

    /** Hands the payment, with its server data, to the channel plug-in. */
    public static void doPay(Activity activity, PayInfo payInfo) {
        SdkHolder.getSdkPlugin().pay(activity, payInfo);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the app targets Android 8.0 (API 26) or later. */
    public static boolean isHighTargetSdk() {
        return SdkHolder.getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }

    /** Whether the plug-in pays at once, with no order from the union server: the directPay setting. */
    public static boolean isDirectPay(AbsSdkPlugin plugin) {
        return plugin != null && Boolean.parseBoolean(SdkConfig.get("directPay"));
    }
}
