/*
 * Splash screen that takes over once the quicksdk splash stops: it shows activity_splash for
 * SPLASH_DURATION milliseconds and then opens AppActivity. Unless the SP_PRIVACY flag read through
 * SPUtil is already true, it first calls Sdk.showPrivace and goes on only from that call's success
 * callback, which stores true so later launches skip the call. The failure callback ends the
 * process instead.
 */
package com.ralvarex.game;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Process;

import com.dfqyzzblm.zbw.R;
import com.ralvarex.AppActivity;
import com.ralvarex.game.util.SPUtil;
import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;

public class QTSplashActivity extends QuickSdkSplashActivity {

    private static int SPLASH_DURATION = 2000;
    private final String SP_PRIVACY = "sp_privacy";
    private final Handler handler = new Handler();

    @Override
    public void onSplashStop() {
        // 开发自己的闪屏页逻辑
        showSplash();
    }

    // 白色背景
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    private void showSplash(){
        // A duration of 0 skips the layout and the delay and goes straight to the flag check.
        if(SPLASH_DURATION == 0){
            startAppActivity();
            return;
        }

        setContentView(R.layout.activity_splash);

        // With the default 2000, the consent check runs two seconds after the layout is shown,
        // unless this screen is destroyed first, as on Back.
        handler.postDelayed(() -> startAppActivity(), SPLASH_DURATION);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed start, so a destroyed splash screen does not open AppActivity
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startAppActivity(){
        // Reads false when nothing is stored, so a first launch goes through Sdk.showPrivace.
        Boolean lastPermission = (Boolean) SPUtil.get(QTSplashActivity.this, SP_PRIVACY, false);

        if(!lastPermission) {
            Sdk.getInstance().showPrivace(this, new BaseCallBack() {
                @Override
                public void onSuccess(Object... args) {
                    SPUtil.put(QTSplashActivity.this, SP_PRIVACY, true);
                    startActivity(new Intent(getApplication(), AppActivity.class));
                    // A transition of 0, 0 switches to AppActivity with no animation.
                    overridePendingTransition(0, 0);
                    finish();
                }

                @Override
                public void onFailed(Object... args) {
                    // Failure finishes this screen and kills the process, so AppActivity is not
                    // started.
                    finish();
                    Process.killProcess(Process.myPid());
                }
            });
        } else {
            startActivity(new Intent(getApplication(), AppActivity.class));
            overridePendingTransition(0, 0);
            finish();
        }

    }
}
