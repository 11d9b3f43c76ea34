/*
 * Links the Egret native runtime with PlatformSDK. Game-side calls and activity lifecycle
 * callbacks are forwarded one-to-one to a PlatformSDK created in the constructor. SDK events come
 * back through sdkEventListener, which turns them into named calls on the native runtime. A logout
 * event also removes the activity's video and then sends the share notice too.
 */
package com.quavalin.cs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class SDKManager {
    private MainActivity mActivity = null;
    private EgretNativeAndroid mNativeAndroid = null;
    private PlatformSDK platformSDK = null;


    public SDKManager(MainActivity activity, EgretNativeAndroid nativeAndroid) {
        mActivity = activity;
        mNativeAndroid = nativeAndroid;

        // The SDK gets the same activity and native runtime that this manager uses to report
        // events.
        platformSDK = new PlatformSDK(mActivity, mNativeAndroid);

        // sdkEventListener is a field initializer, so it is already set when the constructor body
        // runs and is never null here.
        platformSDK.setSdkCompletionListener(sdkEventListener);
    }

    BasePlatformSDK.OnSdkEventListener sdkEventListener = new BasePlatformSDK.OnSdkEventListener() {
        /**
         * @param eventType 0: login, 2: user info report, 3/4: logout, 5: share; others are ignored
         */
        @Override
        public void onSdkEvent(int eventType, JSONObject jsonObject) {
            // Any other event type, such as 1 or a negative value, leaves the switch without
            // calling the runtime.
            switch (eventType) {
                case 0:
                    // The event object is sent as JSON text, so it must be non-null for types 0
                    // and 2; types 3, 4 and 5 do not read it.
                    mNativeAndroid.callExternalInterface("onSdkLoginBack", jsonObject.toString());
                    break;
                case 3:
                case 4:
                    // The activity's video helper must exist when a logout event arrives.
                    mActivity.getVideoHelper().removeVideo();

                    // The runtime receives an empty string because the logout notice carries no
                    // data.
                    mNativeAndroid.callExternalInterface("onSdkLogout", "");
                    // fall through: logout also notifies the share callback
                case 5:
                    mNativeAndroid.callExternalInterface("onSdkShare", "");
                    break;
                case 2:
                    // Type 2 forwards the reported user info to the runtime as JSON text.
                    mNativeAndroid.callExternalInterface("noticeSubUserInfo", jsonObject.toString());
                    break;
            }
        }
    };

    public void adjustEvent(String json) {
        platformSDK.adjustEvent(json);
    }

    public void finish() {
        platformSDK.finish();
    }

    public void onBackPressed() {
        platformSDK.onBackPressed();
    }


    public void sdkLogin() {
        platformSDK.sdkLogin();
    }

    public void sdkLogout() {
        platformSDK.sdkLogout();
    }

    public void sdkShare() {
        platformSDK.sdkShare();
    }

    public void sdkPay(String payInfo) {
        platformSDK.sdkPay(payInfo);
    }

    public void submitGiftCode(String giftCode) {
        platformSDK.submitGiftCode(giftCode);
    }

    public void subUserInfo(String userInfo) {
        platformSDK.subUserInfo(userInfo);
    }

    public void submitUserOnlineTime(int consumingTime, int eventValue) {
        platformSDK.submitUserOnlineTime(consumingTime, eventValue);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        platformSDK.onActivityResult(requestCode, resultCode, data);
    }

    public void showUserCenter() {
        platformSDK.showUserCenter();
    }

    public void showCustomerService() {
        platformSDK.showCustomerService();
    }

    public void showQiYuDialog() {
        platformSDK.showQiYuDialog();
    }

    public void showVipService() {
        platformSDK.showVipService();
    }

    public void showCafeDialog() {
        platformSDK.showCafeDialog();
    }

    public void kktShareFun(String dataStr) {
        platformSDK.kktShareFun(dataStr);
    }




    public void  showBindDialog(){
        platformSDK.showBindDialog();
    }
    public void checkAccountBind(){
        platformSDK.checkAccountBind();
    }

    public void translateText(String text){
        platformSDK.translateText(text);
    }
    public void filterWord(String filterId,int userId){
        platformSDK.filterWord(filterId, userId);
    }


    public void onNewIntent(Intent intent) {
        platformSDK.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        platformSDK.onConfigurationChanged(newConfig);
    }


    /**
     * This is the only forward with a guard: a null platformSDK is skipped here instead of
     * throwing.
     */
    protected void attachBaseContext(Context base) {
        if (platformSDK != null)
            platformSDK.attachBaseContext(base);
    }

    public void onSaveInstanceState(Bundle outState) {
        platformSDK.onSaveInstanceState(outState);
    }

    /**
     * The lifecycle forwards are protected, so code in the same package, such as the activity, can
     * call them.
     */
    protected void onStart() {
        platformSDK.onStart();
    }

    protected void onResume() {
        platformSDK.onResume();
    }

    protected void onPause() {
        platformSDK.onPause();
    }


    protected void onStop() {
        platformSDK.onStop();
    }

    protected void onRestart() {
        platformSDK.onRestart();
    }

    protected void onDestroy() {
        platformSDK.onDestroy();
    }


    protected void onWindowFocusChanged(boolean hasFocus) {
        platformSDK.onWindowFocusChanged(hasFocus);
    }

    /**
     * Permission results are passed on unchanged so the SDK can match its own request codes.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        platformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwarded like the rest; this manager keeps its reference after the call.
     */
    public void destroySDK(){
        platformSDK.destroySDK();
    }
}
