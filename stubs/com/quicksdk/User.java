// Stand-in for QuickSDK (sign-in and billing service): signs in the device's guest account, kept in preferences, and logs the role data it is given.
package com.quicksdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    /**
     * Signs in at once as a guest whose id is kept in preferences, with no login screen or server
     * check, and always reports success.
     */
    public void login(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("quicksdk", Activity.MODE_PRIVATE);
        String uid = prefs.getString("guest", null);
        if (uid == null) {
            uid = Long.toString(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE, 36);
            prefs.edit().putString("guest", uid).apply();
        }
        UserInfo user = new UserInfo();
        user.setUID(uid);
        user.setUserName("guest_" + uid);
        user.setToken(UUID.randomUUID().toString());
        new Handler(Looper.getMainLooper()).post(() -> QuickSDK.getInstance().loginNotifier.onSuccess(user));
    }

    public void logout(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> QuickSDK.getInstance().logoutNotifier.onSuccess());
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreateRole) {
        Log.i("QuickSDK", "role " + role + " create=" + isCreateRole);
    }
}
