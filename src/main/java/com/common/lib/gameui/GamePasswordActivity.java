/*
 * Runs the forgot-password screen where the user enters an account name, an e-mail address, the
 * e-mailed code and a new password. onClick routes each tap, matching view ids looked up by
 * resource name, to sendEmailVerifyCode, resetPassword, back navigation or the saved-account
 * popup. A successful code request starts startCountdown, whose worker thread and the UI thread
 * share the volatile counting flag and the countdown value. The popup, its item and remove
 * listeners and fillLastAccount all use accounts, the list stored under "selectphone";
 * popupShowing records whether the popup is open so that a tap on the arrow icon toggles it.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.model.ApiResult;
import com.common.lib.model.CachedAccountBean;
import com.common.lib.popup.AccountListPopup;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gamelistener.GameRemoveUserinfoListner;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.ResponseParser;
import com.common.lib.gameutils.SelectPhoneUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePasswordActivity extends GameBaseActivity {

    private EditText usernameInput;
    private EditText emailInput;
    private EditText verifyCodeInput;
    private EditText newPasswordInput;
    private Button confirmButton;
    private TextView sendCodeButton;
    private View accountListView;
    private String email;
    private String accountName;
    private String newPassword;
    private String verifyCode;
    private View loginView;
    /**
     * Volatile because the countdown worker thread reads it while the UI thread and onDestroy
     * write it.
     */
    private volatile boolean counting = true; // whether the resend countdown is running
    /**
     * The worker decrements this before each one-second sleep, so starting from 62 the button
     * shows 61S, then 60S, and so on down to 0S. It is enabled again when the value reaches -1.
     */
    private int countdown = 62;  // seconds left before the code can be resent
    private View goBackView;
    private String loginType;
    private AccountListPopup<CachedAccountBean> accountPopup;
    private List<CachedAccountBean> accounts = null;
    /**
     * Cleared by the dismiss listener, by an item pick and by an account removal, so the next icon
     * tap opens the popup again.
     */
    private Boolean popupShowing = false; // whether the account list popup is shown
    /**
     * The activity itself, kept so the anonymous callbacks can show toasts and dialogs without
     * naming the outer class.
     */
    private Context context = GamePasswordActivity.this;

    /**
     * Requests a verification code by e-mail and starts the resend countdown on success.
     */
    private void sendEmailVerifyCode() {
        // The fields are read into members, so the latest input overwrites any earlier values.
        email = emailInput.getText().toString().trim();
        accountName = usernameInput.getText().toString().trim();
        // The e-mail is checked before the account name, so when both are blank only the e-mail
        // message appears.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(accountName)) {
            Toast.makeText(context, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("name", accountName);
        params.put("check_is_match", "1");
        HttpUtil.postWithParams("user/sendEmailVcode", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(int code, String result) {
                LogUtils.e("请求结果", result);
                // Unlike a parse failure, a transport failure also closes every dialog
                // DialogManager tracks.
                ErrorDialogUtil.show(context);
                DialogManager.dismissAll();
            }

            @Override
            public void onResponseData(String result) {
                LogUtils.e("请求结果", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    // Only code 1 starts the countdown. Any other code shows the server's msg and
                    // leaves the button enabled for another try.
                    if (code == 1) {
                        Toast.makeText(context, R.string.email_send_finsh, Toast.LENGTH_SHORT).show();
                        startCountdown();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogUtil.show(context);
                }
            }
        });
    }

    /**
     * Fills the user name field with the most recent saved account.
     */
    private void fillLastAccount() {
        // A null or empty saved list leaves the field as it is. Otherwise the first stored entry
        // sets both accountName and the field, and a blank account clears the field.
        if (null != accounts && accounts.size() > 0) {
            accountName = accounts.get(0).getAccount();
            if (!TextUtils.isEmpty(accountName)) {
                usernameInput.setText(accountName);
            } else {
                usernameInput.setText(null);
            }
        }
    }
    /**
     * Called from the popup with the list it shows. The entry at index is removed and the
     * shortened list is written back under "selectphone". The field is then refilled from the
     * first stored entry, or cleared if none are left.
     */
    private GameRemoveUserinfoListner removeUserListener = new GameRemoveUserinfoListner() {
        @Override
        public void removeuserinfosuccess(int index, List<CachedAccountBean> listbean) {
            if (null != listbean && listbean.size() > 0) {
                listbean.remove(index);
                SharedPreferenceUtil.putSelectBean(context, listbean, "selectphone");
                popupShowing = false;

                List<CachedAccountBean> userinfobeans = SharedPreferenceUtil.getSelectBean(GamePasswordActivity.this, "selectphone");
                if (null != userinfobeans && userinfobeans.size() > 0) {
                    CachedAccountBean userinfobean = userinfobeans.get(0);
                    usernameInput.setText(userinfobean.getAccount());
                } else {
                    usernameInput.setText(null);
                }
            }
        }
    };

    /**
     * Resets the password with the e-mail verification code.
     */
    public void resetPassword() {
        email = emailInput.getText().toString().trim();
        accountName = usernameInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();
        verifyCode = verifyCodeInput.getText().toString().trim();

        // Read before validation. On success it picks the preference key under which the new
        // password is kept.
        loginType = (String) SharedPreferenceUtil.getPreference(this, "login_type", "");

        // All four fields must be filled before anything is sent, and one shared message covers
        // any blank field.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(accountName) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(context, R.string.The_input_cannot_be_null, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("name", accountName);
        params.put("pwd_new", newPassword);
        // This screen has a single password field, so the same value goes out as both pwd_new and
        // pwd_new2.
        params.put("pwd_new2", newPassword);
        params.put("verify_type", "2"); // verification by e-mail code
        params.put("verify_value", verifyCode);
        HttpUtil.postWithParams("user/resetPwd", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(int code, String result) {
                LogUtils.e("请求结果", result);
                ErrorDialogUtil.show(context);
            }

            @Override
            public void onResponseData(String result) {
                LogUtils.e("请求 重置密码 confirmResetpsw --->  " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");

                    if (code == 1) {

                        // the password is stored under a key that depends on the login type
                        if("4".equals(loginType)) {
                            SharedPreferenceUtil.savePreference(context, "psw_fast", newPassword);
                        } else {
                            SharedPreferenceUtil.savePreference(context, "psd", newPassword);
                        }
                        // The success body is parsed as a login result and passed with the new
                        // password to SelectPhoneUtils to update the saved account.
                        ApiResult apiResult = ResponseParser.parseLoginResult(result);
                        SelectPhoneUtils.saveSelectPhone(context,apiResult,newPassword);
                        Intent toUserActivity = new Intent(context, GameSDKLoginActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing login
                        // activity. finish() then removes this screen as well.
                        toUserActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(toUserActivity);
                        finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogUtil.show(context);
                }
            }
        });
    }

    /**
     * Disables the send button and counts down once per second until it can be used again.
     */
    public void startCountdown() {
        // Both values are reset on every call, so each successful send restarts the full wait.
        // Each call also starts a new worker thread.
        counting = true;
        countdown = 62;
        sendCodeButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (counting) {
                    countdown--;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Button changes must run on the UI thread. Once countdown drops below zero,
                    // the UI side stops the loop and restores the button's label.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countdown < 0) {
                                counting = false;
                                sendCodeButton.setEnabled(true);
                                sendCodeButton.setText("获取验证码");
                            } else {
                                sendCodeButton.setText(countdown + "S");
                            }
                        }
                    });
                }
            }
        }).start();
    }


    @Override
    protected void findViewById() {
        // Views are looked up by resource name. The names used for the buttons and icons must
        // match those that onClick resolves.
        usernameInput = (EditText) findViewById("resetpsw_username");
        emailInput = (EditText) findViewById("resetpsw_emailaddress");
        verifyCodeInput = (EditText) findViewById("et_phonecode");
        newPasswordInput = (EditText) findViewById("ed_confirmpsw");
        confirmButton = (Button) findViewById("confirm_change_btn");
        sendCodeButton = (TextView) findViewById("getsmscode_btn");
        goBackView = findViewById("goback_image");
        accountListView = findViewById("iv_login_name_list");
        loginView = findViewById("login_view");
    }

    @Override
    protected void gameGetExtraParams() {
        // The popup is built over this same list object, and itemClickListener indexes into it by
        // position.
        accounts = SharedPreferenceUtil.getSelectBean(context, "selectphone");
        accountPopup = new AccountListPopup<>(this, accounts, itemClickListener, removeUserListener);
        accountPopup.setOnDismissListener(dismissListener);
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_forgetpasseword");
    }

    @Override
    protected void gameProcessLogic() {
        // Pre-fills the account name from saved accounts, so accounts must already be loaded by
        // gameGetExtraParams.
        fillLastAccount();
    }

    @Override
    protected void gameSetListener() {
        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        goBackView.setOnClickListener(this );
        accountListView.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click rather than compared with constants.
        if (v.getId() == ResourceUtils.getViewId(context,"getsmscode_btn" )) {
            sendEmailVerifyCode();
        } else if (v.getId() == ResourceUtils.getViewId(context,"confirm_change_btn" )) {
            resetPassword();
        } else if (v.getId() == ResourceUtils.getViewId(context,"goback_image" )) {
            // Closes this screen and opens the login screen instead of just returning.
            finish();
            GameSDKLoginActivity.start((Activity) context);
        }else if (v.getId() == ResourceUtils.getViewId(context,"iv_login_name_list" )) {
            // The flag, not the popup's own state, decides whether this tap closes or opens the
            // list.
            if (popupShowing) {
                popupShowing = false;
                if (accountPopup != null){
                    accountPopup.dismiss();
                }
            } else {
                popupShowing = true;
                if (accountPopup != null) {
                    accountPopup.showAsDropDown(loginView);
                }
            }
        }
    }
    /**
     * Resets the shown state when the account list popup closes.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            popupShowing = false;
        }
    };
    /**
     * Puts the chosen saved account into the user name field.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is read from accounts, which is the list given to the popup, so
            // both must keep the same order.
            accountPopup.dismiss();
            popupShowing = false;
            String userinfo = accounts.get(position).getAccount();
            usernameInput.setText(userinfo);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown worker's loop at its next check, so it stops posting button updates
        // for this activity.
        counting = false;
    }

}
