/*
 * Callback for Facebook login results: success carries the LoginResult, otherwise cancel or
 * failure with a message.
 */
package com.common.lib.gamelistener;

import com.facebook.login.LoginResult;

public interface GameFaceBookLoginListener {
    void onSuccess(LoginResult loginResult);
    void onCancel();

    void onFailed(String msg);

}
