package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.base.BaseResponse;
import com.obvadex.union.inner.SdkHolder;
import com.obvadex.union.task.LoginTask;
import com.obvadex.union.utils.MessageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

/**
 * The base of a channel plug-in: the hooks the channel overrides, and what every channel shares:
 * the login's verification with the union server, the signed-in user, and the results the game
 * hears through SdkHolder's listener.
 */
public abstract class AbsSdkPlugin {
    /** The union server's command that verifies a channel login. */
    private static final int CMD_TOKEN_VERIFY = 1101;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Context mContext;

    public AbsSdkPlugin(Context context) {
        mContext = context;
    }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public void onApplicationCreate(Application application) {
    }

    public void onEnterGame(RoleInfo roleInfo) {
    }

    public void onRoleInfoChange(RoleInfo roleInfo) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /** A channel without its own exit dialog lets the game exit at once. */
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        onExitListener.onExit();
    }

    /** Channel data for the pay order's infojson; none by default. */
    public String getPayInfoJson(PayInfo payInfo) {
        return "";
    }

    /** The channel's own pay order; null by default, so the order comes from the union server. */
    public PayResponse requestPayData(PayInfo payInfo) {
        return null;
    }

    /**
     * Verifies a channel login with the union server. Returns null when the server can't be
     * reached; otherwise the server's user id and token, or its refusal and message.
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String userId, Hashtable<String, Object> params) {
        params.put("cmd", CMD_TOKEN_VERIFY);
        params.put("uniquekey", userId);
        LoginTask.LoginResult result = new LoginTask().request(params);
        if (result == null) {
            return null;
        }
        TokenVerifyResponse resp = new TokenVerifyResponse();
        try {
            JSONArray replies = new JSONArray(result.getToken());
            for (int i = 0; i < replies.length(); i++) {
                JSONObject reply = replies.getJSONObject(i);
                if (reply.getInt("cmd") != CMD_TOKEN_VERIFY) {
                    continue;
                }
                resp.setMsg(reply.getString("message"));
                if (reply.getInt("code") == 1) {
                    JSONObject data = reply.getJSONObject("data");
                    resp.userId = data.getLong("userid");
                    resp.token = data.getString("token");
                    resp.setSuccess(true);
                }
                break;
            }
        } catch (JSONException e) {
            resp.setMsg(e.getMessage());
        }
        return resp;
    }

    /** The MD5 of the channel's account name, in hex: the user's key on the union server. */
    public static String createUniqueKey(String name) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static UserInfo createUsdkUserInfo(TokenVerifyResponse resp) {
        return new UserInfo(resp.getUserId(), resp.getToken());
    }

    public static void setCurrentUser(UserInfo user) {
        SdkHolder.setToken(user.getToken());
        SdkHolder.setUserId(user.getUserId());
    }

    public static Activity getCurrentActivity() {
        return SdkHolder.getActivity();
    }

    public static void notifyLoginSuccess(UserInfo user) {
        runOnUiThread(() -> SdkHolder.getListener().onLoginSuccess(user));
    }

    public static void notifyLoginFailed(String msg) {
        runOnUiThread(() -> SdkHolder.getListener().onLoginFailed(msg));
    }

    public static void notifyPaySuccess() {
        runOnUiThread(() -> SdkHolder.getListener().onPaySuccess());
    }

    public static void notifyPayFailed(String msg) {
        runOnUiThread(() -> SdkHolder.getListener().onPayFailed(msg));
    }

    public static void showMsg(String msg) {
        MessageUtil.show(msg);
    }

    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** Starts the app anew from its launcher activity and ends this process. */
    public static void restartApp(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(launch);
        Process.killProcess(Process.myPid());
    }

    public static class TokenVerifyResponse extends BaseResponse {
        private long userId;
        private String token;

        public long getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }

    public static class PayResponse extends BaseResponse {
        private String orderId;
        private String channelOrderId;
        private String payData;
        private String ext;
        private String flagMsg;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getChannelOrderId() {
            return channelOrderId;
        }

        public void setChannelOrderId(String channelOrderId) {
            this.channelOrderId = channelOrderId;
        }

        public String getPayData() {
            return payData;
        }

        public void setPayData(String payData) {
            this.payData = payData;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getFlagMsg() {
            return flagMsg;
        }

        public void setFlagMsg(String flagMsg) {
            this.flagMsg = flagMsg;
        }
    }
}
