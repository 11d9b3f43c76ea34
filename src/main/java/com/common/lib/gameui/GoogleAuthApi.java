/*
 * Thin subclass of GameBaseCommonApi that runs initGoogleAuth with the given context when it is
 * constructed. Every other method overrides a base method and forwards its arguments unchanged to
 * super: the Google login setup and login, the floating view, the token signing and the Facebook
 * login and result hooks. It adds no state or logic of its own.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.lib.gamebase.GameBaseCommonApi;
import com.common.lib.gamelistener.GameFaceBookLoginListener;
import com.common.lib.gamelistener.GametokenSignLinstner;

/**
 * Google 授权登陆 API
 */
public class GoogleAuthApi extends GameBaseCommonApi {

    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        super.onFacebookResult(requestCode, resultCode, data);
    }

    // 构造函数，用于初始化 Google 授权
    public GoogleAuthApi (Context context) {
        // Setup runs inside the constructor, so creating the object is the only step a caller
        // needs before using the forwarding methods.
        initGoogleAuth(context); // 调用初始化方法
    }

    @Override
    public void gameinitGoogleLogin(Context context) {
        super.gameinitGoogleLogin(context);
        // 调用父类中的方法进行初始化 Google 登陆
    }

    @Override
    public void googleLogin(Activity context) {
        super.googleLogin(context);
        // 调用父类中的方法进行 Google 登陆
    }

    @Override
    public void showFloatView(Context context) {
        super.showFloatView(context);
        // 调用父类中的方法显示浮动视图
    }

    @Override
    public void gamefbTokenSign(GametokenSignLinstner gametokenSignLinstner, String channel_id, String password) {
        super.gamefbTokenSign(gametokenSignLinstner,channel_id,password);
        // 调用父类中的方法进行 token 签名
    }

    @Override
    public void gamefacebookLogin(Activity context, GameFaceBookLoginListener gameFaceBookLoginListener) {
        super.gamefacebookLogin(context, gameFaceBookLoginListener);
        // 调用父类中的方法进行 Facebook 登陆
    }
}
