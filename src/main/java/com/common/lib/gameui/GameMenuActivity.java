/*
 * Shows the in-game account menu: the user name, an icon for the login channel, and one bind row
 * per account type whose label and tap behaviour follow the server's bind state. onCreate posts
 * sdk/getBindState with the saved token, and the reply sets the bound flags and labels. Taps go
 * through onClick, which opens a web page, starts another activity, or starts a Google or Facebook
 * sign-in. That sign-in result comes back through onActivityResult and is posted to
 * sdk/bindThirdUser. The token, userName and loginChannel fields are package-private and are read
 * again by FacebookBindCallback.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.model.BindStateResponse;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gamebase.GameBaseCommonApi;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gameutils.ActivityHelper;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.LanguageUtils;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ParamsBuilder;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.ResponseParser;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.gameweb.GameServiceWorkorderActivity;
import com.common.lib.gameweb.GameWebViewActivity;
import com.common.lib.http.HttpUtil;
import com.common.lib.http.ResponseCallback;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMenuActivity extends GameBaseActivity {
    private LinearLayout customServiceLayout;
    private LinearLayout switchAccountLayout;
    private TextView userIdText;
    private TextView privacyProtocolText;
    private ImageView closeButton;
    private RelativeLayout closeRelativeLayout;
    /**
     * Serves as the Context for toasts, dialogs, preferences and intents, and is cast to Activity
     * where an Activity is needed; BindResponseCallback reaches it through the owner field.
     */
    Context activityContext = this;
    private View mailBindLayout;

    private TextView mailBindText;
    private TextView facebookBindText;
    private TextView googleBindText;

    private TextView platformBindText;
    private TextView phoneBindText;
    private ImageView loginTypeIcon;

    /**
     * userName and loginChannel are filled in gameSetListener from the stored user info, and token
     * in loadBindStates; until then they are null and would be sent as null bind parameters.
     */
    String userName;
    String loginChannel;
    String token;
    /**
     * Set in loadBindStates and read by the three label setters and the privacy URL, so it must be
     * set before any of them runs.
     */
    private String language;
    /**
     * Recreated on each Facebook bind tap; while it is still null, onActivityResult skips
     * forwarding to it.
     */
    private CallbackManager callbackManager;
    private View facebookBindLayout;
    private View googleBindLayout;
    private GoogleSignInClient googleSignInClient;
    private View platformBindLayout;

    /**
     * The bind flags start false and are changed only by the getBindState reply, so until that
     * reply arrives every bind row acts as unbound and a tap starts its bind flow.
     */
    private Boolean mailBound = false;
    private Boolean googleBound = false;
    private Boolean facebookBound = false;
    private Boolean platformBound = false;
    private Boolean phoneBound = false;

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_menu");
    }

    @Override
    protected void findViewById() {
        customServiceLayout = (LinearLayout) findViewById("ll_custom_service");
        switchAccountLayout = (LinearLayout) findViewById("ll_switch_account");
        userIdText = (TextView) findViewById("tv_user_id");
        privacyProtocolText = (TextView) findViewById("tv_privace_protocol");
        closeButton = (ImageView) findViewById("iv_close");
        platformBindText = (TextView) findViewById("tv_platform_bind");
        googleBindText = (TextView) findViewById("tv_google_bind");
        facebookBindText = (TextView) findViewById("tv_facebook_bind");
        mailBindText = (TextView) findViewById("tv_mail_bind");
        phoneBindText = (TextView) findViewById("tv_phone_bind");
        loginTypeIcon = (ImageView) findViewById("iv_login_type");
        platformBindLayout = findViewById("ll_platform_bind");
        facebookBindLayout = findViewById("ll_facebook_bind");
        googleBindLayout = findViewById("ll_google_bind");
        mailBindLayout = findViewById("ll_mail_bind");
        closeRelativeLayout = (RelativeLayout) findViewById("iv_close_rl");

        RelativeLayout websiteLayout = (RelativeLayout) findViewById("website_rl");

    }

    @Override
    protected void gameSetListener() {
        customServiceLayout.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);
        privacyProtocolText.setOnClickListener(this);
        mailBindText.setOnClickListener(this);
        platformBindText.setOnClickListener(this);
        facebookBindText.setOnClickListener(this);
        googleBindText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        closeRelativeLayout.setOnClickListener(this);
        phoneBindText.setOnClickListener(this);
        // The name is shown only when user info exists and the name is non-empty; otherwise the
        // view keeps its layout text.
        if (DataStore.getInstance().getUserInfo() != null) {
            userName = DataStore.getInstance().getUserInfo().getUserName();
            if (!TextUtils.isEmpty(userName)) {
                userIdText.setText(userName);
            }
        }
        if (DataStore.getInstance().getUserInfo() != null) {
            DataStore.getInstance().getUserInfo().getUserId();
            loginChannel = DataStore.getInstance().getUserInfo().getLoginChannel();
            // The login channel picks the icon and which bind rows are visible. Channels "1", "2"
            // and "5" hide the Google, Facebook and mail rows and show the platform row. Channels
            // "3" and "4" show Google and Facebook, hide platform, and leave the mail row as laid
            // out. Any other value, including null, changes nothing.
            if ("1".equals(loginChannel)) {
                loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(activityContext, "login_type_google"));
                googleBindLayout.setVisibility(View.GONE);
                facebookBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                mailBindLayout.setVisibility(View.GONE);
            } else if ("2".equals(loginChannel)) {
                loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(activityContext, "login_type_facebook"));
                googleBindLayout.setVisibility(View.GONE);
                facebookBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                mailBindLayout.setVisibility(View.GONE);

            } else if ("3".equals(loginChannel)) {
                loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(activityContext, "user_name"));
                googleBindLayout.setVisibility(View.VISIBLE);
                facebookBindLayout.setVisibility(View.VISIBLE);
                platformBindLayout.setVisibility(View.GONE);
            } else if ("4".equals(loginChannel)) {
                loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(activityContext, "login_type_visitor"));
                googleBindLayout.setVisibility(View.VISIBLE);
                facebookBindLayout.setVisibility(View.VISIBLE);
                platformBindLayout.setVisibility(View.GONE);
            } else if ("5".equals(loginChannel)) {
                loginTypeIcon.setImageResource(ResourceUtils.getDrawableId(activityContext, "login_type_huawei"));
                googleBindLayout.setVisibility(View.GONE);
                facebookBindLayout.setVisibility(View.GONE);
                platformBindLayout.setVisibility(View.VISIBLE);
                mailBindLayout.setVisibility(View.GONE);

            }


        }
    }

    @Override
    protected void gameProcessLogic() {
        // The new instance is not stored in any field.
        new GoogleAuthApi(this);
    }

    @Override
    public void onClick(View view) {
        GameWebViewActivity.Builder webViewBuiler;
        // Without URL data every tap, including close, only shows the activation toast and
        // returns.
        if (DataStore.getInstance().getUrlData() == null) {
            Toast.makeText(GameMenuActivity.this, R.string.please_active_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // Branches that assign webViewBuiler fall through to start() at the end of the method;
        // every other branch returns early.
        if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "ll_vip_center")) {
            LogUtils.e("WebviewURL", DataStore.getInstance().getUrlData().getVipCenterUrl());
            webViewBuiler = new GameWebViewActivity.Builder()
                    .setContext(activityContext)
                    .setUrl(ParamsBuilder.buildUrl(DataStore.getInstance().getUrlData().getVipCenterUrl(), activityContext));
        } else if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "ll_recharge")) {
            webViewBuiler = new GameWebViewActivity.Builder()
                    .setContext(activityContext)
                    .setUrl(ParamsBuilder.buildUrl(DataStore.getInstance().getUrlData().getRechargeUrl(), activityContext));
        } else if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "ll_custom_service")) {
            // The token is appended after "&", so for example a base "x?a=1" with token "t" gives
            // "x?a=1&token=t"; an empty token still adds "&token=".
            String workorderUrl = DataStore.getInstance().getUrlData().getWorkorderUrl() + "&token=" + token;
            LogUtils.e("EightdRoughtMenuActivity", "onClick:workorderUrl   " + workorderUrl);
            Intent intent = new Intent(GameMenuActivity.this, GameServiceWorkorderActivity.class);
            intent.putExtra("url", workorderUrl);
            startActivityForResult(intent, 1009);
            return;
        } else if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "ll_switch_account")) {
            // The account-change listener is told before the menu closes; with no listener the
            // menu simply closes.
            if (DataStore.getInstance().getmFloatAccountChangeListner() != null) {
                DataStore.getInstance().getmFloatAccountChangeListner().onsuccess();

            }
            finish();
            return;
        } else if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "tv_privace_protocol")) {
            // The privacy page gets the resolved language as a query parameter; for example device
            // language "en" becomes "?language=en_US".
            webViewBuiler = new GameWebViewActivity.Builder()
                    .setContext(activityContext)
                    .setUrl(DataStore.getInstance().getUrlData().getPrivacyUrl() + "?language=" + language);
        } else if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "iv_close")||view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "iv_close_rl")) {
            finish();
            return;
        }
        else if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "tv_mail_bind")) {
            // Each bind branch returns at once when its flag marks that account type as already
            // bound, so a bound row does nothing on tap.
            if(mailBound){
                return;
            }
            // The mail bind screen gets the login channel and the current user name, and the menu
            // closes; the platform branch below leaves the menu open, and the phone branch closes
            // it.
            Intent intent = new Intent(activityContext, GameBindemailActivity.class);
            intent.putExtra("login_channel",loginChannel);
            intent.putExtra("name",DataStore.getInstance().getUserInfo().getUserName());
            startActivity(intent);
            finish();
            return;
        } else if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "tv_google_bind")) {
            if(googleBound){
                return;
            }
            // A fresh client is built on every tap with the current Google client id, and it must
            // exist before startGoogleSignIn reads googleSignInClient.
            createGoogleClient(activityContext);
            startGoogleSignIn();
            return;
        } else if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "tv_facebook_bind")) {
            if(facebookBound){
                return;
            }
            startFacebookLogin();
            return;
        } else if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "tv_platform_bind")) { if(platformBound){
                            return;
                        }
                            GameBindPlatformActivity.start((Activity) activityContext);
                            return;
        } else if (view.getId() == ResourceUtils.getViewId(GameMenuActivity.this, "tv_phone_bind")) {
            if(phoneBound){
                return;
            }
            GameBindPhoneActivity.start((Activity) activityContext);
            finish();
            return;
        } else {
            return;
        }
        webViewBuiler.start();
    }

    /**
     * Makes a fresh CallbackManager on each call, starts login asking only for public_profile, and
     * registers FacebookBindCallback. The login result returns through onActivityResult, which
     * forwards it to this manager.
     */
    private void startFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions((Activity) activityContext, Arrays.asList("public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookBindCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager first when one exists. Only RC_SIGN_IN is
        // handled as Google, and no branch here handles the workorder request code.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == GameBaseCommonApi.RC_SIGN_IN) {
            handleGoogleSignInResult(data);
        }
    }

    /**
     * Reads the signed-in account from the sign-in Intent and posts its ID token as id_token to
     * sdk/bindThirdUser, with channel_id "1" and the same token, name and channel fields as the
     * Facebook bind.
     */
    private void handleGoogleSignInResult(Intent data) {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            String idToken = account.getIdToken();

            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            params.put("id_token", idToken);
            params.put("name", userName);
            params.put("channel_id", "1");
            params.put("login_channel", loginChannel);
            String url = "sdk/bindThirdUser";
            HttpUtil.postWithParams(url, params, new ResponseCallback() {
                @Override
                public void onFailureData(int code, String msg) {
                    LogUtils.e("请求结果", msg);
                    ErrorDialogUtil.show(activityContext);
                }

                @Override
                public void onResponseData(String response) {
                    LogUtils.e("请求 返回  onGoogleLoginResult   -- >" + response);
                    try {
                        JSONObject bindResultJson = new JSONObject(response);
                        int state = bindResultJson.optInt("code");
                        String message = bindResultJson.optString("msg");
                        Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
                        // Code 1 stores data.token and code 6 stores nothing, and both reach
                        // finish(). This differs from the Facebook handler, which closes the menu
                        // on every code.
                        if (state == 1) {
                            SharedPreferenceUtil.savePreference(activityContext, "token", bindResultJson.optJSONObject("data").optString("token"));
                        } else if (state != 6) {
                            // any other code keeps the menu open
                            return;
                        }
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (ApiException e) {
            // A failed sign-in shows a toast and dismisses dialogs with mode 3; no bind request is
            // sent.
            Toast.makeText(activityContext, R.string.google_service_null, Toast.LENGTH_SHORT).show();
            DialogManager.dismissAllWithMode(3);
        }
    }

    public void createGoogleClient(Context context) {
        // requestIdToken with the configured client id makes getIdToken return a token after
        // sign-in; requestEmail also asks for the account's email.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(DataStore.getInstance().getGoogleClientId())
                .requestEmail()
                .build();

        // 使用GoogleSignInOptions构建GoogleSignInClient
        googleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    private void startGoogleSignIn() {
        // The result arrives in onActivityResult under RC_SIGN_IN.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, GameBaseCommonApi.RC_SIGN_IN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reply writes to the bind TextViews and the label setters read language, so the views
        // must be bound before it arrives; language is set synchronously at the top of
        // loadBindStates.
        loadBindStates();
    }

    private void loadBindStates() {
        // Prefers the stored app language and falls back to ActivityHelper when it is empty. Only
        // "en" is turned into "en_US"; other values are kept as they are.
        if (TextUtils.isEmpty(LanguageUtils.getLanguage(DataStore.getInstance().getContext()))) {
            language = ActivityHelper.getLanguage();
        } else {
            language = LanguageUtils.getLanguage(DataStore.getInstance().getContext());
            if (language.equals("en")) {
                language = "en_US";
            }
            Log.e("EightdRoughtMenuActivity", "post:language " + language);
        }
        Map<String, String> params = ParamsBuilder.create();
        // A missing token reads as an empty string, which is still posted and is also kept for the
        // workorder URL and the bind requests.
        String token = (String) SharedPreferenceUtil.getPreference(this, "token", "");
        this.token = token;
        params.put("token", token);

        String url = "sdk/getBindState";
        HttpUtil.postWithParams(url, params, new ResponseCallback() {
            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
                ErrorDialogUtil.show(activityContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求返回", response);
                BindStateResponse getBindStateResponse = ResponseParser.parseBindState(response);
                // A null parse result or missing data leaves every flag and label as it was. For
                // each type, 1 gives the bound label and a true flag, and any other value gives
                // unbound.
                if (getBindStateResponse != null && getBindStateResponse.getData() != null) {
                    // Unlike the other types, an unbound platform shows the change-account label
                    // instead of the go-to-bind one.
                    if (getBindStateResponse.getData().getPlatformBind() == 1) {
                        setBoundText(platformBindText);
                        platformBound = true;
                    } else {
                        setChangeAccountText(platformBindText);
                        platformBound = false;
                    }
                    if (getBindStateResponse.getData().getGoogleBind() == 1) {
                        setBoundText(googleBindText);
                        googleBound = true;
                    } else {
                        setUnboundText(googleBindText);
                        googleBound = false;
                    }
                    if (getBindStateResponse.getData().getFacebookBind() == 1) {
                        setBoundText(facebookBindText);
                        facebookBound = true;
                    } else {
                        setUnboundText(facebookBindText);
                        facebookBound = false;
                    }
                    if (getBindStateResponse.getData().getMailBind() == 1) {
                        setBoundText(mailBindText);
                        mailBound = true;
                    } else {
                        setUnboundText(mailBindText);
                        mailBound = false;
                    }
                    if (getBindStateResponse.getData().getPhoneBind() == 1) {
                        setBoundText(phoneBindText);
                        phoneBound = true;
                    } else {
                        setUnboundText(phoneBindText);
                        phoneBound = false;
                    }
                }
            }
        });

    }

    /**
     * Wraps the localized already-bound string in 【 】 and shows it in grey. The unbound and
     * change-account setters below build the same bracket around their own strings and show them
     * in red.
     */
    private void setBoundText(TextView text) {
        text.setText((language.equals("zh_CN") ? "【" : language.equals("zh_TW") ? "【" : language.equals("en_US") || language.equals("en") ? "【" : "【") + activityContext.getString(R.string.already_bind) + "】");
        text.setTextColor(Color.parseColor("#6B6B6B"));
    }

    private void setUnboundText(TextView text) {
        text.setText((language.equals("zh_CN") ? "【" : language.equals("zh_TW") ? "【" : language.equals("en_US") || language.equals("en") ? "【" : "【") + activityContext.getString(R.string.Gotobind) + "】");
        text.setTextColor(Color.parseColor("#FF0E38"));
    }

    private void setChangeAccountText(TextView text) {
        text.setText((language.equals("zh_CN") ? "【" : language.equals("zh_TW") ? "【" : language.equals("en_US") || language.equals("en") ? "【" : "【") + activityContext.getString(R.string.Change_account_link) + "】");
        text.setTextColor(Color.parseColor("#FF0E38"));
    }
}
