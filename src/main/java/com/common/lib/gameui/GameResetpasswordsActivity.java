/*
 * Runs the second step of password recovery: it receives the account name and e-mail from the
 * starting intent, shows the e-mail, and collects the code plus a new password typed twice.
 * resetPassword validates the three fields, posts them to user/resetPwd, and on success stores the
 * password under a key chosen by the saved login type. It then puts the account at the front of
 * the cached "selectphone" list and returns to the login activity. Both back controls simply
 * finish this screen.
 */
package com.common.lib.gameui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.model.ApiResult;
import com.common.lib.model.CachedAccountBean;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.ResponseParser;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第二个界面
 */
public class GameResetpasswordsActivity extends GameBaseActivity{

    private EditText verificationCodeInput; //重置密码 验证码
    private EditText newPasswordInput; //新密码
    private EditText confirmPasswordInput; //确认密码
    private View confirmButton; //确认修改
    private TextView emailTextView; //email显示
    private String email;  //当前邮箱
    private String accountName;//账号
    private ImageView backImage;
    private RelativeLayout backLayout;
    private String verificationCode;
    private String newPassword;
    private String confirmPassword;
    private String loginType;
    private Context context = GameResetpasswordsActivity.this;

    /**
     * Fields are checked in order, code first, then new password, then confirmation, and only the
     * first blank one is reported. The two passwords are not compared here; both go to the server
     * as pwd_new and pwd_new2.
     */
    private void resetPassword() {
        verificationCode = verificationCodeInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        // Read before validation. On success it selects psw_fast for login type "4", otherwise
        // psd.
        loginType = (String) SharedPreferenceUtil.getPreference(GameResetpasswordsActivity.this, "login_type", "");
        if (TextUtils.isEmpty(verificationCode)) {
            //"请输入验证码"
            Toast.makeText(context, R.string.account_vcode_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(newPassword)) {
            //"请输入密码"
            Toast.makeText(context, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(confirmPassword)) {
            //"请再次输入密码"
            Toast.makeText(context, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        // accountName comes from the "name" extra set in gameProcessLogic. It is null if the
        // starting intent lacked that extra.
        params.put("name", accountName);
        params.put("pwd_new", newPassword);
        params.put("pwd_new2", confirmPassword);
        params.put("verify_type", "2"); // 校验方式：邮箱验证码
        params.put("verify_value", verificationCode);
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
                        if("4".equals(loginType)) { //快速注册
                            SharedPreferenceUtil.savePreference(context, "psw_fast", newPassword);
                        } else { //常规注册
                            SharedPreferenceUtil.savePreference(context, "psd", newPassword);
                        }

                        // The success body is parsed as a login result, and its user id keys the
                        // cached entry built from the local name and new password.
                        ApiResult apiResult = ResponseParser.parseLoginResult(result);
                        CachedAccountBean cachedAccountBean = new CachedAccountBean();
                        cachedAccountBean.setUserId(apiResult.getUserInfo().getUserId());
                        cachedAccountBean.setAccount(accountName);
                        cachedAccountBean.setPassword(newPassword);

                        String upId = apiResult.getUserInfo().getUserId();
                        // Stored entries with the same user id are removed, and the new entry is
                        // inserted at index 0. Screens that take the first stored account, such as
                        // GamePasswordActivity, will therefore show this one.
                        List<CachedAccountBean> userinfobeans = SharedPreferenceUtil.getSelectBean(context, "selectphone");
                        if(null != userinfobeans && userinfobeans.size() > 0) {
                            for (int i = 0; i < userinfobeans.size(); i++) {
                                String id = userinfobeans.get(i).getUserId();
                                if (upId.equals(id)) {  //删除ID相同的对象
                                    userinfobeans.remove(i);
                                }
                            }
                            userinfobeans.add(0, cachedAccountBean);
                            SharedPreferenceUtil.putSelectBean(context, userinfobeans, "selectphone");
                        } else {
                            List<CachedAccountBean> accountList = new ArrayList<>();
                            accountList.add(cachedAccountBean);
                            SharedPreferenceUtil.putSelectBean(context, accountList, "selectphone");
                        }

                        Intent toUserActivity = new Intent(context, GameSDKLoginActivity.class);
                        // CLEAR_TOP brings back an existing login activity and closes everything
                        // above it, including the first recovery screen.
                        toUserActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(toUserActivity);
                        finish();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged here, and no dialog is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void findViewById() {
        verificationCodeInput = (EditText) findViewById("resetpsw_verification_code");
        newPasswordInput = (EditText) findViewById("ed_resetnedpsw");
        confirmPasswordInput = (EditText) findViewById("ed_confirmpsw");
        confirmButton = findViewById("confirm_button");
        emailTextView = (TextView) findViewById("resetpsw_emali_tv");
        backImage = (ImageView)findViewById("resetpsw_emali_back");
        backLayout = (RelativeLayout) findViewById("resetpsw_emali_back_rl");
    }

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_resetpassword");
    }

    @Override
    protected void gameProcessLogic() {
        // Extras are read after the layout and views exist, because emailTextView is filled right
        // away.
        email = getIntent().getStringExtra("email");
        accountName = getIntent().getStringExtra("name");
        emailTextView.setText(email);
    }

    @Override
    protected void gameSetListener() {
        confirmButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context,"confirm_button" )) {
            //重置密码
            resetPassword();
        } else if (v.getId() == ResourceUtils.getViewId(context,"resetpsw_emali_back" ) || v.getId() == ResourceUtils.getViewId(context,"resetpsw_emali_back_rl" )) {
            //返回上一个界面
            finish();
        }
    }
}
