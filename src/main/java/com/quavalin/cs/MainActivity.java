/*
 * Puts the Egret runtime's root layout on screen and maps five names the game can call (sdkLogin,
 * sdkLogout, sdkPay, subUserInfo, adjustEvent) onto SDKManager methods. Every other callback is
 * forwarded to SDKManager as well: activity results, back, intents, configuration, state saving,
 * lifecycle steps, focus and permission results. Most callbacks let the framework act first, but
 * finish and onDestroy tell SDKManager first. All of them expect onCreate to have built SDKManager
 * and VideoHelper, and VideoHelper works on the same root layout the runtime draws into.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * The app's start: shows the game's runtime, offers the game its SDK calls through SDKManager and
 * hands SDKManager the activity's lifecycle.
 */
public class MainActivity extends Activity {
    private EgretNativeAndroid nativeAndroid;
    private SDKManager sdkManager;
    private VideoHelper videoHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        setContentView(nativeAndroid.getRootFrameLayout());
        videoHelper = new VideoHelper(nativeAndroid.getRootFrameLayout());
        // The lambdas below read this field when the game calls, so it must be set before any game
        // call can arrive.
        sdkManager = new SDKManager(this, nativeAndroid);
        // Each handler passes the game's message string through unchanged; the login and logout
        // handlers ignore it.
        nativeAndroid.setExternalInterface("sdkLogin", message -> sdkManager.sdkLogin());
        nativeAndroid.setExternalInterface("sdkLogout", message -> sdkManager.sdkLogout());
        nativeAndroid.setExternalInterface("sdkPay", message -> sdkManager.sdkPay(message));
        nativeAndroid.setExternalInterface("subUserInfo", message -> sdkManager.subUserInfo(message));
        nativeAndroid.setExternalInterface("adjustEvent", message -> sdkManager.adjustEvent(message));
    }

    public VideoHelper getVideoHelper() {
        return videoHelper;
    }

    /**
     * Exposed so code holding the activity, such as the tests' game(), can make calls as the game
     * and read what the game received.
     */
    public EgretNativeAndroid getNativeAndroid() {
        return nativeAndroid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does only what SDKManager does with
        // it.
        sdkManager.onBackPressed();
    }

    @Override
    public void finish() {
        // SDKManager tears down first; LoginJobsTest checks that afterwards the float ball is gone
        // and the SDK's login, user and URL data are cleared.
        sdkManager.finish();
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdkManager.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdkManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdkManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkManager.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkManager.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkManager.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdkManager.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sdkManager.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // This is the reverse of the other callbacks: SDKManager is destroyed before the framework
        // destroys the activity.
        sdkManager.onDestroy();
        super.onDestroy();
    }
}
