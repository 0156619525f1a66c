/*
 * Connects the SDKWrapper calls of the app to the quicksdk library: login, logout, pay, role data,
 * agreements and exit become SDK calls, and the SDK's notifiers report back through the inherited
 * onInitResult, onLoginResult and onLogoutResult. init must run first, because sdkListener
 * registers the notifiers and then starts the SDK, and the inherited mActivity must already hold
 * the activity, since every SDK call passes it. Lifecycle and activity result calls reach the SDK
 * after the base class handles them. Data from the app arrives as JSON strings; a missing or
 * mistyped key makes the JSON call throw, which is caught and printed, so nothing is sent to the
 * SDK.
 */
package com.ralvarex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class QTSDKWrapper extends SDKWrapper{

    //TODO 这里配置quick分配的游戏private key和 product code
    private static final String ProductCode = "YOUR_PRODUCT_CODE";
    /**
     * ProductCode and this key are passed together to Sdk.init at the end of sdkListener.
     */
    private static final String ProductKey = "YOUR_PRODUCT_KEY";

    @Override
    public void init() {
        // Only sets up the notifiers and starts the SDK; login, pay and the rest rely on this
        // having run.
        sdkListener();
    }

    @Override
    public void login(){
        User.getInstance().login(mActivity);
    }

    /**
     * Builds the JSON for the app after a login or an account switch, from the SDK user, the
     * channel extra and getChannelName.
     */
    public void loginCallback(String type, UserInfo userInfo) {
        String channelName = getChannelName();
        String uid = userInfo.getUID();
        String token = userInfo.getToken();
        String username = userInfo.getUserName();

        String channel = Extend.getInstance().getExtrasConfig("channel");
        JSONObject content = new JSONObject();
        try {
            // uid is the channel extra put in front of the SDK uid, e.g. channel "ab" and SDK uid
            // "123" give "ab123", while sdk_uid keeps the bare "123".
            content.put("uid", channel+uid);
            content.put("channelName", channelName);
            content.put("token", token);
            content.put("sdk_uid", uid);
            content.put("sdk_username", username);
            content.put("sdk_channel", channel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "login" reports the JSON as a successful login; "switch" reports only a successful
        // logout and the JSON is not passed on; any other type reports nothing.
        if(type.equals("login")) {
            onLoginResult("success","","", content.toString());
        } else if(type.equals("switch")) {
            onLogoutResult("success", "", "");
        }
    }

    @Override
    public void logoff(){
    }

    @Override
    public void logout(){
       User.getInstance().logout(mActivity);
    }

    /**
     * value is JSON with an int type and a string url; type 1 opens ProtocolActivity, type 2 opens
     * PrivacyActivity, and any other type does nothing.
     */
    @Override
    public void agreement(String value){
        try{
            JSONObject content = new JSONObject(value);
            int agreement_type = content.getInt("type");
            String agreement_url = content.getString("url");
            switch (agreement_type) {
                case 1: {
                    Intent it = new Intent(mActivity, ProtocolActivity.class);
                    // An empty url is swapped for a fixed default before the activity starts;
                    // because a url extra is always put here, the activity's own fallback is not
                    // used on this path.
                    it.putExtra("url", agreement_url.equals("") ? "http://agreements.example/bprivacy.html" : agreement_url);
                    mActivity.startActivity(it);
                    break;
                }
                case 2:{
                    Intent it = new Intent(mActivity, PrivacyActivity.class);
                    it.putExtra("url", agreement_url.equals("") ? "http://agreements.example/bprivacy.html" : agreement_url);
                    mActivity.startActivity(it);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * value must hold every key read below, role fields for GameRoleInfo and order fields for
     * OrderInfo; both objects then go to Payment.pay with the activity, and a missing key throws
     * before pay is reached, so no payment starts.
     */
    @Override
    public void pay(String value){
        try{
            JSONObject jsonObject = new JSONObject(value);

            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(jsonObject.getString("serverId")); //设置服务器id
            gameRoleInfo.setServerName(jsonObject.getString("serverName")); //设置服务器名
            gameRoleInfo.setGameRoleName(jsonObject.getString("roleName")); //设置角色名
            gameRoleInfo.setGameRoleID(jsonObject.getString("roleId")); //设置角色id
            gameRoleInfo.setGameUserLevel(jsonObject.getString("roleLevel")); //角色等级
            gameRoleInfo.setVipLevel(jsonObject.getString("roleVip")); //设置vip等级
            gameRoleInfo.setGameBalance(jsonObject.getString("balance")); //设置角色拥有游戏内货币
            gameRoleInfo.setPartyName(jsonObject.getString("rolePartyName")); //设置工会名称
            gameRoleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime")); //设置角色创建时间


            OrderInfo orderInfo = new OrderInfo();//商品信息
            orderInfo.setGoodsName(jsonObject.getString("productName")); //设置购买的商品名
            orderInfo.setCpOrderID(jsonObject.getString("orderId")); //设置cp订单号
            orderInfo.setCount(jsonObject.getInt("productPrice")); //设置购买数量
            orderInfo.setAmount(jsonObject.getDouble("productPrice")); //设置支付总值
            orderInfo.setGoodsID(jsonObject.getString("productId")); //设置商品id
            orderInfo.setGoodsDesc(jsonObject.getString("productName")); //设置商品描述

                orderInfo.setPrice(1.00); //设置商品金价格
                orderInfo.setExtrasParams("");


            Payment.getInstance().pay(mActivity, orderInfo, gameRoleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitRoleData(String roleInfo){
        // Saved before parsing, so the raw string is kept even when the JSON below fails to parse.
        mLastRoleInfo = roleInfo;
        try{
            JSONObject jsonObject = new JSONObject(roleInfo);
            String type = jsonObject.getString("type");

            GameRoleInfo gameRoleInfo = new GameRoleInfo();
            gameRoleInfo.setServerID(jsonObject.getString("serverId")); //设置服务器id
            gameRoleInfo.setServerName(jsonObject.getString("serverName")); //设置服务器名
            gameRoleInfo.setGameRoleName(jsonObject.getString("roleName")); //设置角色名
            gameRoleInfo.setGameRoleID(jsonObject.getString("roleId")); //设置角色id
            gameRoleInfo.setGameBalance(jsonObject.getString("balance")); //设置角色拥有游戏内货币
            gameRoleInfo.setVipLevel(jsonObject.getString("roleVip")); //设置vip等级
            gameRoleInfo.setGameUserLevel(jsonObject.getString("roleLevel")); //角色等级
            gameRoleInfo.setPartyName(jsonObject.getString("rolePartyName")); //设置工会名称
            gameRoleInfo.setRoleCreateTime(jsonObject.getString("roleCreateTime")); //设置角色创建时间


            // Fields the JSON does not carry get fixed values: "0" for the ids and "无" for gender,
            // profession, guild role name and friend list.
            gameRoleInfo.setPartyId("0");  //设置工会id
            gameRoleInfo.setGameRoleGender("无"); //设置角色性别
            gameRoleInfo.setGameRolePower(jsonObject.getString("rolePower")); //设置角色战力
            gameRoleInfo.setPartyRoleId("0");  //设置角色在帮会的id
            gameRoleInfo.setPartyRoleName("无");  //设置角色在帮会的名称
            gameRoleInfo.setProfessionId("0"); //设置角色职业id
            gameRoleInfo.setProfession("无");  //设置角色职业名称
            gameRoleInfo.setFriendlist("无"); //设置好友关系列表


            // type "1" passes true as the last argument and any other type, e.g. "2", passes
            // false.
            User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo,
                    type.equals("1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit() {
        // When the SDK shows its own exit dialog, Sdk.exit is called at once; otherwise a local
        // dialog asks first and only its positive button calls Sdk.exit, while the negative one
        // just closes the dialog.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mActivity);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

            builder.setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定",
                            (dialog, which) -> Sdk.getInstance().exit(mActivity))
                    .setNegativeButton("取消", null).show();
        }
    }

    /**
     * Every notifier is registered before Sdk.init at the end, so the init result and all later
     * events find a listener.
     */
    public void sdkListener(){
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Init success and failure map to "success" and "fail"; the SDK's code and message
                // are dropped.
                onInitResult("success", "", "");
            }
            @Override
            public void onFailed(String code, String msg) {
                onInitResult("fail", "", "");
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A successful login without a user object reports nothing to the app.
                if (userInfo != null) {
                    loginCallback("login", userInfo);
                }
            }

            @Override
            public void onCancel() {
                onLoginResult("cancel", "", "", "");
            }

            @Override
            public void onFailed(String code, String msg) {
                // Only failure passes the SDK's code and message on; cancel reports empty ones.
                onLoginResult("fail", code, msg, "");
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Logout success reports "success"; a failed logout reports nothing.
                onLogoutResult("success", "", "");
            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    // A switch is reported through loginCallback with type "switch", which reports
                    // a logout.
                    loginCallback("switch", userInfo);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String code, String msg) {

            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
            }
            @Override
            public void onCancel(String cpOrderID) {
            }

            @Override
            public void onFailed(String cpOrderID, String code, String msg) { }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // After finish, System.exit(0) ends the whole process with status 0.
                finish();
                System.exit(0);
            }

            @Override
            public void onFailed(String code, String msg) { }
        });

        // Runs last, after every notifier above is in place.
        Sdk.getInstance().init(mActivity, ProductCode, ProductKey);

    }

    /**
     * A fixed name, sent as channelName in the login JSON.
     */
    @Override
    public String getChannelName(){
        return "chaomeng3";
    }

    public void real() {
    }

    /**
     * Each lifecycle override below calls the base class first and then the matching Sdk method,
     * passing mActivity where the Sdk method takes an activity.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        Sdk.getInstance().onCreate(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(mActivity);
    }


    @Override
    public void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(mActivity);
    }


    @Override
    public void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(mActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
        // Returns false whatever the SDK does with the result.
        return false;
    }


}
