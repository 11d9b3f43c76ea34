/*
 * Binds a platform account name and password to the logged-in account. A tap on the bind view runs
 * validateAndBind, which trims both fields and requires each to be non-empty and at least six
 * characters long before bindPlatform posts them with the saved token. A successful reply replaces
 * the saved token, sets the user name in DataStore and puts the account at the front of the cached
 * account list. Once a reply parses, the screen finishes whether or not the bind succeeded. The
 * back key is ignored, so the close views are the only other exit.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.model.CachedAccountBean;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBindPlatformActivity extends GameBaseActivity {
    private EditText accountInput;
    private EditText passwordInput;
    private View bindButton;

    private View closeButton;
    private RelativeLayout closeLayout;
    /**
     * Set by validateAndBind and read by bindPlatform's callback to build the cached account
     * entry.
     */
    private String account;
    private String password;

    private void bindPlatform() {
        // Read fresh for each request. An empty string is sent when no token has been saved.
        String token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");

        // A plain HashMap holding only these three keys.
        Map<String, String> params = new HashMap<>();
        params.put("name", account);
        params.put("password", password);
        params.put("token", token);
        HttpUtil.postWithParams("sdk/bindPt", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String data) {
                LogUtils.e(
                        "请求结果  response   --- > ", data
                );
                try {

                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    JSONObject obj = jsonObject.optJSONObject("data");
                    // Only code 1 counts as success. A missing code reads as 0 through optInt and
                    // takes the failure path with the server msg.
                    if (code == 1) {
                        // The token in the reply overwrites the stored one that later requests
                        // read.
                        String token = obj.optString("token");
                        String userName = obj.optString("name");
                        String usrId = obj.optString("user_id");
                        DataStore.getInstance().getUserInfo().setUserName(userName);
                        SharedPreferenceUtil.savePreference(mContext, "token", token);
                        CachedAccountBean accountBean = new CachedAccountBean();
                        accountBean.setAccount(account);
                        accountBean.setPassword(password);
                        accountBean.setUserId(usrId);
                        List<CachedAccountBean> accountBeanList = new ArrayList<>();
                        // The cached list under the key selectphone gets the new entry at index 0.
                        // When there is no list yet, a one-item list is saved instead. An account
                        // already in the list is not removed first, so it can appear twice.
                        List<CachedAccountBean> mList = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
                        if (mList != null && mList.size() > 0) {
                            mList.add(0, accountBean);
                            SharedPreferenceUtil.putSelectBean(mContext, mList, "selectphone");
                        } else {
                            accountBeanList.add(accountBean);
                            SharedPreferenceUtil.putSelectBean(mContext, accountBeanList, "selectphone");
                        }
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both branches, so a rejected bind also closes the screen once its
                    // toast has been shown.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailureData(int code, String data) {
                LogUtils.e("请求结果", data);
                ErrorDialogUtil.show(mContext);
            }
        });
    }

    /**
     * A null caller is ignored. Launches with request code 1002, then finishes the caller so it
     * leaves the back stack.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, GameBindPlatformActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
            activity.finish();
        }
    }

    /**
     * The checks run in order: empty account, empty password, account shorter than 6 characters,
     * password shorter than 6. The first failure shows a toast and stops. For example, account
     * abc12 (5 characters) is rejected even with a valid password.
     */
    private void validateAndBind() {
        account = this.accountInput.getText().toString().trim();
        password = this.passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_psd_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.account.length() < 6) {
            Toast.makeText(this, R.string.login_account_less6, Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.password.length() < 6) {
            Toast.makeText(this, R.string.login_psd_less6, Toast.LENGTH_SHORT).show();
        } else {
            bindPlatform();
        }
    }

    @Override
    protected void findViewById() {
        accountInput = (EditText) findViewById("tv_register");
        passwordInput = (EditText) findViewById("et_user_psd");
        TextView forgetPasswordButton = (TextView) findViewById("tv_register");
        bindButton = findViewById("tv_bind_platform");
        closeButton = findViewById("iv_close");
        closeLayout = (RelativeLayout) findViewById("iv_close_rl");
    }

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_sdk_bind_platform");
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        bindButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The bind id is looked up against this and the close ids against mContext; all of them
        // are resolved by name.
        if (v.getId() == ResourceUtils.getViewId(this, "tv_bind_platform")) {
            validateAndBind();
        } else if (
                v.getId() == ResourceUtils.getViewId(mContext, "iv_close") ||
                        v.getId() == ResourceUtils.getViewId(mContext, "iv_close_rl")) {
            finish();
        }
    }

    /**
     * The empty override swallows the back key, leaving the close icon, its layout or a parsed
     * reply as the only ways out.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
