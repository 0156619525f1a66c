// Stand-in for QuickSDK (sign-in and billing service): init, the privacy consent dialog, exit and the lifecycle hooks.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quicksdk.notifier.ExitNotifier;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    /** Answers through the InitNotifier: an empty product code or key fails. */
    public void init(Activity activity, String productCode, String productKey) {
        QuickSDK sdk = QuickSDK.getInstance();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                sdk.initNotifier.onFailed("-1", "product code or key is empty");
            } else {
                sdk.initNotifier.onSuccess();
            }
        });
    }

    public void showPrivace(Activity activity, BaseCallBack callBack) {
        new AlertDialog.Builder(activity).setTitle("隐私政策").setMessage("请阅读并同意用户协议与隐私政策")
                .setPositiveButton("同意", (dialog, which) -> callBack.onSuccess())
                .setNegativeButton("拒绝", (dialog, which) -> callBack.onFailed())
                .setCancelable(false).show();
    }

    /** With the channel's own exit dialog the user confirms there; otherwise the exit is at once. */
    public void exit(Activity activity) {
        ExitNotifier notifier = QuickSDK.getInstance().exitNotifier;
        if (QuickSDK.getInstance().isShowExitDialog()) {
            new AlertDialog.Builder(activity).setTitle("QuickSDK").setMessage("确定退出游戏吗？")
                    .setPositiveButton("退出", (dialog, which) -> notifier.onSuccess())
                    .setNegativeButton("取消", null).show();
        } else {
            notifier.onSuccess();
        }
    }

    /**
     * These lifecycle hooks have empty bodies in this stub, unlike QuickSDK, where the game calls
     * them from its activity's callbacks so the channel SDK hears each one.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
