/*
 * Main game activity, built on Unity's player activity, that forwards each lifecycle, result,
 * permission, configuration, state and input callback to SDKManager. It keeps its latest instance
 * in a static field for other code to reach. On creation it lets the window extend into the
 * display cutout on Android 9 and later, keeps the screen on, and registers PlatformHandler before
 * initialising SDKManager. For key and touch input, and for activity results, the SDK's boolean
 * answer decides whether the default handling still runs.
 */
package com.ralvarex;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ralvarex.game.PluginManager;
import com.ralvarex.game.SDKManager;
import com.unity3d.player.UnityPlayerActivity;

public class AppActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate and never cleared, so it holds the most recently created activity.
     */
    public static AppActivity mInstance;

    public static AppActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before PlatformHandler and SDKManager are initialised, so any code they run through
        // getInstance sees this activity.
        mInstance = this;

        //适配刘海屏 9以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Short-edges mode lets content draw into the cutout area on the screen's short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // keep screen on
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // init platform
        PlatformHandler.getInstance().init(this);

        SDKManager.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a focus gain to the base class on every resume, in addition to the normal focus
        // callback.
        super.onWindowFocusChanged(true);
        SDKManager.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is shut down before the base class tears the activity down, while the activity
        // is still whole.
        SDKManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plugin manager always sees the result. The base class sees it only when SDKManager
        // returns true.
        PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (SDKManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK receives permission results before the base class does.
        SDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKManager.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKManager.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKManager.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        SDKManager.getInstance().onWindowFocusChanged(focus);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Only the base class reacts to multi-window changes; the SDK is not told about them.
        System.out.println("enter");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true return from the SDK consumes the event, and the base class never sees it.
        if (SDKManager.getInstance().dispatchKeyEvent(event))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (SDKManager.getInstance().dispatchTouchEvent(event))
            return true;
        return super.dispatchTouchEvent(event);
    }
}
