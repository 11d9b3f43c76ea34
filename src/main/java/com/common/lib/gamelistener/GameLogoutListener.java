/*
 * Callback for logout: plain success, or failure with a message.
 */
package com.common.lib.gamelistener;

public interface GameLogoutListener {
    void onLogoutSuccess();
    void onLogoutFailed(String msg);
}
