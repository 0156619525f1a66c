package com.obvadex.union.inner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obvadex.union.api.SdkListener;
import com.obvadex.union.link.AbsSdkPlugin;

/**
 * The union layer's state: the context and current activity, the channel plug-in, the game's
 * listener and the signed-in user's token and id.
 */
public class SdkHolder {
    private static Context context;
    private static Activity activity;
    private static AbsSdkPlugin sdkPlugin;
    private static SdkListener listener;
    private static String token;
    private static long userId;

    /**
     * The layer's start: creates the plug-in that the settings name and lets it see the
     * application. The listener hears login and pay results.
     */
    public static void init(Activity activity, SdkListener listener) {
        context = activity.getApplicationContext();
        SdkHolder.activity = activity;
        SdkHolder.listener = listener;
        String plugin = SdkConfig.get("plugin");
        try {
            sdkPlugin = (AbsSdkPlugin) Class.forName(plugin).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create the plug-in " + plugin, e);
        }
        sdkPlugin.onApplicationCreate(activity.getApplication());
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        SdkHolder.activity = activity;
    }

    public static AbsSdkPlugin getSdkPlugin() {
        return sdkPlugin;
    }

    public static SdkListener getListener() {
        return listener;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        SdkHolder.token = token;
    }

    public static long getUserId() {
        return userId;
    }

    public static void setUserId(long userId) {
        SdkHolder.userId = userId;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
