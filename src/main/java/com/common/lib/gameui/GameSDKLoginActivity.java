/*
 * Runs the SDK login screen. It offers account-and-password login, visitor login, Google and
 * Facebook sign-in, and links to registration, password recovery and the service protocol. Every
 * successful path ends the same way: the parsed user info goes into the shared DataStore, the
 * token and raw login result are written to shared preferences, the host's login listener is told,
 * follow-up screens and session work are started, and the activity finishes. Cached accounts
 * stored under the "selectphone" key fill the input fields and the account popup, and supply the
 * stored password so a returning Google or Facebook user sends the same one again.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.model.ApiResult;
import com.common.lib.model.CachedAccountBean;
import com.common.lib.model.GoogleLoginResult;
import com.common.lib.popup.AccountListPopup;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gamebase.GameBaseCommonApi;
import com.common.lib.gameconfig.GameAnalyticsUtils;
import com.common.lib.gameconfig.GameConstant;
import com.common.lib.gamelistener.CheckGoogleLoginListener;
import com.common.lib.gamelistener.GameFaceBookLoginListener;
import com.common.lib.gamelistener.GameRemoveUserinfoListner;
import com.common.lib.gamelistener.GametokenSignLinstner;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gameutils.ActivityHelper;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.ErrorLogger;
import com.common.lib.gameutils.GoogleStateChecker;
import com.common.lib.gameutils.LanguageUtils;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.LoginEventUtils;
import com.common.lib.gameutils.ParamsBuilder;
import com.common.lib.gameutils.RandomUtils;
import com.common.lib.gameutils.RefundChecker;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.ResponseParser;
import com.common.lib.gameutils.SdkLoginHelper;
import com.common.lib.gameutils.SelectPhoneUtils;
import com.common.lib.gameutils.SelectedAccountFinder;
import com.common.lib.gameutils.SessionUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.gameutils.TokenCacheUtils;
import com.common.lib.gameweb.GameWebViewActivity;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GameBaseActivity hooks for layout, view lookup, extras, listeners and startup
 * logic. Every registered button is handled in onClick.
 */
public class GameSDKLoginActivity extends GameBaseActivity {
    /**
     * Starts empty and holds the last password that getMatchedPassword found. A later search with
     * no match leaves the old value in place and returns it.
     */
    private String matchedPassword = "";
    private ImageView passwordVisibilityToggle;
    private TextView loginButton;
    private TextView serviceProtocolText;

    private View loginView;
    private EditText accountInput;
    private EditText passwordInput;
    private View registerLayout;
    private View selectPanel;
    private View loginNameListButton;
    private TextView forgotPasswordText;
    private RelativeLayout visitorLoginButton;
    private  RelativeLayout googleLoginButton;
    private  RelativeLayout facebookLoginButton;

    /**
     * Set from the trimmed input fields by validateAndLogin and read by loginWithChannel's
     * request, so validateAndLogin must run first.
     */
    private String account;
    private String password;
    /**
     * These three are filled asynchronously by googleLoginCheckListener and choose the branch in
     * the Google click handler. Until the check answers, they hold null and 0.
     */
    private String googleAccount;
    private int googleAccountType;
    private int googleLoginType;
    /**
     * Stores the caller in DataStore because the register button later reads that context back to
     * launch the register screen. The result is requested with GameConstant.REQUEST_CODE_LOGIN,
     * and CLEAR_TOP removes any activities stacked above an existing instance. A null caller does
     * nothing.
     */
    public static void start(Activity mContext) {
        if(mContext != null){
            Intent intent = new Intent(mContext,GameSDKLoginActivity.class);
            DataStore.getInstance().setContext(mContext);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivityForResult(intent, GameConstant.REQUEST_CODE_LOGIN);
        }

    }
    /**
     * Copied from the first cached account by fillSavedAccount each time it finds a non-empty
     * cache.
     */
    private String savedAccount ;
    private String savedPassword ;

    /**
     * Created in gameProcessLogic. The click handlers and onActivityResult call it directly, so
     * they rely on that hook having run.
     */
    private GoogleAuthApi authManager;
    /**
     * Appended to the protocol URL as the language query value. gameGetExtraParams sets it, and it
     * stays null if neither branch there assigns it.
     */
    private String languageCode;

