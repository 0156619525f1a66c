/*
 * Application class whose onCreate only runs the quicksdk base application's onCreate.
 */
package com.ralvarex.game;

import com.quicksdk.QuickSdkApplication;

public class QTApplication extends QuickSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
