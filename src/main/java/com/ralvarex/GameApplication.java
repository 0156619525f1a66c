/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package com.ralvarex;

import android.app.Application;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