    /**
     * Password sent with the Google token exchange and cached afterwards. handleGoogleSignInResult
     * sets it from the first cached account, or to a random number if there is none.
     */
    private String googlePassword ;
    private String fbUserId ;
    private List<CachedAccountBean> accountList = null;
    /**
     * Starts as a random number. It is replaced with the cached password when a stored account
     * matches the saved Facebook user id, so a returning user resends the password the server
     * already has.
     */
    private String fbPassword = RandomUtils.randomNumber()+"";
    /**
     * Chosen in registerGuest and read later by its response callback, which saves it with the new
     * account and under "psw_fast".
     */
    private String registerPassword ;
    /**
     * Receives the server's Google state. The Google button is hidden only when the login type is
     * 0 and no Google account came back; any other combination shows it. Errors are ignored, which
     * leaves the button as laid out.
     */
    final private  CheckGoogleLoginListener googleLoginCheckListener = new CheckGoogleLoginListener() {
        @Override
        public void checkgoogleLoginSuccess(GoogleLoginResult googleLoginResult) {
            googleAccount =  googleLoginResult.getData().getAccount();
            googleAccountType =  googleLoginResult.getData().getAccountType();
            googleLoginType =  googleLoginResult.getData().getLoginType();
            if(googleLoginType== 0 && TextUtils.isEmpty(googleAccount)){
                googleLoginButton.setVisibility(View.GONE);
            }else{
                googleLoginButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void checkgoogleLoginError(String msg) {

        }
    };

    /**
     * Called from onActivityResult for the Google sign-in request code. It reads the signed-in
     * account from the result intent and sends it to authManager with a password. The callbacks
     * then save the session or report failure, and the activity finishes once the dialogs are
     * gone. It must run on the intent returned by the Google sign-in flow.
     */
    private void handleGoogleSignInResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        // Takes the password from index 0 of the cache, whichever account that is. If the cache is
        // empty, a fresh random number is used.
        selectedAccounts = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
        if (selectedAccounts != null && selectedAccounts.size() > 0) {

            CachedAccountBean accountBean = selectedAccounts.get(0);
            if(accountBean!=null){
                googlePassword = accountBean.getPassword();
            }
        } else {
            googlePassword = RandomUtils.randomNumber()+"";
        }
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. The catch below
            // shows a toast, clears the dialogs and logs the message.
            GoogleSignInAccount account = task.getResult(ApiException.class);

            authManager.gamefirebaseAuthWithGoogle(account, new GametokenSignLinstner() {
                @Override
                public void tokenSignSuccess(String result) {
                    ApiResult thirdResult = ResponseParser.parseLoginResult(result);
                    DialogManager.DismissCallback dismissCallback;
                    // Success requires a parsed result, a user object and code 1. Anything else
                    // only finishes the activity once the dialogs close, with no toast and no
                    // failure callback.
                    if (thirdResult != null && thirdResult.getUserInfo() != null && thirdResult.getCode() == 1) {
                        TokenCacheUtils.saveToken(mContext, thirdResult.getUserInfo().getToken());
                        if (thirdResult != null && thirdResult.getUserInfo() != null && thirdResult.getUserInfo().getIsNew() == 1) {
                            GameAnalyticsUtils.getInstance().complete_registration(mContext,"Google");
                            DataStore.getInstance().getAppLoginListener().onLoginSuccess(thirdResult.getUserInfo().getToken(), thirdResult.getUserInfo().getUserId(), 0);//第一次登陆
                        } else {
                            DataStore.getInstance().getAppLoginListener().onLoginSuccess(thirdResult.getUserInfo().getToken(), thirdResult.getUserInfo().getUserId(), 1);//非第一次登陆
                        }
                        // Writes the account to the "selectphone" cache together with
                        // googlePassword. That is where the next Google sign-in reads its password
                        // back from index 0.
                        SelectPhoneUtils.saveSelectPhone(mContext,thirdResult, googlePassword);
                        if (thirdResult != null && thirdResult.getUserInfo() != null) {
                            DataStore.getInstance().setLogin(true).setUserInfo(thirdResult.getUserInfo());
                            SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "key_login_res", result);
                            if (thirdResult.getUserInfo().getToken() != null) {
                                SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "token", thirdResult.getUserInfo().getToken());
                            }
                            SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "token_expire", thirdResult.getUserInfo().getTokenExpire());
                        }
                        GameAnalyticsUtils.getInstance().loginDay(mContext,thirdResult.getUserInfo().getLoginDay());
                        SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "google_psw", googlePassword);
                        // These steps are deferred until the dialogs are dismissed. They open the
                        // guide and announcement screens when flagged, report the login, start the
                        // session, run the refund check and finish the activity.
                        dismissCallback = new DialogManager.DismissCallback() {
                            @Override
                            public void dismiss() {
                                if (1 == DataStore.getInstance().getUserInfo().getGuideFlag()) {
                                    GameGuideActivity.start(mContext);
                                }
                                if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                                    GameAnnouncementActivity.start(mContext);
                                }
                                LoginEventUtils.report(mContext, thirdResult.getUserInfo().getToken());

                                SessionUtils.start(thirdResult.getUserInfo().getToken(),mContext);
                                RefundChecker.checkAndRefund(mContext,thirdResult.getUserInfo().getToken(),thirdResult.getUserInfo().getUserId());
                                GameSDKLoginActivity.this.finish();
                            }
                        };
                    } else {
                        dismissCallback = new DialogManager.DismissCallback() {
                            @Override
                            public void dismiss() {
                                GameSDKLoginActivity.this.finish();
                            }
                        };
                    }
                    // Dismisses the dialogs and then runs whichever callback was chosen, so the
                    // activity finishes on both the success and the rejection paths.
                    DialogManager.dismissAllWithCallback(2,dismissCallback );

                }

                @Override
                public void tokenSignFailed(final int code,final String msg) {
                    // A failed token exchange leaves the activity open so the user can try again;
                    // it only shows the message and forwards the code to the host listener.
                    DialogManager.dismissAllWithMode(3);
                    Toast.makeText(GameSDKLoginActivity.this, msg, Toast.LENGTH_SHORT).show();

                    if (DataStore.getInstance()!=null && DataStore.getInstance().getAppLoginListener() != null) {
                        DataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                    }
                }

            }, "1",googlePassword);
        } catch (ApiException e) {
            Toast.makeText(GameSDKLoginActivity.this, R.string.google_service_null, Toast.LENGTH_SHORT).show();
            DialogManager.dismissAllWithMode(3);
            ErrorLogger.log(e.getMessage(),"google_login");
        }
    }
    /**
     * Cache snapshot used only by handleGoogleSignInResult to pick the Google password; reloaded
     * on every call.
     */
    private List<CachedAccountBean>  selectedAccounts = null;

    /**
     * Posts the account, password and channel to "sdk/login". It expects validateAndLogin to have
     * set account and password. A progress dialog is shown first, and every response path
     * dismisses it.
     */
    private void loginWithChannel(final String channel) {
        try{
            DialogManager.show(GameSDKLoginActivity.this);
            HashMap<String, String> map = ParamsBuilder.create();
            map.put("name", account);
            map.put("password", password);
            map.put("channel", channel);
            map.put("channel_id", "3");

            HttpUtil.postWithParams("sdk/login", map, new HttpCallback.ResponseCallback() {
                @Override
                public void onFailureData(final int code, final String msg) {
                    DialogManager.dismissAllWithMode(3);
                    LogUtils.e("请求结果", msg);
                    if (DataStore.getInstance().getAppLoginListener() != null) {
                        DataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                    }
                }

                @Override
                public void onResponseData(String result) {
                    try {
                        LogUtils.e("请求结果", result);
                        final ApiResult apiResult = ResponseParser.parseLoginResult(result);
                        // Only code 1 counts as success. A null parse or any other code shows the
                        // server message, or the network-error string when nothing could be
                        // parsed.
                        if (apiResult != null && apiResult.getCode() == 1) {
                            // Caches the entry for the account popup and also saves the plain
                            // account, password and login type, so later screens can read the last
                            // credentials.
                            SelectPhoneUtils.saveSelectPhone(mContext,apiResult, password);
                            SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "account", account);
                            SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "psd", password);
                            SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "login_type", "3");
                            GameAnalyticsUtils.getInstance().loginDay(mContext,apiResult.getUserInfo().getLoginDay());
                            TokenCacheUtils.saveToken(mContext, apiResult.getUserInfo().getToken());
                            if (apiResult != null && apiResult.getUserInfo() != null) {
                                DataStore.getInstance().setLogin(true).setUserInfo(apiResult.getUserInfo());
                                SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "key_login_res", result);
                                if (apiResult.getUserInfo().getToken() != null) {
                                    SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "token", apiResult.getUserInfo().getToken());
                                }
                                SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "token_expire", apiResult.getUserInfo().getTokenExpire());

                            }
                            // The host listener and the follow-up screens run only after the
                            // dialogs close. The activity then finishes inside that callback.
                            DialogManager.dismissAllWithCallback(2, new DialogManager.DismissCallback() {
                                @Override
                                public void dismiss() {
                                    if(DataStore.getInstance().getAppLoginListener() != null){
                                        DataStore.getInstance().getAppLoginListener().onLoginSuccess(apiResult.getUserInfo().getToken(), apiResult.getUserInfo().getUserId(), 0);
                                    }

                                    if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                                        GameAnnouncementActivity.start(mContext);
                                    }
                                    if (1 == DataStore.getInstance().getUserInfo().getGuideFlag()) {
                                        GameGuideActivity.start(mContext);
                                    }
                                    LoginEventUtils.report(mContext, apiResult.getUserInfo().getToken());
                                    SessionUtils.start(apiResult.getUserInfo().getToken(),mContext);
                                    RefundChecker.checkAndRefund(mContext,apiResult.getUserInfo().getToken(),apiResult.getUserInfo().getUserId());
                                    GameSDKLoginActivity.this.finish();
                                }
                            });
                        } else {
                            DialogManager.dismissAll();
                            Toast.makeText(mContext, apiResult != null ? apiResult.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            ErrorLogger.log(e.getMessage(),"login");
        }
    }


    @Override
    protected void gameSetListener() {
        loginButton.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        visitorLoginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);
        loginNameListButton.setOnClickListener(this);
        serviceProtocolText.setOnClickListener(this);
        selectPanel.setOnClickListener(this);

    }

    /**
     * Hands Google accounts that already have a cached password to SdkLoginHelper, without this
     * screen's dialog or success handling.
     */
    private void loginWithAccount(String accountName, String password){
        SdkLoginHelper.login(mContext,accountName,password);
    }

    /**
     * Returns true and shows the already-logged-in toast when DataStore reports a session. Callers
     * must stop when it returns true.
     */
    private boolean isAlreadyLoggedIn() {
        if (DataStore.getInstance().isLogin()) {
            Toast.makeText(GameSDKLoginActivity.this, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Linear search of the cache for an entry whose account equals googleAccount; the first match
     * wins. Example: with the cache [a@x, b@x] and googleAccount b@x, it returns b@x's stored
     * password. googleAccount must be non-null, and the Google click handler only calls this after
     * checking it is non-empty.
     */
    private String getMatchedPassword(){
        List<CachedAccountBean> cachedAccounts = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");

        if (cachedAccounts != null && cachedAccounts.size() > 0) {
            for (int i = 0; i < cachedAccounts.size(); i++) {
                CachedAccountBean accountBean = cachedAccounts.get(i);
                if (googleAccount.equals(accountBean.getAccount())) {
                    Log.e("PurewhiteSDKLoginActivity", "onSuccess: 找到对应用户 " + accountBean.getUserId());
                    matchedPassword = accountBean.getPassword();
                    break;
                }
            }

        }
        return matchedPassword;
    }

    /**
     * Does nothing when a session exists. Otherwise it opens the Facebook login through
     * authManager, whose result comes back via onActivityResult. On success it exchanges the
     * Facebook token with the server, using a password that is reused for returning users.
     */
    private void loginWithFacebook() {
        try{
            if (isAlreadyLoggedIn()) {
                return;
            }

            authManager.gamefacebookLogin(this, new GameFaceBookLoginListener() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    LogUtils.e("登陆成功--->", "facebook");

                    DialogManager.show(GameSDKLoginActivity.this);
                    // The "fb_login" preference holds the user id saved after an earlier Facebook
                    // login. The first cached entry with that id supplies fbPassword; with no
                    // match, the random default stays.
                    List<CachedAccountBean> cachedAccounts = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                    fbUserId = (String) SharedPreferenceUtil.getPreference(mContext, "fb_login", "");
                    LogUtils.e("PurewhiteSDKLoginActivity", "onSuccess: fbuserid " + fbUserId);
                    if (cachedAccounts != null && cachedAccounts.size() > 0) {
                        for (int i = 0; i < cachedAccounts.size(); i++) {
                            CachedAccountBean accountBean = cachedAccounts.get(i);
                            if (fbUserId.equals(accountBean.getUserId())) {
                                LogUtils.e("PurewhiteSDKLoginActivity", "onSuccess: 找到对应用户 " + accountBean.getUserId());
                                fbPassword = accountBean.getPassword();
                                break;
                            }
                        }

                    }
                    // Sends the token exchange with the literal type "2" and fbPassword. The
                    // success handling is the same as the Google path apart from the analytics
                    // label and the Facebook keys saved.
                    authManager.gamefbTokenSign(new GametokenSignLinstner() {
                        @Override
                        public void tokenSignSuccess(String result) {
                            ApiResult thirdResult = ResponseParser.parseLoginResult(result);
                            DialogManager.DismissCallback dismissCallback;
                            if (thirdResult != null && thirdResult.getUserInfo() != null && thirdResult.getCode() == 1) {
                                TokenCacheUtils.saveToken(mContext, thirdResult.getUserInfo().getToken());
                                if (thirdResult != null && thirdResult.getUserInfo() != null && thirdResult.getUserInfo().getIsNew() == 1) {
                                    GameAnalyticsUtils.getInstance().complete_registration(mContext,"FaceBook");
                                    DataStore.getInstance().getAppLoginListener().onLoginSuccess(thirdResult.getUserInfo().getToken(), thirdResult.getUserInfo().getUserId(), 0);//第一次登陆
                                } else {
                                    DataStore.getInstance().getAppLoginListener().onLoginSuccess(thirdResult.getUserInfo().getToken(), thirdResult.getUserInfo().getUserId(), 1);//非第一次登陆
                                }
                                SelectPhoneUtils.saveSelectPhone(mContext,thirdResult, fbPassword);
                                if (thirdResult != null && thirdResult.getUserInfo() != null) {
                                    DataStore.getInstance().setLogin(true).setUserInfo(thirdResult.getUserInfo());
                                    SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "key_login_res", result);
                                    if (thirdResult.getUserInfo().getToken() != null) {
                                        SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "token", thirdResult.getUserInfo().getToken());
                                    }
                                    SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "token_expire", thirdResult.getUserInfo().getTokenExpire());
                                }
                                GameAnalyticsUtils.getInstance().loginDay(mContext,thirdResult.getUserInfo().getLoginDay());
                                // Remembers the user id and password so the next Facebook login
                                // can find this account in the cache and send the same password.
                                SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "fb_login",thirdResult.getUserInfo().getUserId());
                                SharedPreferenceUtil.savePreference(GameSDKLoginActivity.this, "fb_psw", fbPassword);
                                dismissCallback = new DialogManager.DismissCallback() {
                                    @Override
                                    public void dismiss() {
                                        if (1 == DataStore.getInstance().getUserInfo().getGuideFlag()) {
                                            GameGuideActivity.start(mContext);
                                        }
                                        if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                                            GameAnnouncementActivity.start(mContext);
                                        }
                                        LoginEventUtils.report(mContext, thirdResult.getUserInfo().getToken());
                                        SessionUtils.start(thirdResult.getUserInfo().getToken(),mContext);
                                        RefundChecker.checkAndRefund(mContext,thirdResult.getUserInfo().getToken(),thirdResult.getUserInfo().getUserId());
                                        GameSDKLoginActivity.this.finish();
                                    }
                                };
                            } else {
                                dismissCallback = new DialogManager.DismissCallback() {
                                    @Override
                                    public void dismiss() {
                                        GameSDKLoginActivity.this.finish();
                                    }
                                };
                            }
                            DialogManager.dismissAllWithCallback(2, dismissCallback);

                        }

                        @Override
                        public void tokenSignFailed(final int code,final String msg) {
                            // Unlike the Google failure path, this shows the toast first and
                            // clears the dialogs last with dismissAll.
                            Toast.makeText(GameSDKLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            if (DataStore.getInstance()!=null && DataStore.getInstance().getAppLoginListener() != null) {
                                DataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                            }
                            DialogManager.dismissAll();
                        }
                    }, "2", fbPassword);

                }

                @Override
                public void onCancel() {
                    Toast.makeText(GameSDKLoginActivity.this, R.string.account_login_cancel, Toast.LENGTH_SHORT).show();
                    LogUtils.d("facebook登陆失败", "取消登陆");
                }

                @Override
                public void onFailed(String errormsg) {
                    Toast.makeText(GameSDKLoginActivity.this, R.string.account_login_failure, Toast.LENGTH_SHORT).show();
                    LogUtils.d("facebook登陆失败", errormsg);
                }
            });
        }catch (Exception e){
            ErrorLogger.log(e.getMessage(),"facebook_login");
        }

    }
    /**
     * Trims both fields and stops at the first failing check, in this order: empty account, empty
     * password, account shorter than 6, password shorter than 6. Example: account "abc12" (5
     * characters) with any non-empty password shows only the account-length toast and sends
     * nothing. If all checks pass, it calls loginWithChannel.
     */
    private void validateAndLogin(){
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(GameSDKLoginActivity.this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(GameSDKLoginActivity.this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (account.length() < 6) {//account
            Toast.makeText(GameSDKLoginActivity.this, R.string.login_account_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6) {//psd
            Toast.makeText(GameSDKLoginActivity.this, R.string.login_psd_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        loginWithChannel("krw"); //普通登陸
    }
    /**
     * Keeps popupShowing in step when the popup closes by a touch outside it. Without this, the
     * next list-button tap would try to dismiss instead of showing.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            popupShowing = false;
        }
    };
    /**
     * Called by the popup with the row index and its list. It removes that row, writes the shorter
     * list back to "selectphone" and re-reads it. The fields are then filled from the new first
     * entry, or cleared when none is left. An empty or null list is ignored.
     */
    private GameRemoveUserinfoListner removeUserListener = new GameRemoveUserinfoListner() {
        @Override
        public void removeuserinfosuccess(int position, List<CachedAccountBean> list) {
            if (list != null && list.size()> 0) {
                list.remove(position);
                SharedPreferenceUtil.putSelectBean(mContext, list, "selectphone");
                popupShowing = false;
                List<CachedAccountBean> remainingAccounts = SharedPreferenceUtil.getSelectBean(GameSDKLoginActivity.this, "selectphone");
                if (remainingAccounts != null && remainingAccounts.size() > 0) {
                    CachedAccountBean accountBean = remainingAccounts.get(0);
                    accountInput.setText(accountBean.getAccount());
                    passwordInput.setText(accountBean.getPassword());
                } else {
                    accountInput.setText(null);
                    passwordInput.setText(null);
                }
            }
        }
    };
    /**
     * Fills the inputs from index 0 of accountList. A cached entry with an empty account clears
     * both fields. A null or empty list leaves whatever the user typed.
     */
    private void fillSavedAccount() {
         if (accountList != null && accountList.size() > 0) {
            CachedAccountBean defaultAccount = accountList.get(0);
            savedAccount = defaultAccount.getAccount();
            savedPassword = defaultAccount.getPassword();

            if (!TextUtils.isEmpty(savedAccount)) {
                accountInput.setText(savedAccount);
                passwordInput.setText(savedPassword);
            } else {
                accountInput.setText(null);
                passwordInput.setText(null);
            }
        }

    }
    /**
     * Asks "sdk/getNameByDevice" for a name tied to this device and always goes on to
     * registerGuest. A returned name is used when the code is 1 and the data is non-empty. A
     * network failure, another code, empty data or unparsable JSON all pass an empty name, which
     * makes registerGuest create a new one.
     */
    public void silentLogin(final Context context){
        HashMap<String, String> param = ParamsBuilder.create();
        HttpUtil.postWithParams("sdk/getNameByDevice", param, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(final int code, final String msg) {
                registerGuest(context, "");
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求", "请求silentlogin: response: response   --> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code"); //返回请求码
                    String name = jsonObject.optString("data");
                    if (1 == code && !TextUtils.isEmpty(name)) {
                        registerGuest(context, name);
                    } else {
                        registerGuest(context, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    registerGuest(context, "");
                }
            }
        });
    }
    /**
     * Registers (or re-registers) a visitor account and completes the login in one request. With
     * an empty name, a new name is built from a fixed prefix and a random part. The password comes
     * from SelectedAccountFinder for that name, or is a random number when none is found, and is
     * sent as both password fields.
     */
    public void registerGuest(final Context context,final String name ){
        String psw = SelectedAccountFinder.getInstance().findPassword(context, name);
        String registerAccount = name;
        if (TextUtils.isEmpty(name)) {
            registerAccount = "NG" + RandomUtils.randomName();
        }

        if (TextUtils.isEmpty(psw)) {
            registerPassword = RandomUtils.randomNumber() + "";
        } else {
            registerPassword = psw;
        }
        try{
            DialogManager.show(mContext);
            HashMap<String, String> params = ParamsBuilder.create();
            params.put("name", registerAccount);
            params.put("password", registerPassword);
            params.put("password_2", registerPassword);
            params.put("channel_id", "4");
            HttpUtil.postWithParams("sdk/register", params, new HttpCallback.ResponseCallback() {
                @Override
                public void onFailureData(final int code, final String msg) {
                    LogUtils.e("请求结果", msg);
                    DialogManager.dismissAll();
                    ErrorDialogUtil.show(mContext);
                    if (DataStore.getInstance().getAppLoginListener() != null) {
                        DataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                    }
                }

                @Override
                public void onResponseData(String result) {
                    LogUtils.e("请求结果直接玩", result);
                    ApiResult apiResult = ResponseParser.parseLoginResult(result);
                    // On success the session is stored, the account is cached with
                    // registerPassword, and the host is notified before the dialogs close. A
                    // failure shows the server message only if the response parsed.
                    if (apiResult != null && apiResult .getUserInfo() != null && apiResult.getCode() == 1 ) {
                        DataStore.getInstance().setLogin(true).setUserInfo(apiResult.getUserInfo());
                        SelectPhoneUtils.saveSelectPhone(mContext,apiResult, registerPassword);
                        SharedPreferenceUtil.savePreference(context, "key_login_res" , result);
                        SharedPreferenceUtil.savePreference(context, "token_expire",apiResult.getUserInfo().getTokenExpire());
                        SharedPreferenceUtil.savePreference(context , "psw_fast" , registerPassword);
                        SharedPreferenceUtil.savePreference(context , "key_login_res" , result );
                        SharedPreferenceUtil.savePreference(context , "account" , apiResult.getUserInfo().getAccount() );
                        if (apiResult .getUserInfo().getToken() != null) {
                            LogUtils.e("PurewhiteSDKLoginActivity", "onResponseData: ---->  token 返回正常  ");
                            SharedPreferenceUtil.savePreference(context, "token", apiResult.getUserInfo().getToken());
                        }
                        SharedPreferenceUtil.savePreference(context, "token_expire", apiResult.getUserInfo().getTokenExpire());
                        DataStore.getInstance().getAppLoginListener().onLoginSuccess(apiResult.getUserInfo().getToken(),apiResult.getUserInfo().getUserId(),1);
                        if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                            GameAnnouncementActivity.start(mContext);
                        }
                        if (1 == DataStore.getInstance().getUserInfo().getGuideFlag()) {
                            GameGuideActivity.start(mContext);
                        }
                        LoginEventUtils.report(mContext, apiResult.getUserInfo().getToken());
                        SessionUtils.start(apiResult.getUserInfo().getToken(),mContext);
                        RefundChecker.checkAndRefund(mContext,apiResult.getUserInfo().getToken(),apiResult.getUserInfo().getUserId());
                        // Here the dialogs are cleared directly and the activity finishes at once,
                        // rather than through a dismiss callback as in the other login paths.
                        DialogManager.dismissAll();
                        GameSDKLoginActivity.this.finish();
                    } else {
                        DialogManager.dismissAll();
                        if (apiResult != null) {
                            Toast.makeText(mContext, apiResult.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }catch (Exception e){
            ErrorLogger.log(e.getMessage(),"register");
        }
    }
    /**
     * Built once in gameGetExtraParams from accountList, with the item and remove listeners
     * attached.
     */
    private AccountListPopup<CachedAccountBean> accountPopup;
    /**
     * Tracks whether the account popup is open, so the list button toggles it. It is reset by the
     * dismiss listener, item selection and removal.
     */
    private Boolean popupShowing = false;

    /**
     * Closes the popup and copies the chosen account and password into the inputs. position
     * indexes accountList, the list the popup was built with.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            accountPopup.dismiss();
            popupShowing = false;
            CachedAccountBean accountBean = accountList.get(position);
            String account = accountBean.getAccount();
            String password = accountBean.getPassword();
            accountInput.setText(account);
            passwordInput.setText(password);
        }
    };

    @Override
    protected void findViewById() {
        passwordVisibilityToggle = (ImageView) findViewById("iv_vpsd");
        passwordInput = (EditText)findViewById("et_user_psd");
        loginButton = (TextView)findViewById("tv_login");
        accountInput = (EditText)findViewById("et_user_name");
        CheckBox rememberPasswordCheckbox = (CheckBox)findViewById("cb_remember_psd");
        registerLayout =  findViewById("ll_register");
        forgotPasswordText = (TextView)findViewById("tv_forgot_psd");
        loginNameListButton =  findViewById("iv_login_name_list");
        loginView =  findViewById("login_view");
        RelativeLayout backlayout = (RelativeLayout) findViewById("iv_login_back_rl");
         visitorLoginButton = (RelativeLayout) findViewById("visitor_login");
         googleLoginButton = (RelativeLayout) findViewById("google_login");
         facebookLoginButton = (RelativeLayout) findViewById("facebook_login");
         serviceProtocolText = (TextView) findViewById("tv_service_protocol");
         selectPanel = findViewById("fr_select");
        GoogleStateChecker.checkGoogleState(mContext,googleLoginCheckListener);
    }

    @Override
    protected void gameGetExtraParams() {
        accountList = SharedPreferenceUtil.getSelectBean(mContext,"selectphone");
        accountPopup = new AccountListPopup<CachedAccountBean>(this,accountList,itemClickListener,removeUserListener);
        accountPopup.setOnDismissListener(dismissListener);
        if (TextUtils.isEmpty(LanguageUtils.getLanguage(mContext))) {
            languageCode = ActivityHelper.getLanguage();
        } else {
            languageCode = LanguageUtils.getLanguage(DataStore.getInstance().getContext());
            if (!languageCode.equals("en")) {
                return;
            }
            languageCode = "en_US";
        }
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_sdk_login");
    }

    @Override
    protected void gameProcessLogic() {
        fillSavedAccount();
        authManager = new GoogleAuthApi(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==(ResourceUtils.getViewId(GameSDKLoginActivity.this,"tv_login"))) {
            if (DataStore.getInstance().isLogin()) {
                Toast.makeText(GameSDKLoginActivity.this, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
                return;
            }
            validateAndLogin();//验证登陆
        }
        // Launches the register screen from the context stored by start, with no transition
        // animation, and closes this one.
        if (v.getId()==(ResourceUtils.getViewId(GameSDKLoginActivity.this,"ll_register"))) {//跳到注册
            GameSDKRegisterActivity.start((Activity)DataStore.getInstance().getContext());
            GameSDKLoginActivity.this.overridePendingTransition(0,0);
            GameSDKLoginActivity.this.finish();
        }
        // Toggles the account popup below the login view, keeping popupShowing in step with what
        // is shown.
        if (v.getId()==(ResourceUtils.getViewId(GameSDKLoginActivity.this,"iv_login_name_list"))) {
            if (popupShowing==true) {
                popupShowing = false;
                if(accountPopup != null){
                    accountPopup.dismiss();
                }
            } else {
                popupShowing = true;
                if(accountPopup != null){
                    accountPopup.showAsDropDown(loginView);
                }
            }
        }
        // Decision order: no action if already logged in. Login type 1 means direct Google
        // sign-in. Otherwise, a missing Google account also falls back to direct sign-in. An
        // account of type 1 logs in with its cached password, or opens the bind screen when no
        // password is cached. Any other account type opens the update-password screen.
        if (v.getId()==(ResourceUtils.getViewId(GameSDKLoginActivity.this,"google_login"))) {
            try {
                if (DataStore.getInstance().isLogin()) {
                    Toast.makeText(GameSDKLoginActivity.this, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
                    return;
                }
                if(googleLoginType == 1){
                    DialogManager.show(this);
                    // Direct sign-in shows the dialog first; handleGoogleSignInResult or its
                    // failure path dismisses it when the result comes back.
                    authManager.gameinitGoogleLogin(this);
                    authManager.googleLogin(this);//直接谷歌登錄
                }else{
                    if(TextUtils.isEmpty(googleAccount) || googleAccount == null){
                        ErrorLogger.log("网络请求异常","google_network");
                        DialogManager.show(this);
                        authManager.gameinitGoogleLogin(this);
                        authManager.googleLogin(this);//直接谷歌登錄
                    }else{
                        if(1 == googleAccountType){//跳转到输入框页面并自动填充谷歌帐号
                            if(TextUtils.isEmpty(getMatchedPassword())){
                                Intent intent = new Intent(mContext,GoogleLonintoBindActivity.class );
                                intent.putExtra("account",googleAccount);
                                startActivity(intent);
                            }else{
                                loginWithAccount(googleAccount,getMatchedPassword());
                            }
                        }else{
                            if(!TextUtils.isEmpty(googleAccount)){
                                Intent intent = new Intent(mContext,GoogleUserUpdatePswActivity.class );
                                intent.putExtra("account",googleAccount);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }catch (Exception e){
                ErrorLogger.log(e.getMessage(),"google_net_work");
            }

        }
        if (v.getId()==(ResourceUtils.getViewId(GameSDKLoginActivity.this,"facebook_login"))) {
            loginWithFacebook();
        }
        if (v.getId()==(ResourceUtils.getViewId(GameSDKLoginActivity.this,"tv_forgot_psd"))) {
            // Requires URL data from DataStore and shows the not-active toast without it. The
            // recovery screen is opened with type "1", and this activity finishes, so the request
            // code 1009 result is not delivered here.
            if (DataStore.getInstance().getUrlData() == null) {
                Toast.makeText(this, R.string.device_not_active, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(GameSDKLoginActivity.this, GamePasswordActivity.class);
            intent.putExtra("type", "1");
            startActivityForResult(intent, 1009);
            GameSDKLoginActivity.this.finish();
        }
        if (v.getId() == (ResourceUtils.getViewId(mContext, "visitor_login"))) {
            // The visitor button starts the device-name lookup followed by guest registration; it
            // does not check for an existing session first.
            silentLogin(mContext);
        }
        else if (v.getId() == (ResourceUtils.getViewId(GameSDKLoginActivity.this, "tv_service_protocol"))) {
            if (DataStore.getInstance().getUrlData() == null) {
                Toast.makeText(this, R.string.device_not_active, Toast.LENGTH_SHORT).show();
                return;
            }
            // The protocol page URL has the language appended as a query value, for example
            // "?language=en_US" when the stored language is "en".
            new GameWebViewActivity.Builder().setContext(mContext).setUrl(DataStore.getInstance().getUrlData().getProtocolUrl()+"?language="+languageCode).start();

        }else if (v.getId() == ResourceUtils.getViewId(mContext, "fr_select"))
        {
            // The eye icon's selected state decides visibility: selected shows the password as
            // plain text, unselected masks it again.
            passwordVisibilityToggle.setSelected(!passwordVisibilityToggle.isSelected());
            if(passwordVisibilityToggle.isSelected()){
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        accountList = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");//重新赋值
        fillSavedAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        authManager.onFacebookResult(requestCode, resultCode, data);
        if (requestCode == GameBaseCommonApi.RC_SIGN_IN) {//google
            handleGoogleSignInResult(data);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        fillSavedAccount();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
}
