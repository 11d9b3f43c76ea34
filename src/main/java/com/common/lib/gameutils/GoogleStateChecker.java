/*
 * Asks the server for the Google login state with a GET to sdk/cgs carrying only the base
 * parameters from ParamsBuilder. The answer goes to a CheckGoogleLoginListener, and each outcome
 * calls it exactly once: a success with the parsed GoogleLoginResult when the code is 1, or an
 * error with a message otherwise.
 */
package com.common.lib.gameutils;

import android.app.Activity;
import android.util.Log;

import com.common.lib.gamelistener.CheckGoogleLoginListener;
import com.common.lib.http.HttpUtil;
import com.common.lib.http.ResponseCallback;
import com.common.lib.model.GoogleLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google State Checker
 */
public class GoogleStateChecker {
    /**
     * 检查Google状态
     *
     * @param mCtx          上下文
     * @param googleListener Google登录监听器
     */
    public static void checkGoogleState(final Activity mCtx, final CheckGoogleLoginListener googleListener) {
        // 发送检查Google状态请求
        HttpUtil.getRequest("sdk/cgs", ParamsBuilder.create(), new ResponseCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                // A transport failure is the only path that also shows the generic error dialog
                // after notifying the listener.
                Log.e("请求结果", msg); // 记录错误信息到日志
                googleListener.checkgoogleLoginError(msg); // 调用登录错误回调方法
                ErrorDialogUtil.show(mCtx);
            }
            @Override
            public void onResponseData(String data) {
                Log.e("请求返回 checkGoogleState response   --- >", data);
                try {
                    // 解析返回的 JSON 数据
                    JSONObject json = new JSONObject(data);
                    int code = json.optInt("code"); // 获取状态码
                    String msg = json.optString("msg");
                    // Codes other than 1, including a missing code that optInt reads as 0, report
                    // the server's msg text as the error.
                    if (1 == code) {
                        // 请求成功
                        GoogleLoginResult result = ResponseParser.parseGoogleLoginResult(data); // 解析登录结果
                        googleListener.checkgoogleLoginSuccess(result); // 调用登录成功回调方法
                    } else {
                        googleListener.checkgoogleLoginError(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace(); // 打印异常栈信息
                    // A body that is not valid JSON is reported with the exception message instead
                    // of a server message.
                    googleListener.checkgoogleLoginError(e.getMessage());
                }
            }
        });
    }
}
