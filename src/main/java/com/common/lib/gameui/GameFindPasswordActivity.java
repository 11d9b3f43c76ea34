/*
 * Runs the forgot-password step: the user gives an account name and an email, and a successful
 * request opens GameResetpasswordsActivity with both values while this page closes. The account
 * name can be prefilled from the "name" extra, or picked from a dropdown of cached accounts read
 * from shared preferences under "selectphone". The dropdown can also delete an entry, which
 * rewrites the stored list and refills the name field. popupShowing tracks whether the dropdown is
 * open so that the list button toggles it, and the dismiss listener keeps that flag right when the
 * popup closes some other way.
 */
package com.common.lib.gameui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.model.CachedAccountBean;
import com.common.lib.popup.AccountListPopup;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gamelistener.GameRemoveUserinfoListner;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码发送邮件
 */
public class GameFindPasswordActivity extends GameBaseActivity {
    private ImageView backImageView;
    private RelativeLayout backLayout;
    private View confirmButton;
    private EditText usernameEditText;
    private EditText emailEditText;
    private Context context;
    private ImageView accountListButton;
    private String username;
    private String presetName;
    private String email;
    private AccountListPopup<CachedAccountBean> accountPopup;
    private List<CachedAccountBean> accountList = null;
    private View loginView;
    /**
     * Mirrors whether the account popup is open; it is set on each toggle and on an item pick, and
     * cleared by the dismiss listener.
     */
    private Boolean popupShowing = false;//默认"账号名称"PopWindow显示隐藏状态
    /**
     * Called by the popup when the entry at itempos is deleted.
     */
    private GameRemoveUserinfoListner removeUserListener = new GameRemoveUserinfoListner() {
        @Override
        public void removeuserinfosuccess(int itempos, List<CachedAccountBean> selectphonelist) {

            // A null or empty list is ignored. Otherwise the entry is removed, the shortened list
            // is saved back under "selectphone", and the name field gets the first stored account,
            // or is cleared when none remain.
            if (selectphonelist != null && selectphonelist.size() > 0) {
                selectphonelist.remove(itempos);
                SharedPreferenceUtil.putSelectBean(context, selectphonelist, "selectphone");
                // The list is re-read from storage rather than taken from memory, so the field
                // reflects what was actually saved.
                List<CachedAccountBean> list = SharedPreferenceUtil.getSelectBean(GameFindPasswordActivity.this, "selectphone");
                if (list != null && list.size() > 0) {
                    CachedAccountBean cacheAccountBean = list.get(0);
                    usernameEditText.setText(cacheAccountBean.getAccount());
                } else {
                    usernameEditText.setText(null);
                }

            }

        }
    };

    public GameFindPasswordActivity() {
        // context is this same activity, used for toasts, dialogs and storage throughout the page.
        context = this;
    }

    /**
     * The username is checked before the email. The loading dialog shown here is dismissed on
     * failure and on every reply; a reply that is not JSON is shown as a failure.
     */
    private void sendResetEmail() {
        // Both values are stored in fields at tap time and the reply callback reads those fields,
        // so a second tap before the reply arrives changes what gets forwarded.
        username = usernameEditText.getText().toString().trim();
        email = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, R.string.login_account_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(context, R.string.email_null, Toast.LENGTH_SHORT).show();
            return;
        }

        DialogManager.show(context);

        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("name", username);

        HttpUtil.postWithParams("sdk/findPwdSendEmail", map, new HttpCallback.ResponseCallback() {

            @Override
            public void onFailureData(int code, String message) {

                LogUtils.e("请求结果", message);
                ErrorDialogUtil.show(context);
                DialogManager.dismissAll();
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果", response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        // Example: a reply of {"code":1} forwards the typed email and name to the
                        // reset page, while any other code shows msg instead.
                        Intent intent = new Intent(GameFindPasswordActivity.this.context, GameResetpasswordsActivity.class);

                        intent.putExtra("email", email);
                        intent.putExtra("name", username);
                        startActivity(intent);

                        DialogManager.dismissAll();
                    } else {
                        DialogManager.dismissAll();
                        Toast.makeText(GameFindPasswordActivity.this.context, msg, Toast.LENGTH_SHORT).show();

                    }

                    // Runs after either branch, so a rejected request also leaves the page and the
                    // user has to come back to retry.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogUtil.show(context);
                    DialogManager.dismissAll();
                }
            }
        });
    }

    @Override
    protected void findViewById() {
        emailEditText = (EditText) findViewById("findpsw_et_mailbox");
        usernameEditText = (EditText) findViewById("findpsw_et_username");
        confirmButton = findViewById("sdk_findpsw_notarize");
        backImageView = (ImageView) findViewById("finspsw_back");
        backLayout = (RelativeLayout) findViewById("finspsw_back_rl");
        accountListButton = (ImageView) findViewById("iv_login_name_list");
        // This button's listener is set here; the other buttons get theirs in gameSetListener.
        accountListButton.setOnClickListener(this);
        loginView = findViewById("login_view");

        // The prefill needs presetName, which gameGetExtraParams reads from the intent, to be set
        // before this runs; otherwise the field stays empty.
        if (!TextUtils.isEmpty(presetName)) {
            usernameEditText.setText(presetName);
        }
    }

    @Override
    protected void gameGetExtraParams() {
        Intent intent = getIntent();
        // Null when the launcher adds no "name" extra; TextUtils.isEmpty treats that as no
        // prefill.
        presetName = intent.getStringExtra("name");
        //获取本地存储的缓存账户数据
        accountList = SharedPreferenceUtil.getSelectBean(context, "selectphone");
        accountPopup = new AccountListPopup<>(this, accountList, popupItemClickListener, removeUserListener);
        accountPopup.setOnDismissListener(popupDismissListener);

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_sdk_findpassword");
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        confirmButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(this, "sdk_findpsw_notarize")) {
            sendResetEmail();
        } else if (view.getId() == ResourceUtils.getViewId(context, "finspsw_back") || view.getId() == ResourceUtils.getViewId(context, "finspsw_back_rl")) {
            finish();

        } else if (view.getId() == ResourceUtils.getViewId(context, "iv_login_name_list")) {
            // Tapping the list button while the popup is open closes it; otherwise the popup drops
            // down under loginView.
            if (this.popupShowing) {
                popupShowing = false;
                if (accountPopup != null) {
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

    PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Resets popupShowing when the popup closes by an outside tap or by a dismiss call, so
            // the next button tap opens it again.
            popupShowing = false;
        }
    };

    /**
     * 账户列表中的选中账户
     */
    AdapterView.OnItemClickListener popupItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            accountPopup.dismiss();
            popupShowing = false;
            // position is used as an index into accountList, the list given to the popup when it
            // was built; the chosen account name replaces the name field.
            CachedAccountBean acountBean = accountList.get(position);
            String selectItemName = acountBean.getAccount();
            usernameEditText.setText(selectItemName);
        }
    };
}
