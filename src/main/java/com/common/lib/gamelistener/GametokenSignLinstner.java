/*
 * Token signing callback: the signed token on success, a code and message on failure.
 */
package com.common.lib.gamelistener;

public interface GametokenSignLinstner {
    void tokenSignSuccess(String myToken);
    void tokenSignFailed(int code,String errorMsg);
}
