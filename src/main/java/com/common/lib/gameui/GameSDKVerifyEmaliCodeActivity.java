/*
 * Second step of binding an email to an account: shows the address, takes the code the user
 * received and posts it to sdk/bindEmail. The request depends on the token read from shared
 * preferences in gameGetExtraParams. With a saved token, the password row is hidden and
 * bindEmailByCode sends token, email, code and name. Without one, the row is shown and
 * bindEmailWithPassword adds the password. Email and name arrive as intent extras in
 * gameProcessLogic. On a code-1 reply, both paths store the raw response under key_login_res, open
 * GameFinishEmailFindActivity with the email and close this screen.
 */
package com.common.lib.gameui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKVerifyEmaliCodeActivity extends GameBaseActivity {


    private EditText vcodeInput;
    private View verifyButton;
    private String vcode;
    private String email;
    private TextView emailText;
    private String name;
    /**
     * The activity itself, used by the HTTP callbacks for toasts, dialogs and intents.
     */
    private Context context = this;
    private EditText passwordInput;
    private String password;
    /**
     * Read with an empty-string default, so "no saved token" is tested with isEmpty. It decides
     * both which layout row is shown and which request is sent.
     */
    private String token;
    private LinearLayout passwordLayout;
    private RelativeLayout backLayout;

    @Override
    protected void gameGetExtraParams() {
        token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_verifyemalicode");

    }

    @Override
    protected void findViewById() {
        vcodeInput = (EditText) findViewById("et_verifyemailcode");
        verifyButton = findViewById("verifyemailcode_btn");
        emailText = (TextView) findViewById("text_verifyemailcode");
        passwordLayout = (LinearLayout) findViewById("et_verifyemailpsw_rl");
        passwordInput = (EditText) findViewById("et_verifyemailpsw");
        backLayout = (RelativeLayout) findViewById("iv_login_back_rl");

        // The back area finishes directly. Its listener is set here rather than in
        // gameSetListener, so it does not pass through onClick.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A password is only asked for when there is no saved token
        if (!TextUtils.isEmpty(token)) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void gameProcessLogic() {
        // Both values come from the launching intent; GameSendEmailCodeActivity fills them after
        // its own code-1 reply.
        email = getIntent().getStringExtra("email");
        name = getIntent().getStringExtra("name");

        emailText.setText(email);
    }

    @Override
    protected void gameSetListener() {
        verifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "verifyemailcode_btn")) {
            // Same token test as the visibility choice in findViewById, so the request matches the
            // fields the user can see.
            if (!TextUtils.isEmpty(token)) {
                bindEmailByCode();
            } else {
                bindEmailWithPassword();
            }
        }
    }


    /**
     * Path for users with a saved token. An empty code shows account_vcode_null and sends nothing.
     */
    private void bindEmailByCode() {

        vcode = vcodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(vcode)) {
            Toast.makeText(context, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("email", email);
        params.put("vcode", vcode);
        params.put("name", name);
        HttpUtil.postWithParams("sdk/bindEmail", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                // On transport failure, the dialogs close and a generic error dialog appears; the
                // server message is only logged.
                DialogManager.dismissAllWithMode(3);
                LogUtils.e("请求结果", msg);
                ErrorDialogUtil.show(context);

            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("SDKVerifyEmaliCodeActiv", "onResponseData: response   ---  >   89 " + response);
                LogUtils.e("请求结果", response);

                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt returns 0 when "code" is absent, so a reply without it counts as
                    // failure. optString returns "" when "msg" is absent.
                    int code = obj.optInt("code");
                    String msg = obj.optString("msg");
                    if (code == 1) {
                        SharedPreferenceUtil.savePreference(context, "key_login_res", response);
                        Intent intent = new Intent(context, GameFinishEmailFindActivity.class);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is only printed. No toast appears and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Path for users without a saved token. Both code and password are required, and either one
     * empty shows the same account_vcode_null tip.
     */
    private void bindEmailWithPassword() {

        vcode = vcodeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(vcode) || TextUtils.isEmpty(password)) {
            Toast.makeText(context, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("email", email);
        params.put("vcode", vcode);
        params.put("name", name);
        // The trimmed password is the only field this path adds over bindEmailByCode.
        params.put("password", password);
        HttpUtil.postWithParams("sdk/bindEmail", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                DialogManager.dismissAllWithMode(3);
                LogUtils.e("请求结果", msg);
                ErrorDialogUtil.show(context);

            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("SDKVerifyEmaliCodeActiv", "onResponseData: response   ---  >   89 " + response);
                LogUtils.e("请求结果", response);

                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("code");
                    String msg = obj.optString("msg");
                    if (code == 1) {
                        SharedPreferenceUtil.savePreference(context, "key_login_res", response);
                        Intent intent = new Intent(context, GameFinishEmailFindActivity.class);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // As above, a parse failure leaves the screen open with no message.
                    e.printStackTrace();
                }
            }
        });
    }

}
