/*
 * Receives the outcome of a Google login check: either a parsed result or an error message.
 */
package com.common.lib.gamelistener;

import com.common.lib.model.GoogleLoginResult;

public interface CheckGoogleLoginListener {
    void checkgoogleLoginSuccess(GoogleLoginResult loginResult);
    void checkgoogleLoginError(String message);

}
