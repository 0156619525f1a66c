/*
 * Forwards game calls and activity lifecycle events to one SDKWrapper, loaded by class name
 * through reflection so this class depends only on the abstract type. onCreate must run before the
 * other calls, because it stores the activity that initSDK, the account and payment calls,
 * questionnaire, openBrowser and gotoWeChat use. Wrapper actions such as login and pay are posted
 * to the UI thread with runOnUiThread. Lifecycle and input events are passed on directly on the
 * caller's thread, and their results are returned unchanged.
 */
package com.ralvarex.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ralvarex.game.util.FileUtil;

public class SDKManager {
	private static SDKManager instance=null;

	private Activity mActivity = null;
	private SDKWrapper mSDKWrapper = null;

	public SDKManager()
	{
		try {						
			// Class.forName plus newInstance builds the wrapper through its no-argument
			// constructor; on any exception the stack trace is printed and mSDKWrapper keeps null.
			mSDKWrapper=(SDKWrapper) Class.forName("com.ralvarex.game.QTSDKWrapper").newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static SDKManager getInstance()
	{
		if(instance==null)
		{
			instance=new SDKManager();
		}
		return instance;
	}

	public String getChannelName(){
		return mSDKWrapper.getChannelName();
	}
	
	public void initSDK()
	{
		// PluginManager is set up on the calling thread before the wrapper's init is queued on the
		// UI thread.
		PluginManager.getInstance().init(mActivity);
		mActivity.runOnUiThread(()->mSDKWrapper.init());
	}
	
	public void login()
	{
		mActivity.runOnUiThread(()->mSDKWrapper.login());
	}
	
	public void logout() {
		mActivity.runOnUiThread(()->mSDKWrapper.logout());
	}
	
	public void logoff()
	{
		mActivity.runOnUiThread(()->mSDKWrapper.logoff());
	}
	
	public void kill()
	{
		mActivity.runOnUiThread(()->mSDKWrapper.kill());
	}
	
	public void exit()
	{
		mActivity.runOnUiThread(()->mSDKWrapper.exit());
	}
	
	public void pay(String payInfo)
	{
		mActivity.runOnUiThread(()->mSDKWrapper.pay(payInfo));
	}
	
	public void submitRoleData(String data)
	{
		mActivity.runOnUiThread(()->mSDKWrapper.submitRoleData(data));
	}
	
	public void agreement(String data)
	{
		mActivity.runOnUiThread(()->mSDKWrapper.agreement(data));
	}

	public void questionnaire(String url)
	{
		// The URL reaches QuestionnaireActivity as the "url" extra.
		Intent intent = new Intent(mActivity, QuestionnaireActivity.class);
		intent.putExtra("url", url);
		mActivity.startActivity(intent);
	}
	

	public void openBrowser(String info)
	{
		// Any string Uri.parse accepts becomes an ACTION_VIEW intent, so the system chooses the
		// app that handles its scheme.
		Uri uri = Uri.parse(info);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mActivity.startActivity(intent);
	}

	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		mActivity = activity;
		
		mSDKWrapper.onCreate(activity , savedInstanceState);
	}
	
	public void onStart(){
		mSDKWrapper.onStart();
	}

	public void onRestart(){
		mSDKWrapper.onRestart();
	}
	
	public void onPause(){
		mSDKWrapper.onPause();
	}
	
	public void onResume(){
		mSDKWrapper.onResume();
	}
		
	public void onStop(){
		mSDKWrapper.onStop();
	}
	
	public void onDestroy(){
		mSDKWrapper.onDestroy();
	}
	
	public void onNewIntent(Intent intent){
		mSDKWrapper.onNewIntent(intent);
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		// Returns the wrapper's answer; the base SDKWrapper returns true for every result.
		return mSDKWrapper.onActivityResult(requestCode,resultCode,data);
	}
	
	public void finish(){
		mSDKWrapper.finish();
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		mSDKWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	public void onConfigurationChanged(Configuration newConfig){
		mSDKWrapper.onConfigurationChanged(newConfig);
	}
	
	public void onSaveInstanceState(Bundle outState){
		mSDKWrapper.onSaveInstanceState(outState);
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState){
		mSDKWrapper.onRestoreInstanceState(savedInstanceState);
	}
	
	public void onWindowFocusChanged(boolean hasFocus){
		mSDKWrapper.onWindowFocusChanged(hasFocus);
	}
	
	public boolean dispatchKeyEvent(KeyEvent event){
		return mSDKWrapper.dispatchKeyEvent(event);
	}
	
	public  boolean dispatchTouchEvent(MotionEvent event){
		return mSDKWrapper.dispatchTouchEvent(event);
	}
	
	public void bindFB(int paramInt){
		mSDKWrapper.bindFB(paramInt);
	}
	
	/**
	 * 用户中心
	 */
	public void showUserCenter(){
		mSDKWrapper.showUserCenter();
	}
	
	/**
	 * 客服中心
	 */
	public void showCustomerService(){
		mSDKWrapper.showCustomerService();
	}


	public void gotoWeChat(String imgPath){
		try {
			// The image is saved to the gallery first, and then the app installed under the given
			// package is launched; an exception in either step shows the short toast instead.
			FileUtil.saveImageToGallery(mActivity,imgPath);
			Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			mActivity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(mActivity, "not install wechat", Toast.LENGTH_SHORT).show();
		}
	}



}
