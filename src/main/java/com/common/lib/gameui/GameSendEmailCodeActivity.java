/*
 * First step of email binding: collects an email address and asks the server to send a code for
 * it, then hands off to GameSDKVerifyEmaliCodeActivity. The account name comes from the "name"
 * intent extra when present, otherwise from the "account" preference. The "login_channel" extra
 * picks the icon shown beside the name. A code-1 reply opens the verify screen with email and
 * name, and any reply that parses as JSON closes this screen.
 */
package com.common.lib.gameui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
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

public class GameSendEmailCodeActivity extends GameBaseActivity {

    private TextView sendCodeText;
    private EditText emailInput;
    private View sendButton;
    private String email;
    private String accountName;
    private String userType;
    private ImageView loginTypeIcon;
    private String loginChannel;
    private String extraName;
    /**
     * The activity itself, used inside the HTTP callback for toasts, dialogs and the next intent.
     */
    private Context context = this;
    private ImageView backButton;
    private RelativeLayout backLayout;

    @Override
    protected void gameGetExtraParams() {
        extraName = getIntent().getStringExtra("name");
        LogUtils.e("EightdRoughtSendEmailCodeActivity", "gameGetExtraParams:getName  ---- > " + extraName);
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_sendemailcode");
    }

    @Override
    protected void findViewById() {
        sendCodeText = (TextView) findViewById("tv_send_emailcode");
        emailInput = (EditText) findViewById("et_send_email");
        sendButton = findViewById("btn_send_email");
        loginTypeIcon = (ImageView) findViewById("image_send_emailcode");
        backButton = (ImageView) findViewById("send_emailcode_back");
        backLayout = (RelativeLayout) findViewById("send_emailcode_back_rl");
    }

    @Override
    protected void gameProcessLogic() {
        // Channels "1" to "5" each select a drawable by name. Any other value, including a missing
        // extra, leaves the layout's default image.
        loginChannel = getIntent().getStringExtra("login_channel");
        if ("1".equals(loginChannel)) {
            loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context, "login_type_google"));
        } else if ("2".equals(loginChannel)) {
            loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context, "login_type_facebook"));
        } else if ("3".equals(loginChannel)) {
            loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context, "user_name"));
        } else if ("4".equals(loginChannel)) {
            loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context, "login_type_visitor"));
        } else if ("5".equals(loginChannel)) {
            loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(context, "login_type_huawei"));
        }

        // The header text is replaced only when a non-empty name was passed in.
        if (!TextUtils.isEmpty(extraName)) {
            sendCodeText.setText(extraName);
        }
    }

    @Override
    protected void gameSetListener() {
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon and its surrounding layout both just finish.
        if (v.getId() == ResourceUtils.getViewId(context, "btn_send_email")) {
            sendEmailCode();
        } else if (v.getId() == ResourceUtils.getViewId(context, "send_emailcode_back") ||
                v.getId() == ResourceUtils.getViewId(context, "send_emailcode_back_rl")) {
            finish();
        }
    }


    private void sendEmailCode() {

        email = emailInput.getText().toString().trim();
        // Only emptiness is checked; no address format is enforced here.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }

        // A non-empty extra wins. Otherwise DataStore must hold user info, since getLoginChannel
        // is called on it, and the saved "account" preference is used when non-empty. If neither
        // supplies a name, accountName keeps whatever it held before, which is null on the first
        // attempt, and "name" is sent as null.
        if (!TextUtils.isEmpty(extraName)) {
            accountName = extraName;
        } else {
            userType = DataStore.getInstance().getUserInfo().getLoginChannel();
            if ("4".equals(userType)) {
                if (!TextUtils.isEmpty((CharSequence) SharedPreferenceUtil.getPreference(this, "account", ""))) {
                    accountName = (String) SharedPreferenceUtil.getPreference(context, "account", "");
                }
            } else {
                if (!TextUtils.isEmpty((CharSequence) SharedPreferenceUtil.getPreference(this, "account", ""))) {
                    accountName = (String) SharedPreferenceUtil.getPreference(context, "account", "");
                }
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("name", accountName);
        HttpUtil.postWithParams("user/sendEmailVcode", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                // On transport failure, the generic error dialog is shown and the screen stays
                // open for another try.
                LogUtils.e("请求结果", msg);

                ErrorDialogUtil.show(context);
                DialogManager.dismissAll();
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果", response);

                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing "code" reads as 0 and is treated as failure, showing the server
                    // message.
                    int code = obj.optInt("code");
                    String msg = obj.optString("msg");

                    if (code == 1) {
                        Intent intent = new Intent(context, GameSDKVerifyEmaliCodeActivity.class);
                        intent.putExtra("email", email);
                        intent.putExtra("name", accountName);
                        startActivity(intent);

                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both outcomes once the JSON parses, so the screen closes even after
                    // a rejected request. Only a JSON parse failure keeps it open.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
