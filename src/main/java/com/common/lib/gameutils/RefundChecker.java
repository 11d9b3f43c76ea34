/*
 * Asks the server whether a refund notice applies to the logged-in user and schedules
 * RefundActivity accordingly. It sends the token and user id to sdk/rPCg with is_delayed_check set
 * to "0". On code 1, it parses the body into a SdkRefundBean and stores it in DataStore before any
 * launch, since RefundActivity reads its content from there. The screen opens at once when
 * showImmediately is 1, and again after a delay when auto return is configured, both only when
 * refundEnabled is 1.
 */
package com.common.lib.gameutils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.common.lib.bean.DataStore;
import com.common.lib.gameui.RefundActivity;
import com.common.lib.http.HttpUtil;
import com.common.lib.http.ResponseCallback;
import com.common.lib.model.SdkRefundBean;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundChecker {

    /**
     * Nothing is sent unless both the passed token and the token stored in DataStore's user info
     * are non-empty. context is cast to Activity for each launch, so callers must pass an
     * Activity.
     */
    public static void checkAndRefund(final Context context, final String token, String userId) {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(DataStore.getInstance().getUserInfo().getToken())) {
            // 日志输出
            LogUtils.e("SdkrPCgUtils:");

            // 创建请求参数
            Map<String, String> params = ParamsBuilder.create();
            params.put("token", token);
            params.put("user_id", userId);
            params.put("is_delayed_check", "0");

            // 发送检查请求
            HttpUtil.postWithParams("sdk/rPCg", params, new ResponseCallback() {
                @Override
                public void onFailureData(int code, String msg) {
                    // 请求失败处理
                    LogUtils.e("请求结果", msg);
                    // A transport failure shows the generic error dialog and schedules nothing.
                    ErrorDialogUtil.show(context);
                }

                @Override
                public void onResponseData(String data) {
                    // 日志输出
                    LogUtils.e("请求返回 SdkrPCgUtils response   --- >", data);

                    try {
                        // 解析返回的数据
                        JSONObject json = new JSONObject(data);
                        int code = json.optInt("code");

                        // Any code other than 1 leaves the stored bean unchanged and opens
                        // nothing.
                        if (code == 1) {
                            // 解析返回的数据
                            SdkRefundBean dataBean = ResponseParser.parseRefundBean(data);
                            // 解析得到的数据存储到全局变量中
                            DataStore.getInstance().setSdkrpcgBean(dataBean);

                            // 从解析的数据中获取相关信息
                            int autoReturn = dataBean.getData().getAutoReturn();
                            int refundEnabled = dataBean.getData().getRefundEnabled();
                            // 跳转过程中延迟的时间（秒）
                            int delaySeconds = dataBean.getData().getDelaySeconds();
                            int delayEnabled = dataBean.getData().getDelayEnabled();
                            // The delay is converted to milliseconds, so delaySeconds 10 gives
                            // 10000.
                            int delayMillis = delaySeconds * 1000;
                            int immediate = dataBean.getData().getShowImmediately();

                            // 判断是否需要跳转到退款页面
                            if (refundEnabled == 1) {
                                // The immediate launch and the delayed one are independent, so
                                // with both enabled the screen is started twice.
                                if (immediate == 1) {
                                    RefundActivity.start4((Activity) context);
                                }

                                // 处理延迟跳转
                                if (autoReturn == 1) {
                                    if (delayEnabled > 0 && delaySeconds > 0) {
                                        // The no-argument Handler binds to the looper of the
                                        // thread running this callback, and the delayed launch is
                                        // posted there.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!TextUtils.isEmpty(token)) {
                                                    // 执行自动跳转操作
                                                    RefundActivity.start4((Activity) context);
                                                }
                                            }
                                        }, delayMillis);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, so nothing is stored or shown.
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
