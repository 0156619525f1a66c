// Stand-in for the Wancms channel SDK (sign-in and billing service): a login dialog, a float view with a logout button, and pay, which answers unpaid unless a test's own call sets paid.
package com.wancms.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.wancms.sdk.domain.LoginErrorMsg;
import com.wancms.sdk.domain.LogincallBack;
import com.wancms.sdk.domain.LogoutcallBack;
import com.wancms.sdk.domain.OnLoginListener;
import com.wancms.sdk.domain.OnLogoutListener;
import com.wancms.sdk.domain.OnPaymentListener;
import com.wancms.sdk.domain.PaymentCallbackInfo;
import com.wancms.sdk.domain.PaymentErrorMsg;

import org.json.JSONObject;

import java.util.UUID;

public class WancmsSDKManager {
    private static WancmsSDKManager instance;
    private static boolean paid;

    private Activity activity;
    private Button floatView;

    public static synchronized WancmsSDKManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new WancmsSDKManager();
        }
        instance.activity = activity;
        return instance;
    }

    /** For tests only: whether the next payments succeed. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** The user types an account name: 登录 signs it in as it is, 取消 is a login error. */
    public void showLogin(Activity activity, OnLoginListener listener) {
        // Any typed account name is accepted without a password or server check, and the sign is a
        // random UUID that no channel could verify.
        EditText account = new EditText(activity);
        account.setHint("账号");
        new AlertDialog.Builder(activity).setTitle("Wancms 登录").setView(account).setCancelable(false)
                .setPositiveButton("登录", (dialog, which) -> {
                    LogincallBack callBack = new LogincallBack();
                    callBack.username = account.getText().toString();
                    callBack.sign = UUID.randomUUID().toString();
                    callBack.logintime = System.currentTimeMillis() / 1000;
                    listener.loginSuccess(callBack);
                })
                .setNegativeButton("取消", (dialog, which) -> listener.loginError(new LoginErrorMsg("取消登录")))
                .show();
    }

    public void showFloatView(OnLogoutListener listener) {
        recycle();
        floatView = new Button(activity);
        floatView.setText("注销");
        floatView.setOnClickListener(v -> {
            recycle();
            listener.logoutSuccess(new LogoutcallBack());
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void recycle() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    public void showPay(Activity activity, String roleId, String money, String serverId, String productDesc,
                        String productName, String attach, OnPaymentListener listener) {
        Log.i("Wancms", "pay " + money + " for " + productName + " role " + roleId + "@" + serverId + " attach " + attach);
        // The outcome depends only on the static flag from setPaid, which starts false, so each
        // payment fails with code -1 until a test sets it; no pay screen is shown.
        if (paid) {
            PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.money = money;
            info.msg = "paid";
            listener.paymentSuccess(info);
        } else {
            PaymentErrorMsg error = new PaymentErrorMsg();
            error.code = -1;
            error.msg = "unpaid";
            error.money = money;
            listener.paymentError(error);
        }
    }

    public void setRoleDate(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                            String serverName, JSONObject ext) {
        // Role data is only logged here and sent nowhere.
        Log.i("Wancms", "role " + roleId + " " + roleName + " level " + roleLevel + " server " + serverId + " " + serverName + " " + ext);
    }
}
