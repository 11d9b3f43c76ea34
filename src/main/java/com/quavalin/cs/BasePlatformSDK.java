/*
 * Defines the base every channel extends. It keeps the activity, the Egret native host, the
 * channel name, a login flag and the listener that reports results. Subclasses must implement
 * login, logout, pay, user info, event tracking, finish and back handling. They may also override
 * the lifecycle and callback hooks.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

/**
 * What every channel SDK offers the game through SDKManager. A channel sets channelName and then
 * calls _sdkInit() itself, so the constructor does not. The hooks below with empty bodies are ones
 * this channel offers nothing for.
 */
public abstract class BasePlatformSDK {
    /** Tells SDKManager of a result: 0 login, 2 user info, 3/4 logout, 5 share. */
    public interface OnSdkEventListener {
        void onSdkEvent(int eventType, JSONObject jsonObject);
    }

    protected Activity mContext;
    protected EgretNativeAndroid mNativeAndroid;
    protected String channelName;
    /**
     * isLogin starts false; it is protected, so only subclasses or same-package code can set it.
     */
    protected boolean isLogin;
    /**
     * Null until a subclass or same-package code assigns it, so calls through it need a null
     * check.
     */
    protected OnSdkEventListener mSdkEventListener;

    /**
     * Neither argument is checked for null; the constructor only stores the two references.
     */
    public BasePlatformSDK(Activity context, EgretNativeAndroid nativeAndroid) {
        mContext = context;
        mNativeAndroid = nativeAndroid;
    }

    protected abstract void _sdkInit();

    public abstract void sdkLogin();

    public abstract void sdkLogout();

    public abstract void sdkPay(String payInfo);

    public abstract void subUserInfo(String userInfo);

    public abstract void adjustEvent(String json);

    public abstract void finish();

    public abstract void onBackPressed();

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    /**
     * onDestroy is protected, unlike the other hooks, so only subclasses or same-package code can
     * call it; destroySDK is the public teardown hook.
     */
    protected void onDestroy() { }

    public void sdkShare() { }

    public void submitGiftCode(String giftCode) { }

    public void submitUserOnlineTime(int consumingTime, int eventValue) { }

    public void showUserCenter() { }

    public void showCustomerService() { }

    public void showQiYuDialog() { }

    public void showVipService() { }

    public void showCafeDialog() { }

    public void kktShareFun(String dataStr) { }

    public void showBindDialog() { }

    public void checkAccountBind() { }

    public void translateText(String text) { }

    public void filterWord(String filterId, int userId) { }

    public void onNewIntent(Intent intent) { }

    public void onConfigurationChanged(Configuration newConfig) { }

    public void attachBaseContext(Context base) { }

    public void onSaveInstanceState(Bundle outState) { }

    public void onStart() { }

    public void onResume() { }

    public void onPause() { }

    public void onStop() { }

    public void onRestart() { }

    public void onWindowFocusChanged(boolean hasFocus) { }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }

    public void destroySDK() { }
}
