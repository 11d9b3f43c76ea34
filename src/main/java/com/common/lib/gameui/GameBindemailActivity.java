/*
 * Binds an email address to the signed-in account in two steps: the user first asks for a
 * verification code for the typed address, then submits the address together with that code.
 * gameGetExtraParams gathers the saved token and the account name, which both requests send as
 * "name". findViewById and gameSetListener wire up the fields and buttons, and onClick routes each
 * tap to sendEmailVcode, bindEmail or closing the page. A successful code request calls
 * startCountdown, whose background thread shares countingDown and countdownSeconds with the UI
 * thread to lock the request button for about a minute; onDestroy clears countingDown so that
 * thread ends.
 */
package com.common.lib.gameui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱绑定
 */
public class GameBindemailActivity extends GameBaseActivity {

    //关闭
    private View backView;
    /**
     * Reassigned from the input fields on every tap of the request or confirm button; it is not
     * kept in sync while the user types.
     */
    private String vcode;
    private String email;


    /**
     * Sent as "name" with both the code request and the bind request, and filled only once, in
     * gameGetExtraParams.
     */
    private String accountName;
    private EditText emailEditText;
    private EditText vcodeEditText;
    private TextView getVcodeButton;
    private TextView confirmTextView;
    /**
     * The saved login token, or an empty string when none is stored; bindEmail leaves an empty
     * token out of the request entirely.
     */
    private String token;
    private String userType;


    /**
     * Reads the email and code fields; the email sent is the field's current text, as for the code
     * request.
     */
    private void bindEmail() {

        // Both fields are read before either is checked, so an empty email is reported first even
        // when the code field is also empty.
        email = emailEditText.getText().toString().trim();
        vcode = vcodeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(mContext, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(vcode)) {
            Toast.makeText(mContext, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }
        map.put("email", email);
        map.put("vcode", vcode);
        map.put("name", accountName);
        HttpUtil.postWithParams("sdk/bindEmail", map, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(int code, String error) {

                // A failed request closes any open dialogs before the generic error dialog is
                // shown.
                DialogManager.dismissAllWithMode(3);
                LogUtils.e("请求结果", error);
                ErrorDialogUtil.show(mContext);
            }

            @Override
            public void onResponseData(String responseData) {
                LogUtils.e("请求结果", responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");

                    // Any code other than 1 shows the server's msg, but the page closes in both
                    // cases, so the user has to reopen it to try again.
                    if (code != 1) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogUtil.show(mContext);
                }
            }
        });
    }


    /**
     * Sends the code to the trimmed email. The countdown starts only when code is 1; any other code
     * shows msg and closes the page.
     */
    private void sendEmailVcode() {
        email = emailEditText.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            Toast.makeText(mContext, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("name", accountName);

        HttpUtil.postWithParams("user/sendEmailVcode", map, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(int code, String error) {
                LogUtils.e("请求结果", error);
                ErrorDialogUtil.show(mContext);
                DialogManager.dismissAll();

            }

            @Override
            public void onResponseData(String responseData) {
                LogUtils.e("请求结果", responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        Toast.makeText(mContext, R.string.email_send_finsh, Toast.LENGTH_SHORT).show();
                        startCountdown();
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogUtil.show(mContext);
                }
            }
        });
    }

    /**
     * Written on the UI thread (in startCountdown, in the tick handler and in onDestroy) and read
     * by the countdown thread's loop, which is why it is volatile.
     */
    private volatile boolean countingDown = true;
    /**
     * Decremented on the background thread and read again when each posted UI runnable runs, so
     * every label shows the value at that moment rather than at posting time.
     */
    private int countdownSeconds = 62;

    //倒计时
    public void startCountdown() {
        // Reset before the thread starts, so a new run counts down from 62 again and its loop is
        // allowed to run.
        countingDown = true;
        countdownSeconds = 62;
        getVcodeButton.setEnabled(false);

        // Each pass decrements, sleeps one second and then posts a UI update. The labels therefore
        // run 61S, 60S … 0S at about one-second steps, and the pass that reaches -1, about 63 s
        // after the start, re-enables the button and restores its text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countingDown) {

                    countdownSeconds--;
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loop ends only after this UI-thread check sees a negative count
                            // and clears countingDown; the background thread picks up the flag on
                            // its next pass.
                            if (countdownSeconds < 0) {
                                countingDown = false;
                                //恢复【获取验证码】的点击状态
                                getVcodeButton.setEnabled(true);
                                getVcodeButton.setText(R.string.get_vcode);
                            } else {
                                getVcodeButton.setText(countdownSeconds + "S");

                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name, and onClick matches taps against the same names,
        // so renaming an id in the layout means changing both places.
        confirmTextView = (TextView) findViewById("confirmtext");
        getVcodeButton = (TextView) findViewById("getsmscode_btn");
        emailEditText = (EditText) findViewById("et_user_name");
        vcodeEditText = (EditText) findViewById("et_user_psd");
        backView = findViewById("iv_login_back_rl");
    }


    @Override
    protected void gameGetExtraParams() {
        // Falls back to an empty string when no token has been saved.
        token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
        userType = DataStore.getInstance().getUserInfo().getLoginChannel();

        // Both login types fill accountName the same way: the stored "account", or the user name
        // from DataStore when none is stored.
        if ("4".equals(userType)) {
            accountName = (String) SharedPreferenceUtil.getPreference(mContext, "account", "");
            if (TextUtils.isEmpty(accountName)) {
                accountName = DataStore.getInstance().getUserInfo().getUserName();
            }
        } else {
            accountName = (String) SharedPreferenceUtil.getPreference(mContext, "account", "");
            if (TextUtils.isEmpty(accountName)) {
                accountName = DataStore.getInstance().getUserInfo().getUserName();
            }
        }


    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_bindemail");
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        getVcodeButton.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        backView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Each tap resolves the ids by name again and compares them with the clicked view's id.
        if (v.getId() == ResourceUtils.getViewId(mContext, "getsmscode_btn")) {
            sendEmailVcode();
        } else if (v.getId() == ResourceUtils.getViewId(mContext, "confirmtext")) {
            bindEmail();
        } else if (v.getId() == ResourceUtils.getViewId(mContext, "iv_login_back_rl")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown loop at its next check, so it stops posting label updates for this
        // closed screen.
        countingDown = false;
    }

}
