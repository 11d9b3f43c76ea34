/*
 * Asks for the password of an existing account whose name arrives as the "account" intent extra,
 * and passes both to SdkLoginHelper.login. The account field is pre-filled from that extra in
 * findViewById, so gameGetExtraParams must run first for the field to show it. Two views take
 * clicks: the bind button, which needs a non-empty password, and the back layout, which finishes.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SdkLoginHelper;

public class GoogleLonintoBindActivity extends GameBaseActivity {

    private EditText accountInput;
    private EditText passwordInput;
    private Button bindButton;
    private View backLayout;
    private String account;
    private String password;

    private Context context = this;


    @Override
    protected void gameGetExtraParams() {
        account = getIntent().getStringExtra("account");

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_googlelogintobind");
    }

    @Override
    protected void findViewById() {
        accountInput = (EditText) findViewById("et_user_name");
        passwordInput = (EditText) findViewById("et_user_psd");
        bindButton = (Button) findViewById("account_security_button");
        backLayout = findViewById("iv_login_back_rl");
        accountInput.setText(account);

    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        bindButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Read on every click, including back, and not trimmed, so a password of only spaces
        // counts as non-empty.
        password = passwordInput.getText().toString();
        if (v.getId() == ResourceUtils.getViewId(context, "account_security_button")) {
            if (!TextUtils.isEmpty(password)) {
                // Logs in with the account from the intent extra; text typed into the account
                // field is not sent.
                SdkLoginHelper.login((Activity) context, account, password);
            } else {
                Toast.makeText(context, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_login_back_rl")) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Swallow the back key
                if (event.getRepeatCount() == 0) {
                    return true;
                }
        }
        // Other keys, and back events whose repeat count is above 0, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }


}
