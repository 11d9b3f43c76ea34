/*
 * Registers a new username and password account and, on success, signs the user in. The base-class
 * hooks run in turn: they read the language, inflate the layout by name, bind the views and set
 * the listeners. A register tap goes through the protocol checkbox and then validateInput, which
 * calls register only when every field passes. register posts to sdk/register. On a code-1 reply
 * with user info, it stores the token and login data in shared preferences and DataStore, notifies
 * the app login listener and sets the activity result. When the progress dialog closes, it opens
 * the follow-up screens and finishes.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.model.ApiResult;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameconfig.GameAnalyticsUtils;
import com.common.lib.gameconfig.GameConstant;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gameutils.ActivityHelper;
import com.common.lib.gameutils.ErrorLogger;
import com.common.lib.gameutils.LanguageUtils;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.LoginEventUtils;
import com.common.lib.gameutils.ParamsBuilder;
import com.common.lib.gameutils.RefundChecker;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.ResponseParser;
import com.common.lib.gameutils.SelectPhoneUtils;
import com.common.lib.gameutils.SessionUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.gameutils.TokenCacheUtils;
import com.common.lib.gameweb.GameWebViewActivity;

import java.util.Map;

public class GameSDKRegisterActivity extends GameBaseActivity {

    private ImageView identifyCodeImage;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private TextView registerButton;
    /**
     * Trimmed input captured by validateInput. register and its response callback read these
     * fields, so they must be set before register runs.
     */
    private String accountName, password, confirmPassword;

    /**
     * Language tag appended to the protocol URL; set in gameGetExtraParams.
     */
    private String language;
    private View randomGenerateView;
    private ImageView passwordToggle;
    private CheckBox protocolCheckBox;
    private TextView serviceProtocolText;
    private RelativeLayout backLayout;
    private View selectView;

    /**
     * Shows the progress dialog, posts the three fields to sdk/register and handles the reply
     * asynchronously on the callback below. An exception thrown while building or sending the
     * request is logged under the tag "register" and not rethrown.
     */
    private void register() {
        try {
            DialogManager.show(this);
            Map<String, String> params = ParamsBuilder.create();

            params.put("name", accountName);
            params.put("password", password);
            params.put("password_2", confirmPassword);
            // Same value as the login_type preference saved on success.
            params.put("channel_id", "3");

            HttpUtil.postWithParams("sdk/register", params, new HttpCallback.ResponseCallback() {
                @Override
                public void onFailureData(int code, String msg) {
                    // Failure path: closes dialogs, shows the server message and forwards code and
                    // message to the app's login listener when one is registered.
                    DialogManager.dismissAllWithMode(3);
                    LogUtils.e("请求结果", msg);
                    Toast.makeText(GameSDKRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                    if (DataStore.getInstance().getAppLoginListener() != null) {
                        DataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                    }
                }

                @Override
                public void onResponseData(String response) {
                    LogUtils.e("请求结果", response);
                    // A null parse result falls to the final else, which only closes the dialog
                    // and shows no message.
                    final ApiResult apiResult = ResponseParser.parseLoginResult(response);
                    if (apiResult != null) {
                        // Success needs both user info and code 1. If either is missing, the
                        // server message is shown and nothing is stored.
                        if (apiResult.getUserInfo() == null || apiResult.getCode() != 1) {
                            DialogManager.dismissAll();
                            Toast.makeText(mContext, apiResult.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            SelectPhoneUtils.saveSelectPhone(mContext, apiResult, password);

                            TokenCacheUtils.saveToken(mContext, apiResult.getUserInfo().getToken());
                            // Remember the login for later sessions
                            SharedPreferenceUtil.savePreference(GameSDKRegisterActivity.this, "account", accountName);
                            SharedPreferenceUtil.savePreference(GameSDKRegisterActivity.this, "psd", password);
                            SharedPreferenceUtil.savePreference(GameSDKRegisterActivity.this, "login_type", "3");
                            // DataStore is marked logged in with this user before the dismiss
                            // callback runs, because that callback reads
                            // getUserInfo().getGuideFlag() from DataStore.
                            DataStore.getInstance().setLogin(true).setUserInfo(apiResult.getUserInfo());
                            // The raw response is kept under key_login_res and also passed back to
                            // the caller in the result intent.
                            SharedPreferenceUtil.savePreference(GameSDKRegisterActivity.this, "key_login_res", response);
                            // The token is written under "token" only when non-null;
                            // TokenCacheUtils above receives it in either case.
                            if (apiResult.getUserInfo().getToken() != null) {
                                SharedPreferenceUtil.savePreference(
                                        GameSDKRegisterActivity.this,
                                        "token", apiResult.getUserInfo().getToken());
                            }
                            SharedPreferenceUtil.savePreference(GameSDKRegisterActivity.this, "token_expire", apiResult.getUserInfo().getTokenExpire());
                            if (DataStore.getInstance().getAppLoginListener() != null) {
                                // The listener gets the token, the user id and a fixed third
                                // argument of 0.
                                DataStore.getInstance().getAppLoginListener().onLoginSuccess(apiResult.getUserInfo().getToken(), apiResult.getUserInfo().getUserId(), 0);
                            }

                            GameAnalyticsUtils.getInstance().loginDay(mContext, apiResult.getUserInfo().getLoginDay());
                            GameAnalyticsUtils.getInstance().complete_registration(mContext, "Platform");

                            Intent intent = new Intent();
                            intent.putExtra("success_message_login", response);
                            // Result for the caller that launched this screen with request code
                            // 1002 through start.
                            setResult(GameConstant.RESULT_CODE_LOGIN_SUCCESS, intent);
                            // Follow-up work waits until the dialogs are dismissed. The
                            // announcement screen opens only when the announcement URL is
                            // non-empty, and the guide only when the guide flag is 1. Then the
                            // session, the login event report and the refund check all run with
                            // the new token, and the activity finishes last.
                            DialogManager.dismissAllWithCallback(2, new DialogManager.DismissCallback() {
                                @Override
                                public void dismiss() {
                                    if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                                        GameAnnouncementActivity.start(mContext);
                                    }
                                    if (1 == DataStore.getInstance().getUserInfo().getGuideFlag()) {

                                        GameGuideActivity.start(mContext);
                                    }
                                    SessionUtils.start(apiResult.getUserInfo().getToken(), mContext);
                                    LoginEventUtils.report(mContext, apiResult.getUserInfo().getToken());
                                    RefundChecker.checkAndRefund(mContext, apiResult.getUserInfo().getToken(), apiResult.getUserInfo().getUserId());
                                    finish();
                                }
                            });
                        }
                    } else {
                        DialogManager.dismissAll();
                    }

                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e.getMessage(), "register");
        }
    }

    /**
     * Does nothing when activity is null. Stores the launching activity in DataStore as context,
     * which gameGetExtraParams uses to read the language, and starts this screen with CLEAR_TOP
     * for result code 1002.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, GameSDKRegisterActivity.class);
            DataStore.getInstance().setContext(activity);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
        }
    }

    /**
     * Back does nothing here. The screen is left through the back layout, which reopens login, or
     * by finishing after a successful registration.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Checks run in a fixed order and the first failure picks the single toast. An empty password
     * reports login_psd_null before any length check. For example, account "abc" with password
     * "secret1" gives login_account_less6. Account "player1" with "secret1" and confirmation
     * "secret2" gives login_psd_not_equals. Only when all checks pass does register run, and the
     * return skips the toast.
     */
    private void validateInput() {
        accountName = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();

        int tip;
        if (TextUtils.isEmpty(accountName)) {
            tip = R.string.login_account_null;
        } else if (!TextUtils.isEmpty(password)) {
            if (accountName.length() < 6) {
                tip = R.string.login_account_less6;
            } else if (password.length() < 6) {
                tip = R.string.login_psd_less6;
            } else if (!TextUtils.isEmpty(confirmPassword)) {
                if (password.equals(confirmPassword)) {
                    register();
                    return;
                }
                tip = R.string.login_psd_not_equals;
            } else {
                tip = R.string.login_psd_null;
            }
        } else {
            tip = R.string.login_psd_null;
        }

        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
    }


    /**
     * Uses the language from the DataStore context when it is non-empty and maps "en" to "en_US";
     * any other code is used as is. An empty value falls back to ActivityHelper.getLanguage().
     */
    @Override
    protected void gameGetExtraParams() {
        if (TextUtils.isEmpty(LanguageUtils.getLanguage(DataStore.getInstance().getContext()))) {
            language = ActivityHelper.getLanguage();
        } else {
            language = LanguageUtils.getLanguage(DataStore.getInstance().getContext());
            if (language.equals("en")) {
                language = "en_US";
            }
        }
    }

    @Override
    protected void gameLoadViewLayout() {
        // The layout is looked up by resource name, not by R id.
        setContentView("activity_sdk_register");
    }

    @Override
    protected void findViewById() {

        identifyCodeImage = (ImageView) findViewById("iv_identify_code");
        accountInput = (EditText) findViewById("et_user_name");
        passwordInput = (EditText) findViewById("et_user_psd");
        confirmPasswordInput = (EditText) findViewById("et_user_psd2");
        registerButton = (TextView) findViewById("tv_register");
        randomGenerateView = findViewById("view_random_generate");
        passwordToggle = (ImageView) findViewById("iv_vpsd");
        protocolCheckBox = (CheckBox) findViewById("cb_protocol");
        serviceProtocolText = (TextView) findViewById("tv_service_protocol");
        findViewById("iv_login_back");
        backLayout = (RelativeLayout) findViewById("iv_login_back_rl");
        selectView = findViewById("fr_select");
    }


    @Override
    protected void gameProcessLogic() {
    }


    @Override
    protected void gameSetListener() {
        // Every listed view routes clicks to onClick. The password toggle icon itself gets no
        // listener; tapping fr_select switches it.
        identifyCodeImage.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        randomGenerateView.setOnClickListener(this);
        serviceProtocolText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        selectView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(this, "tv_register")) {
            // Registration is allowed only with the protocol box ticked; otherwise a long toast
            // asks the user to agree.
            if (protocolCheckBox.isChecked()) {
                validateInput();
            } else {
                Toast.makeText(this, R.string.Please_agree_to_the_privacy_agreement, Toast.LENGTH_LONG).show();
            }
        }
        if (v.getId() == ResourceUtils.getViewId(this, "ll_login")) {
            Activity context = (Activity) DataStore.getInstance().getContext();
            GameSDKLoginActivity.start(context);
        }

        if (v.getId() == ResourceUtils.getViewId(this, "view_random_generate")) {

        }

        // Opens the protocol page in the web view, passing the current language as a query
        // parameter.
        if (v.getId() == ResourceUtils.getViewId(this, "tv_service_protocol")) {
            new GameWebViewActivity.Builder()
                    .setContext(mContext)
                    .setUrl(DataStore.getInstance().getUrlData().getProtocolUrl() + "?language=" + language)
                    .start();
        } else if (v.getId() == ResourceUtils.getViewId(mContext, "iv_login_back_rl")) {
            // Reopens the login screen without a transition animation, then closes this one.
            GameSDKLoginActivity.start(this);
            overridePendingTransition(0, 0);
            finish();
        } else if (v.getId() == ResourceUtils.getViewId(mContext, "fr_select")) {
            // A selected toggle means plain text (HideReturnsTransformationMethod) and an
            // unselected one means masked. Only the first password field is switched.
            passwordToggle.setSelected(!passwordToggle.isSelected());
            if (passwordToggle.isSelected()) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
        }
    }


}
