package com.common.lib.gamelistener;

public interface GameAppLoginListener {

    void onLoginSuccess(String usrName,String usrCode,int code);
    void onLoginFailed(int code,String msg);
}
