/*
 * Callback for app login: success gives a token and user id, failure gives a code and message.
 */
package com.common.lib.gamelistener;

public interface GameAppLoginListener {

    void onLoginSuccess(String token,String userId,int code);
    void onLoginFailed(int code,String msg);
}
