/*
 * Adapts the WancmsSDKManager game SDK to the AbsSdkPlugin contract. Login shows the SDK's login
 * dialog, then verifies the returned username, sign and login time through tokenVerify on a
 * background thread, and then reports the user and shows the floating view. The manager is created
 * only in login, so pay, onResume, onDestroy and the role upload work on it only after a login has
 * run. The role fields cache the last non-empty values the game reported, and every report sends
 * the whole cached set. Pay takes its order fields from the JSON in the server pay data.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.wancms.sdk.WancmsSDKManager;
import com.wancms.sdk.domain.LoginErrorMsg;
import com.wancms.sdk.domain.LogincallBack;
import com.wancms.sdk.domain.LogoutErrorMsg;
import com.wancms.sdk.domain.LogoutcallBack;
import com.wancms.sdk.domain.OnLoginListener;
import com.wancms.sdk.domain.OnLogoutListener;
import com.wancms.sdk.domain.OnPaymentListener;
import com.wancms.sdk.domain.PaymentCallbackInfo;
import com.wancms.sdk.domain.PaymentErrorMsg;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class EGameZhiBaoWanSDKPlugin extends AbsSdkPlugin {
	/**
	 * Stays null until login creates it; pay, onResume and onDestroy check it, while
	 * onSubmitGameInfo uses it directly.
	 */
	private WancmsSDKManager sdkmanager;
	/**
	 * These defaults are replaced only by non-empty values in onSubmitGameInfo, so a partial role
	 * report keeps the earlier values.
	 */
	private String serverId = "1";
	private String roleLevel = "1";
	private String roleId = "1";
	private String roleName = "角色1";
	private String serverName = "1";
	
	public EGameZhiBaoWanSDKPlugin(Context context) {
			super(context);
		}
	
	/**
	 * Given to showFloatView, both after login and on each resume; a successful logout restarts
	 * the app through restartApp, and a logout error is ignored.
	 */
	private OnLogoutListener logoutListener = new OnLogoutListener() {
		@Override
		public void logoutSuccess(LogoutcallBack callBack) {
			restartApp(mContext);
		}
		@Override
		public void logoutError(LogoutErrorMsg errorMsg) {
		}
	};
	 /**
	 *
	 * 登录接口。
	 * 描述：调用SDK的登录接口实现相应的登录。若登录不成功，则调用notifyLoginFailed通知游戏;
	 * 若登录成功，则进行token验证! 成功则 调用createUsdkUserInfo（resp)
	 * 通知游戏，若验证不成功，则提示错误，并通知游戏登录失败.
	 *
	 */
	 @Override
	 public void login(Activity activity) {
		   // Every other user of the manager depends on this assignment, so a login must come
		   // before pay, resume handling or a role upload.
		   sdkmanager = WancmsSDKManager.getInstance(activity);
		   sdkmanager.showLogin(activity, new OnLoginListener() {
				@Override
				public void loginError(LoginErrorMsg errorMsg) {
					Log.i("egsdk", "登录失败：" + errorMsg.msg);
					notifyLoginFailed("登录失败：" + errorMsg.msg);
				}

				@Override
				public void loginSuccess(LogincallBack logincallback) {
					final String userName = logincallback.username;
					final String sign = logincallback.sign;
					final long loginTime = logincallback.logintime;
					Log.i("egsdk", "username = "+userName+", loginTime = "+loginTime);
					new Thread(new Runnable() {//开启子线程进行网络访问。
						@Override
						public void run() {
							try {
								String userid = AbsSdkPlugin
										.createUniqueKey(userName);
								Hashtable<String, Object> params = new Hashtable<String, Object>();
								params.put("username", userName);
								params.put("sign", sign);
								params.put("logintime", loginTime);
								// 使用token进行验证
								Activity activity = AbsSdkPlugin
										.getCurrentActivity();
								// tokenVerify blocks this worker thread. A null response and any
								// exception both end in the generic failure message, while an
								// unsuccessful response passes its own message to both showMsg and
								// notifyLoginFailed.
								AbsSdkPlugin.TokenVerifyResponse resp = tokenVerify(
										activity, userid, params);
								if (resp != null) {
									if (resp.isSuccess()) {
										final UserInfo ui = AbsSdkPlugin
												.createUsdkUserInfo(resp);
										// The user is stored and reported first; the floating view
										// is then posted to the UI thread because this code is
										// still on the worker thread.
										setCurrentUser(ui);
										AbsSdkPlugin.notifyLoginSuccess(ui);
										   runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (sdkmanager!=null) {
														sdkmanager.showFloatView(logoutListener);
													}
												}
											});
									} else {
										AbsSdkPlugin.showMsg(resp.getRespMsg());
										AbsSdkPlugin.notifyLoginFailed(resp
												.getRespMsg());
									}
								} else {
									AbsSdkPlugin.notifyLoginFailed("登录失败.");
								}
							} catch (Exception e) {
								e.printStackTrace();
								AbsSdkPlugin.notifyLoginFailed("登录失败.");
							}
						}
					}).start();
				}
			});
	 }
	
	@Override
	public void onApplicationCreate(Application application) {
	}
	@Override
	public void onDestroy(Activity activity) {
		// recycle is called only when a login has created the manager; otherwise there is nothing
		// to release.
		if (sdkmanager!=null) {
			sdkmanager.recycle();
		}
		super.onDestroy(activity);
	}
	@Override
	public void onResume(Activity activity) {
		if (sdkmanager!=null) {
			sdkmanager.showFloatView(logoutListener);
		}
		super.onResume(activity);
	}
	
	/* 支付接口 */
	@Override
	public void pay(Activity activity, PayInfo payParams) {
		String serverPayData = payParams.getServerPayData();
		// Both conditions must hold: the manager comes from login and the JSON from the server pay
		// data. Otherwise the method returns without calling showPay or any notify method.
		if(!TextUtils.isEmpty(serverPayData) && sdkmanager!=null){
			try {
				// Malformed JSON throws here and ends in notifyPayFailed through the catch; a
				// missing key does not throw, because optString returns an empty string.
				JSONObject job = new JSONObject(serverPayData);
				String money = job.optString("money");
				String productname = job.optString("productname");
				// The PayInfo product name wins over the JSON one; for example, an empty PayInfo
				// name with a JSON name of "gem" sends "gem".
				String productname1 = TextUtils.isEmpty(payParams.getProductName()) ? productname :  payParams.getProductName();
				String productdesc = job.optString("productdesc");
				String roleid = job.optString("roleid");
				String serverid = job.optString("serverid");
				String attach = job.optString("attach");

				Log.i("egsdk", "money = "+money+", roleid = "+roleid+",serverid = "+serverid+",productname = "+productname1);
				// The listener turns the SDK's success and error callbacks into notifyPaySuccess
				// and notifyPayFailed, so each showPay call reports back through one of the two.
				sdkmanager.showPay(activity, roleid, money,serverid, productdesc, productname1, attach, new OnPaymentListener() {
					@Override
					public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
						Log.i("egsdk", "充值成功" + callbackInfo.money + "消息提示:"+callbackInfo.msg);
						notifyPaySuccess();
					}
					
					@Override
					public void paymentError(PaymentErrorMsg errorMsg) {
						Log.i("egsdk", "失败code:" + errorMsg.code + "  ErrorMsg:"+ errorMsg.msg + "  金额" + errorMsg.money);
						notifyPayFailed("支付失败..");
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("egsdk", e.getMessage() +"");
				notifyPayFailed("支付失败.");
			}
			
		}
	}
	
	
	/* 进入游戏后上报角色信息 */
	@Override
	public void onEnterGame(RoleInfo gameInfo) {
		// Entering the game and a role change both go through the same upload, so each sends the
		// full cached role data.
		onSubmitGameInfo(gameInfo);
	}
	
	@Override
	public void onRoleInfoChange(RoleInfo gameInfo) {
		onSubmitGameInfo(gameInfo);
	}

	/**
	 * 角色信息上传接口 .方法名onSubmitGameInfo 一个参数 RoleInfo
	 * 描述：将当前登录用户的角色相关信息上报到SDK。 游戏给出的信息不全时沿用之前的值.
	 */
	public void onSubmitGameInfo(RoleInfo gameInfo){
		try {
			// An empty serverId keeps the previous value, as the other fields do.
			serverId = TextUtils.isEmpty(gameInfo.getServerId()) ? serverId : gameInfo.getServerId();
		} catch (Exception e) {
		}
		roleLevel = TextUtils.isEmpty(gameInfo.getRoleLevel()) ? roleLevel : gameInfo.getRoleLevel();
		roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? roleId : gameInfo.getRoleId();
		// When the game gives no role name, the cached name is kept, and the role id is used if
		// that is empty; the server name falls back to the server id in the same way. For example,
		// with an empty cached name and roleId 42, an empty reported name sets roleName to 42.
		roleName = TextUtils.isEmpty(gameInfo.getRoleName()) ? ( TextUtils.isEmpty(roleName) ? roleId : roleName ): gameInfo.getRoleName();
		serverName = TextUtils.isEmpty(gameInfo.getServerName()) ? ( TextUtils.isEmpty(serverName) ? serverId : serverName ): gameInfo.getServerName();
		
		try {
			// A fixed JSON object is sent as the extra data to setRoleDate. Only JSONException is
			// caught, so any other exception from the call reaches the caller.
			String json = "{\"a\":\"123456\",\"b\":{\"a\":\"21612\"}}";
			JSONObject tExt = new JSONObject(json);
			sdkmanager.setRoleDate(getCurrentActivity(), roleId, roleName, roleLevel, serverId, serverName, tExt);
			Log.i("egsdk", "角色信息提交成功");
		} catch (JSONException e) {
			Log.i("egsdk", "e："+ e.getMessage());
			e.printStackTrace();
		}
	}
	
	/* 退出接口 */
	@Override
	public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
		// Exit adds no SDK-specific handling and leaves it all to AbsSdkPlugin.
		super.exit(activity, roleInfo, onExitListener);
	}
}
