/*
 * Sends the entered account and password to the "sdk/login" endpoint and, when the server accepts
 * them, records the account locally and moves the game UI on. Both public methods build the same
 * parameter map, show a loading dialog through DialogManager and wait for HttpUtil to call back
 * with either an error code or the raw response text. A successful response is parsed by
 * ResponseParser and written into SharedPreferenceUtil, TokenCacheUtils and the DataStore
 * singleton. The follow-up screens and session work then run only after the dialogs have been
 * dismissed. The two methods differ only when the server rejects the login: loginAndRedirect
 * reopens GameSDKLoginActivity, while login does not.
 */
package com.common.lib.gameutils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.common.lib.bean.DataStore;
import com.common.lib.model.ApiResult;
import com.common.lib.model.CachedAccountBean;
import com.common.lib.gameconfig.GameAnalyticsUtils;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gameui.GameAnnouncementActivity;
import com.common.lib.gameui.GameGuideActivity;
import com.common.lib.gameui.GameSDKLoginActivity;
import com.common.lib.gameui.GoogleLonintoBindActivity;
import com.common.lib.gameui.GoogleUserUpdatePswActivity;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SdkLoginHelper {
    /**
     * Logs in with the given credentials and, when the server answers with a code other than 1 or
     * the response parses to null, starts GameSDKLoginActivity again so the user can retry. The
     * activity passed in is used for dialogs, preferences, screen launches and the choice of which
     * screens to close.
     */
    public static void loginAndRedirect(final Activity activity,final String username,final String psd){
        // The loading dialog is opened before the request; each branch of the callbacks below
        // closes it with its own DialogManager call.
        DialogManager.show(activity);
        // The four entries below are put on top of the map from ParamsBuilder.create, so any key
        // of the same name already in that map is replaced.
        HashMap<String, String> params = ParamsBuilder.create();
        params.put("name", username);
        params.put("password", psd);
        params.put("channel", "krw");
        params.put("channel_id", "3");
        // Both callbacks run later, after the request completes; activity, username and psd are
        // final so the anonymous class can use them there.
        HttpUtil.postWithParams("sdk/login", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(int errorCode, String error) {
                // On a network or server failure, dialogs are closed with mode 3 and a generic
                // error dialog is shown. The code and message go to the app's login listener when
                // one is registered, and no local state is changed.
                DialogManager.dismissAllWithMode(3);
                Log.e("请求结果", error);
                ErrorDialogUtil.show(activity);
                if (DataStore.getInstance().getAppLoginListener() != null) {
                    DataStore.getInstance().getAppLoginListener().onLoginFailed(errorCode, error);
                }
            }
            @Override
            public void onResponseData(String response) {
                try {
                    // 响应中含有 token，不输出原文
                    Log.e("请求结果", "login response received");
                    final ApiResult result = ResponseParser.parseLoginResult(response);
                    // Only code 1 counts as success; a null parse result falls through to the else
                    // branch instead of throwing here.
                    if (result != null && result.getCode() == 1) {
                        // The remembered-account entry combines the user id returned by the server
                        // with the username and password exactly as they were typed.
                        CachedAccountBean cachedAccount = new CachedAccountBean();
                        cachedAccount.setUserId(result.getUserInfo().getUserId());
                        cachedAccount.setAccount(username);
                        cachedAccount.setPassword(psd);
                        // 缓存已登录账号列表，最近登录的放在首位
                        String  curruid=result.getUserInfo().getUserId();
                        List<CachedAccountBean> newList=new ArrayList<>();
                        // The list stored under "selectphone" has any entry with this user id
                        // removed, and the new entry is inserted at index 0 so the most recent
                        // account comes first. Example: stored [B, A] and A logs in again gives
                        // [B], then [A, B].
                        List<CachedAccountBean> list = SharedPreferenceUtil.getSelectBean(activity, "selectphone");
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (curruid.equals(list.get(i).getUserId())) {
                                    list.remove(i);
                                }
                            }
                            list.add(0, cachedAccount);
                            SharedPreferenceUtil.putSelectBean(activity, list, "selectphone");
                        } else {
                            newList.add(cachedAccount);
                            SharedPreferenceUtil.putSelectBean(activity, newList, "selectphone");
                        }
                        // Keeps the last username and password under "account" and "psd", with
                        // "login_type" set to "3".
                        SharedPreferenceUtil.savePreference(activity, "account", username);
                        SharedPreferenceUtil.savePreference(activity, "psd", psd);
                        SharedPreferenceUtil.savePreference(activity, "login_type", "3");
                        // The token is handed to TokenCacheUtils here and is also written to the
                        // "token" preference below when it is non-null.
                        TokenCacheUtils.saveToken(activity,result.getUserInfo().getToken());
                        if (result != null && result.getUserInfo() != null) {
                            // DataStore is marked as logged in with this user's info, which the
                            // dismiss callback reads back for the guide flag. The whole raw
                            // response is kept under "key_login_res".
                            DataStore.getInstance().setLogin(true).setUserInfo(result.getUserInfo());
                            //保存
                            SharedPreferenceUtil.savePreference(activity, "key_login_res", response);
                            if (result.getUserInfo().getToken() != null) {
                                SharedPreferenceUtil.savePreference(activity, "token", result.getUserInfo().getToken());
                            }
                            // token_expire is saved whether or not a token was present.
                            SharedPreferenceUtil.savePreference(activity, "token_expire", result.getUserInfo().getTokenExpire());
                        }
                        // The login day is reported to GameAnalyticsUtils before the dialogs
                        // close.
                        GameAnalyticsUtils.getInstance().loginDay(activity, result.getUserInfo().getLoginDay());
                        // Everything in dismiss() waits until the dialogs have been closed with
                        // mode 2, so listeners and new screens only see a finished login.
                        DialogManager.dismissAllWithCallback(2, new DialogManager.DismissCallback() {
                            @Override
                            public void dismiss() {
                                if (DataStore.getInstance().getAppLoginListener() != null) {
                                    // The success listener receives the token and user id,
                                    // together with the URL currently held in DataStore's url
                                    // data.
                                    DataStore.getInstance().getAppLoginListener().onLoginSuccess(result.getUserInfo().getToken(), result.getUserInfo().getUserId(),
                                            DataStore.getInstance().getUrlData().getUrl());
                                }
                                // The announcement screen opens only when an announcement URL is
                                // set. The guide screen opens when the stored user's guide flag
                                // equals 1, so both may be started one after the other.
                                if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                                    GameAnnouncementActivity.start(activity);
                                }
                                if (1 == (DataStore.getInstance().getUserInfo().getGuideFlag())) {
                                    GameGuideActivity.start(activity);
                                }
                                // The session start, the login event report and the refund check
                                // all receive the same token; the refund check also gets the user
                                // id.
                                SessionUtils.start(result.getUserInfo().getToken(),activity);
                                LoginEventUtils.report(activity,result.getUserInfo().getToken());
                                RefundChecker.checkAndRefund(activity,result.getUserInfo().getToken(), result.getUserInfo().getUserId());
                                // Which screens close depends on the exact runtime class of the
                                // calling activity, so subclasses do not match. From
                                // GameSDKLoginActivity, only that screen closes. From
                                // GoogleUserUpdatePswActivity or GoogleLonintoBindActivity, that
                                // screen closes first and then GameSDKLoginActivity. From any
                                // other activity the method returns and nothing is closed.
                                if(activity.getClass()!= GameSDKLoginActivity.class){
                                    if(activity.getClass()==GoogleUserUpdatePswActivity.class){
                                        ActivityStack.getInstance().finishActivity(GoogleUserUpdatePswActivity.class);//关闭activity

                                    }else if(activity.getClass()==GoogleLonintoBindActivity.class){
                                        ActivityStack.getInstance().finishActivity(GoogleLonintoBindActivity.class);//关闭activity
                                    }else{
                                        return;
                                    }
                                }
                                ActivityStack.getInstance().finishActivity(GameSDKLoginActivity.class);//关闭activity
                            }
                        });
                    } else {
                        // For a rejected login, the dialogs are closed and the server's message is
                        // shown; the message is null when nothing could be parsed. The login
                        // screen is then started again.
                        DialogManager.dismissAll();
                        ErrorDialogUtil.show(activity,result == null ? null : result.getMessage());
                        GameSDKLoginActivity.start(activity);
                    }
                } catch (Exception e) {
                    // An exception while handling the response is only printed, and neither
                    // listener callback is invoked for it.
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Runs the same request, storage and success flow as loginAndRedirect. The only difference is
     * that a rejected login shows the error and leaves the current screen as it is.
     */
    public static void login(final Activity activity, final String username, final String psd){
        DialogManager.show(activity);
        HashMap<String, String> params = ParamsBuilder.create();
        params.put("name", username);
        params.put("password", psd);
        params.put("channel", "krw");
        params.put("channel_id", "3");
        // The request parameters and endpoint are the same as in loginAndRedirect, so the server
        // cannot tell the two calls apart.
        HttpUtil.postWithParams("sdk/login", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(int errorCode, String error) {
                DialogManager.dismissAllWithMode(3);
                Log.e("请求结果", error);
                ErrorDialogUtil.show(activity);
                if (DataStore.getInstance().getAppLoginListener() != null) {
                    DataStore.getInstance().getAppLoginListener().onLoginFailed(errorCode, error);
                }
            }

            @Override
            public void onResponseData(String response) {
                try {
                    // 响应中含有 token，不输出原文
                    Log.e("请求结果", "login response received");
                    final ApiResult result = ResponseParser.parseLoginResult(response);
                    // Success again means a non-null result with code 1; any other outcome goes to
                    // the error branch.
                    if (result != null && result.getCode() == 1) {
                        CachedAccountBean cachedAccount = new CachedAccountBean();
                        cachedAccount.setUserId(result.getUserInfo().getUserId());
                        cachedAccount.setAccount(username);
                        cachedAccount.setPassword(psd);
                        // 缓存已登录账号列表，最近登录的放在首位
                        String  curruid=result.getUserInfo().getUserId();
                        List<CachedAccountBean> newList=new ArrayList<>();
                        List<CachedAccountBean> list = SharedPreferenceUtil.getSelectBean(activity, "selectphone");
                        // Same reordering as above: the entry with this user id is removed and the
                        // new one is placed first.
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (curruid.equals(list.get(i).getUserId())) {
                                    list.remove(i);
                                }
                            }
                            list.add(0, cachedAccount);
                            SharedPreferenceUtil.putSelectBean(activity, list, "selectphone");
                        } else {
                            newList.add(cachedAccount);
                            SharedPreferenceUtil.putSelectBean(activity, newList, "selectphone");
                        }
                        SharedPreferenceUtil.savePreference(activity, "account", username);
                        SharedPreferenceUtil.savePreference(activity, "psd", psd);
                        SharedPreferenceUtil.savePreference(activity, "login_type", "3");
                        TokenCacheUtils.saveToken(activity,result.getUserInfo().getToken());
                        if (result != null && result.getUserInfo() != null) {
                            DataStore.getInstance().setLogin(true).setUserInfo(result.getUserInfo());
                            //保存
                            SharedPreferenceUtil.savePreference(activity, "key_login_res", response);
                            if (result.getUserInfo().getToken() != null) {
                                SharedPreferenceUtil.savePreference(activity, "token", result.getUserInfo().getToken());
                            }
                            SharedPreferenceUtil.savePreference(activity, "token_expire", result.getUserInfo().getTokenExpire());
                        }
                        GameAnalyticsUtils.getInstance().loginDay(activity, result.getUserInfo().getLoginDay());
                        // Post-login steps run only after the dialogs close with mode 2, in the
                        // same order as in loginAndRedirect.
                        DialogManager.dismissAllWithCallback(2, new DialogManager.DismissCallback() {
                            @Override
                            public void dismiss() {
                                if (DataStore.getInstance().getAppLoginListener() != null) {
                                    DataStore.getInstance().getAppLoginListener().onLoginSuccess(result.getUserInfo().getToken(), result.getUserInfo().getUserId(),
                                            DataStore.getInstance().getUrlData().getUrl());
                                }
                                if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                                    GameAnnouncementActivity.start(activity);
                                }
                                if (1 == (DataStore.getInstance().getUserInfo().getGuideFlag())) {
                                    GameGuideActivity.start(activity);
                                }
                                SessionUtils.start(result.getUserInfo().getToken(),activity);
                                LoginEventUtils.report(activity,result.getUserInfo().getToken());
                                RefundChecker.checkAndRefund(activity,result.getUserInfo().getToken(), result.getUserInfo().getUserId());
                                // Screens are closed only when the caller is GameSDKLoginActivity,
                                // GoogleUserUpdatePswActivity or GoogleLonintoBindActivity; any
                                // other caller returns early.
                                if(activity.getClass()!= GameSDKLoginActivity.class){
                                    if(activity.getClass()==GoogleUserUpdatePswActivity.class){
                                        ActivityStack.getInstance().finishActivity(GoogleUserUpdatePswActivity.class);//关闭activity

                                    }else if(activity.getClass()==GoogleLonintoBindActivity.class){
                                        ActivityStack.getInstance().finishActivity(GoogleLonintoBindActivity.class);//关闭activity
                                    }else{
                                        return;
                                    }
                                }
                                ActivityStack.getInstance().finishActivity(GameSDKLoginActivity.class);//关闭activity
                            }
                        });
                    } else {
                        // No screen is started here, so the user stays on whatever activity made
                        // the call.
                        DialogManager.dismissAll();
                        ErrorDialogUtil.show(activity,result == null ? null : result.getMessage());
                    }
                } catch (Exception e) {
                    // As above, a failure while handling the response is only printed.
                    e.printStackTrace();
                }
            }
        });

    }
}
