// Stand-in for QuickSDK (sign-in and billing service): its Application, which keeps the context the SDK reads its config from.
package com.quicksdk;

import android.app.Application;
import android.content.Context;

public class QuickSdkApplication extends Application {
    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
