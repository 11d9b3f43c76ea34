/*
 * Final screen of the email password-recovery flow. It shows the email address passed in the
 * launching intent and offers one finish button. The stored login token decides what that button
 * does: with no token the login activity is brought forward before this screen closes, otherwise
 * the screen simply closes.
 */
package com.common.lib.gameui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;

/**
 * 邮箱找回密码 - 完成页面
 */
public class GameFinishEmailFindActivity extends GameBaseActivity {
    private Context context = this;

    private View finishButton;

    private TextView textView;

    private String token;

    private String email;

    @Override
    protected void findViewById() {
        finishButton = findViewById("finish_emali_button");
        textView = (TextView) findViewById("finish_emali_text");
    }

    @Override
    protected void gameGetExtraParams() {
        // Read from shared preferences with an empty-string default, so a missing token reads as
        // "" and counts as logged out in onClick.
        token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_finishemailcode");
    }

    @Override
    protected void gameProcessLogic() {
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        LogUtils.e("email  ----  >   " + email);
        textView.setText(email);
    }

    @Override
    protected void gameSetListener() {
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "finish_emali_button")) {
            // 未登录时回到登录页
            if (TextUtils.isEmpty(token)) {
                Intent intent = new Intent(context, GameSDKLoginActivity.class);
                // CLEAR_TOP closes any activities stacked above an existing login activity instead
                // of stacking a second copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            // Runs in both branches, so this screen closes whether or not the login page was
            // launched.
            finish();
        }
    }
}
