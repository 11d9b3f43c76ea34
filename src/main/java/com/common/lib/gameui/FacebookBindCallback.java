/*
 * Receives the Facebook login result started from GameMenuActivity and turns it into a bind
 * request. The Facebook access token is posted as id_token to sdk/bindThirdUser, together with the
 * owner's token, userName and loginChannel and channel_id "2". BindResponseCallback handles the
 * reply, and the cancel and error callbacks do nothing.
 */
package com.common.lib.gameui;

import com.common.lib.http.HttpUtil;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.HashMap;
import java.util.Map;

class FacebookBindCallback implements FacebookCallback<LoginResult> {
    final GameMenuActivity owner;

    FacebookBindCallback(GameMenuActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        Map<String, String> params = new HashMap<>();
        params.put("token", owner.token);
        params.put("id_token", accessToken.getToken());
        params.put("name", owner.userName);
        params.put("channel_id", "2");
        params.put("login_channel", owner.loginChannel);
        String url = "sdk/bindThirdUser";
        HttpUtil.postWithParams(url, params, new BindResponseCallback(this));
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }
}
