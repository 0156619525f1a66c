package com.ralvarex.game.plugins;

import android.app.Application;
import android.content.Intent;

import java.util.Vector;

/**
 * A plug-in that PluginManager loads by name: it is initialised with the application, runs named
 * methods for the game and hears the host activity's callbacks, which do nothing by default.
 */
public abstract class Plugin {

    public abstract void init(Application application);

    public abstract void execute(String methodName, Vector params);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }
}
