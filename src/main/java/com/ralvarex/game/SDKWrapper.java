/*
 * Base for platform SDK adapters: subclasses implement init, the account calls, pay,
 * submitRoleData, agreement and getChannelName, and override the empty lifecycle and input hooks
 * as they need. The on...Result methods turn a platform report into a game event. Each one logs
 * its inputs, packs them into a JSON object (mostly result, message and trace) and sends its
 * string to EventDispatcher under an event name starting with "sdk_". exit, finish and kill use
 * mActivity, which onCreate sets, so onCreate must run first.
 */
package com.ralvarex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralvarex.PlatformHandler;
import com.ralvarex.game.event.EventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKWrapper {
	
	protected String mLastRoleInfo = "";
	/**
	 * Holds the info string of the latest login reported as "success".
	 */
	protected String mLastLoginedInfo = "";
	protected boolean mIsLogined = false;
	/**
	 * onInitResult clears mIsIniting and sets mIsInited for either result.
	 */
	protected boolean mIsIniting = false;
	protected boolean mIsInited = false;
	protected Activity mActivity = null;
	

	public abstract void init();

	public abstract String getChannelName();
	
	public abstract void login();
	
	public abstract void logout();
	
	public abstract void logoff();

	public void exit(){
		// Cancel closes the dialog with no action and confirm calls PlatformHandler.exit();
		// because the dialog is cancelable, back or an outside tap also dismisses it.
		new AlertDialog.Builder(mActivity).setTitle("系统提示").setMessage("是否退出游戏？").setNegativeButton("取消", (dialog, which) -> {
		})
				.setPositiveButton("确定", (dialog, which) -> PlatformHandler.exit()).setCancelable(true).show();
	}

	public void finish(){
		mActivity.finish();
	}

	public void kill(){
		// System.exit(0) ends the whole process right after finish is requested.
		mActivity.finish();
		System.exit(0);
	}
	
	public abstract void pay(String data);
	
	public abstract void submitRoleData(String data);

	public abstract void agreement(String data);

	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		// The base returns true for every request; a subclass that handles results must override
		// it.
		return true;
	}
	
	/**
	 * Called from the retry button of the init-failure dialog; it is empty here, so a retry does
	 * nothing unless a subclass overrides it.
	 */
	public void reinitialization(){
		
	}
	
	public void bindFB(int paramInt){
		
	}
	
	public void showUserCenter(){
		
	}

	public void  showCustomerService(){
		
	}

	public void onCreate(Activity activity, Bundle savedInstanceState){
		mActivity = activity;
	}
	

	public void onWindowFocusChanged(boolean hasFocus){
		
	}
	
	public boolean dispatchKeyEvent(KeyEvent event){
		return false;
	}
	
	public  boolean dispatchTouchEvent(MotionEvent event){
		return false;
	}
	
	public void onNewIntent(Intent intent){
		
	}
		
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		
	}
	
	public void onConfigurationChanged(Configuration newConfig){
		
	}
	
	public void onStart(){
		
	}
	
	public void onRestart(){
		
	}
	
	public void onPause(){
		
	}
	
	public void onResume(){
		
	}
		
	public void onStop(){
	
	}
	
	public void onDestroy(){
		
	}
	
	public void onSaveInstanceState(Bundle outState){
		
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState){
		
	}

	// 初始化成功/失败
	public void onInitResult(String result,String message,String trace)
	{
		// Both flags change even when result is "fail", so mIsInited means a result arrived, not
		// that init succeeded.
		mIsIniting = false;
		mIsInited = true;

		Log.e("SDKManager","onInitResult -- result: "+result +"  message: "+message + "  trace: "+trace + "_____");

		// On "fail", a dialog that can't be cancelled and offers only a retry button is shown on
		// the UI thread; the event below is still dispatched for either result.
		if(result.equals("fail")){
			mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity).setTitle("初始化").setMessage("游戏初始化失败！")
					.setPositiveButton("重试", (dialog, which) -> reinitialization())
					.setCancelable(false)
					.show());
		}
		
		try {
			JSONObject obj=new JSONObject();
			obj.put("result",result);
			obj.put("message",message);			
			obj.put("trace",trace);
	
			EventDispatcher.getInstance().dispatchEvent("sdk_init_result", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param result  	: success or fail
	 * @param message		: 错误的信息
	 * @param trace		: 错误的类型
	 * @param info     : 返回给游戏的信息：JSON字符串
	 */
	// 登录成功/失败
	public void onLoginResult(String result,String message,String trace,final String info)
	{
		// On success the raw info is stored in mLastLoginedInfo before the event is built; the
		// event itself is dispatched on the UI thread.
		Log.e("SDKManager","onLoginResult -- result: "+result+"  message: "+message+"  trace: "+trace+"  info: "+info+"_____");

		if(result.equals("success")){
			mLastLoginedInfo = info;
		}
		mActivity.runOnUiThread(()-> {
			try {
				JSONObject obj=new JSONObject();
				obj.put("result",result);
				// A non-empty info must be a JSON object string; otherwise the JSONException is
				// caught and printed, and no login event is sent. Example: info "{}" gives
				// "info":{} in the event, while "" leaves the key out.
				if(!info.equals(""))
					obj.put("info", new JSONObject(info));
				obj.put("message",message);
				obj.put("trace",trace);

				EventDispatcher.getInstance().dispatchEvent("sdk_login_result", obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
	}

	public void onLogoutResult(String result,String message,String trace)
	{
		Log.e("SDKManager","onLogoutResult -- result: "+result+"  message: "+message+"  trace: "+trace+"_____");

		try {
			JSONObject obj=new JSONObject();
			obj.put("result",result);
			obj.put("message",message);
			obj.put("trace",trace);

			EventDispatcher.getInstance().dispatchEvent("sdk_logout_result", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onLogoffResult(String result,String message,String trace){
		Log.e("SDKManager","onLogoffResult -- result: "+result+"  message: "+message+"  trace: "+trace+"_____");

		try {
			JSONObject obj=new JSONObject();
			obj.put("result",result);
			obj.put("message",message);
			obj.put("trace",trace);

			EventDispatcher.getInstance().dispatchEvent("sdk_logoff_result", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	// 支付成功/失败 
	public void onPayResult(String result, String message,String trace, String info)
	{
		Log.e("SDKManager","onPayResult -- result: "+result+"  message: "+message+"  trace: "+trace+"  info: "+info+"_____");

		try {
			JSONObject obj=new JSONObject();
			obj.put("result",result);
			// Same rule as login: invalid JSON in info means no pay event, but this dispatch
			// happens on the calling thread.
			if(!info.equals(""))
				obj.put("info", new JSONObject(info));
			obj.put("message",message);
			obj.put("trace",trace);

			Log.e("SDKManager",obj.toString());
			EventDispatcher.getInstance().dispatchEvent("sdk_pay_result", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void onExitResult(String result, String message,String trace)
	{
		Log.e("SDKManager","onExitResult -- result: "+result+"  message: "+message+"  trace: "+trace+"_____");

		// A "fail" result is only logged; any other result reaches the game as sdk_exit_result.
		if(result.equals("fail")){

		}else{
			try {
				JSONObject obj=new JSONObject();
				obj.put("result",result);
				obj.put("message",message);
				obj.put("trace",trace);
				EventDispatcher.getInstance().dispatchEvent("sdk_exit_result", obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onAgreementResult(String result, int code, String html)
	{
		Log.e("SDKManager","onAgreementResult -- result: "+result+"  type: "+code+"  info: "+html+"_____");

		try {
			JSONObject obj=new JSONObject();
			obj.put("result",result);
			// Unlike login and pay, html is added as a plain string, and code goes under "type" in
			// place of message and trace.
			if(!html.equals(""))
				obj.put("info", html);
			obj.put("type",code);

			EventDispatcher.getInstance().dispatchEvent("sdk_agreement_result", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
