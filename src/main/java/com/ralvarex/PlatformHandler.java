/*
 * Bridges the game engine and the platform SDK in both directions. Static methods that take an
 * args string call the matching SDKManager action, and most of them return an empty string. Once
 * init has registered this object with EventDispatcher, each event it receives is wrapped as JSON
 * with "name" and "args" and sent to Unity's "Launcher" object through its "OnPlatformEvent"
 * method.
 */
package com.ralvarex;

import android.app.Activity;
import android.util.Log;

import com.ralvarex.game.SDKManager;
import com.ralvarex.game.event.EventDispatcher;
import com.ralvarex.game.event.EventListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHandler implements EventListener {
    /**
     * Created lazily on first use; the check and the assignment are not synchronized.
     */
    static PlatformHandler instance;

    public static PlatformHandler getInstance() {
        if (instance == null) {
            instance = new PlatformHandler();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Registers under the event name "*". The activity argument is not used.
        EventDispatcher.getInstance().registerEvent("*", this);
    }

    public static String getChannelName(String args) {
        String appChannel = SDKManager.getInstance().getChannelName();
        Log.w("JY Debug","getChannelName  "+appChannel);
        return appChannel;
    }

    /**
     * Finishes the activity and then kills the process outright, so nothing runs after this call.
     */
    public static void exit() {
        AppActivity.getInstance().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static String initSdk(String args) {
        SDKManager.getInstance().initSDK();
        return "";
    }

    public static String login(String args) {
        SDKManager.getInstance().login();
        return "";
    }

    public static String logout(String args) {
        SDKManager.getInstance().logout();
        return "";
    }

    public static String logoff(String args) {
        SDKManager.getInstance().logoff();
        return "";
    }

    public static String pay(String args) {
        SDKManager.getInstance().pay(args);
        return "";
    }

    /**
     * Unlike exit() with no arguments, this overload hands exit to the SDK and does not kill the
     * process here.
     */
    public static String exit(String args) {
        SDKManager.getInstance().exit();
        return "";
    }

    public static String kill(String args) {
        SDKManager.getInstance().kill();
        return "";
    }

    public static String agreement(String args) {
        SDKManager.getInstance().agreement(args);
        return "";
    }

    public static String submitRoleData(String args) {
        SDKManager.getInstance().submitRoleData(args);
        return "";
    }

    public static String questionnaire(String args) {
        SDKManager.getInstance().questionnaire(args);
        return "";
    }

    public static String openBrowser(String args) {
        SDKManager.getInstance().openBrowser(args);
        return "";
    }

    @Override
    public void onEvent(String name, String args) {
        // If a put fails, the exception is only printed and the object is still sent with whatever
        // fields it has.
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage("Launcher", "OnPlatformEvent", object.toString());
    }
}
