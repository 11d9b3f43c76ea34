/*
 * Screen where a Google guest account sets a new password, then logs in with it. The account name
 * arrives as the "account" intent extra in gameGetExtraParams and is shown in findViewById. The
 * submit click checks that both fields are non-empty and posts them to sdk/googleUpdatePwd. A
 * response code of 1 starts a login with the new password through SdkLoginHelper, and any other
 * code shows the server message. The hardware back key is swallowed, so the back view is the way
 * out.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.ParamsBuilder;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SdkLoginHelper;
import com.common.lib.http.HttpUtil;
import com.common.lib.http.ResponseCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改google游客密码
 */
public class GoogleUserUpdatePswActivity extends GameBaseActivity {

    /**
     * Holds this activity. It is used for toasts and dialogs, and is cast to Activity for the
     * follow-up login.
     */
    private Context context = this;
    private EditText passwordEdit; // 密码输入框
    private EditText repasswordEdit; // 确认密码输入框
    private Button submitButton; // 提交按钮
    private TextView usernameText; // 用户名显示文本框
    private View backView; // 返回按钮视图

    private String username; // 用户名
    private String password; // 用户输入的密码
    private String repassword; // 用户确认的密码

    @Override
    protected void findViewById() {
        // 查找视图布局中相应的组件
        passwordEdit = (EditText) findViewById("et_user_psw");
        repasswordEdit = (EditText) findViewById("again_et_user_psd");
        submitButton = (Button) findViewById("account_security_button");
        // The label shows username, which gameGetExtraParams sets, so that method has to run
        // before this one.
        usernameText = (TextView) findViewById("text_username");
        backView = findViewById("iv_login_back_rl");

        // 设置用户名
        usernameText.setText(username);
    }

    /**
     * The name read here is shown on screen, sent as "username" in the request and reused for the
     * login after success.
     */
    @Override
    protected void gameGetExtraParams() {
        // 从启动 Intent 中获取用户名
        username = getIntent().getStringExtra("account");
    }

    @Override
    protected void gameLoadViewLayout() {
        // 加载视图布局
        setContentView("activity_googleuserupdatepsw");
    }

    @Override
    protected void gameProcessLogic() {
    }

    @Override
    protected void gameSetListener() {
        // 绑定按钮或组件的监听器
        submitButton.setOnClickListener(this);
        // The activity itself is the listener, so both clicks end up in onClick.
        backView.setOnClickListener(this);
    }

    /**
     * 处理点击事件的监听器回调
     *
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // 获取用户输入的密码和确认密码
        password = passwordEdit.getText().toString();
        // Both fields are read on every click, including the back click. Only emptiness is checked
        // before sending, and the two values are not compared here, so a mismatch reaches the
        // server as password and repassword.
        repassword = repasswordEdit.getText().toString();

        // 处理不同点击事件
        if (v.getId() == ResourceUtils.getViewId(context, "account_security_button")) {
            // 处理提交按钮的点击事件
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(repassword)) {
                // 处理更新密码的请求
                updatePassword(password, repassword);
            } else {
                // 密码为空的情况下，给出对应的提示
                Toast.makeText(context, R.string.The_input_cannot_be_null, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResourceUtils.getViewId(context, "iv_login_back_rl")) {
            // 处理返回按钮的点击事件，关闭当前界面
            finish();
        }
    }

    /**
     * 更新密码的网络请求方法
     *
     * @param newPassword 新密码
     * @param confirmPassword 确认密码
     */
    private void updatePassword(final String newPassword, String confirmPassword) {
        // The request starts from the base map given by ParamsBuilder.create() and adds the three
        // form fields before the POST.
        HashMap<String, String> params = ParamsBuilder.create();
        params.put("username", username);
        params.put("password", newPassword);
        params.put("repassword", confirmPassword);
        HttpUtil.postWithParams("sdk/googleUpdatePwd", params, new ResponseCallback() {
            @Override
            public void onFailureData(int errorCode, String message) {
                // On a transport failure, open dialogs are closed through DialogManager with mode
                // 3, the message is logged and a generic error dialog appears.
                DialogManager.dismissAllWithMode(3);
                Log.e("请求结果", message);
                ErrorDialogUtil.show(context);
            }

            @Override
            public void onResponseData(String responseData) {
                try {
                    JSONObject json = new JSONObject(responseData);
                    int code = json.optInt("code");
                    String msg = json.optString("msg");
                    // Only code 1 counts as success, and it logs in with the password just
                    // submitted. Any other code, or a missing one, which optInt reads as 0, shows
                    // the server's msg text.
                    if (1 == code) {
                        // 密码修改成功
                        // 执行登录流程
                        SdkLoginHelper.login((Activity) context, username, newPassword);
                    } else {
                        // 密码修改失败，显示服务器返回的提示
                        ErrorDialogUtil.show(context, msg);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON only prints the stack trace, so the user sees
                    // no dialog in that case.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理返回按钮事件
     *
     * @param keyCode KeyEvent 键码
     * @param event   KeyEvent 事件
     * @return 是否已处理事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键（非重复事件）时拦截，不做处理
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first back-key event is swallowed. Repeated events from a held key fall
            // through to the default handling.
            return true;
        }
        // 否则，调用父类的 onKeyDown 方法
        return super.onKeyDown(keyCode, event);
    }
}
