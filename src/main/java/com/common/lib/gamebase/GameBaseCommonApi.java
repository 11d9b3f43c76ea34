package com.common.lib.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.bean.GameCosumerDataBean;
import com.common.lib.bean.GameRoleInfoBean;
import com.common.lib.bean.GameServiceInfoBean;
import com.common.lib.dialog.CoinConfirmDialog;
import com.common.lib.dialog.ExitDialog;
import com.common.lib.dialog.GuideDialog;
import com.common.lib.dialog.OfflinePayDialog;
import com.common.lib.model.ActiveInfoBean;
import com.common.lib.model.ApiResult;
import com.common.lib.model.CachedAccountBean;
import com.common.lib.model.CoinFirmPopBean;
import com.common.lib.model.CoinGuideBean;
import com.common.lib.model.CoinInfo;
import com.common.lib.model.DeviceInfo;
import com.common.lib.model.GameParams;
import com.common.lib.model.GiftInfo;
import com.common.lib.model.ProductData;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;
import com.common.lib.order.OrderStore;
import com.common.lib.order.PurchaseOrderBean;
import com.common.lib.order.PurchaseRecorder;
import com.common.lib.gameconfig.GameAdjustUtils;
import com.common.lib.gameconfig.GameAnalyticsUtils;
import com.common.lib.gameconfig.GameConstant;
import com.common.lib.gamelistener.GameActiveListener;
import com.common.lib.gamelistener.GameAppLoginListener;
import com.common.lib.gamelistener.GameFaceBookLoginListener;
import com.common.lib.gamelistener.GameFloatAccountChangeListner;
import com.common.lib.gamelistener.GameLogoutListener;
import com.common.lib.gamelistener.GamePayListener;
import com.common.lib.gamelistener.GameServiceLoginListener;
import com.common.lib.gamelistener.GameSubmitRoleinfoListener;
import com.common.lib.gamelistener.GametokenSignLinstner;
import com.common.lib.gameui.GameAnnouncementActivity;
import com.common.lib.gameui.GameGuideActivity;
import com.common.lib.gameui.GameMenuActivity;
import com.common.lib.gameui.GameSDKLoginActivity;
import com.common.lib.gameutils.ActivityStack;
import com.common.lib.gameutils.DeviceUtils;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.SelectPhoneUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.gameutils.Md5Utils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.RefundChecker;
import com.common.lib.gameutils.SelectedAccountFinder;
import com.common.lib.gameutils.LoginEventUtils;
import com.common.lib.gameutils.ParamsBuilder;
import com.common.lib.gameutils.SessionUtils;
import com.common.lib.gameutils.ErrorLogger;
import com.common.lib.gameutils.JsonUtils;
import com.common.lib.gameutils.StringCache;
import com.common.lib.gameutils.TokenCacheUtils;
import com.common.lib.gameutils.RandomUtils;
import com.common.lib.gameutils.LanguageUtils;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.VersionUtils;
import com.common.lib.gameutils.ResponseParser;
import com.common.lib.gameutils.SdkLoginHelper;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gamewidget.FloatWidgetManager;
import com.common.lib.gamewidget.FloatWindowManager;
import com.common.lib.gamewidget.RoundWindowManager;
import com.common.lib.gamewidget.WidgetManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the per-instance state that the asynchronous HTTP and billing callbacks read later. The
 * BillingClient is static so that the static consumePre can reach it too.
 */
public class GameBaseCommonApi implements GameBaseApi {
    private static final String TAG = "GameBaseCommonApi";
    /**
     * The request code for the Google sign-in intent; the host activity's onActivityResult has to
     * compare against this value to pick out the sign-in result.
     */
    public static final int RC_SIGN_IN = 9001;
    /**
     * The most recent product returned by querySkuDetails; each new query replaces it.
     */
    ProductDetails productDetails = null;
    /**
     * Null until gameinitGooglePay builds it, and replaced on every later call to it;
     * queryPurchases, handlePurchase and consumePre all use whichever client was built last.
     */
    private static BillingClient billingClient;
    /**
     * Set from the orderCheckPay response, where 1 means the server counts this as the user's
     * first payment; the same value is also copied into DataStore.
     */
    public int firstPay;
    /**
     * The price string from orderCheckPay. purchasesUpdatedListener reads DataStore's copy and
     * parses it as a Double.
     */
    public String product_price;
    /**
     * The pay_token from orderCheckPay, mirrored into DataStore and into the pending
     * PurchaseOrderBean so that verification can send it back.
     */
    public String developerPayload = "";
    /**
     * Created anew for each Facebook login attempt; onFacebookResult forwards activity results
     * only once this is non-null.
     */
    private CallbackManager callbackManager;
    /**
     * Assigned by getPay; getOrderId reads the copy that gamesdkPay stores in DataStore, not this
     * field.
     */
    private GameCosumerDataBean cosumerData;
    /**
     * Counts failed googlePayVerify network calls across all orders. Only gameinitGooglePay resets
     * it, so after three failures in one session no further automatic retries happen until billing
     * is initialised again.
     */
    public int retryTimes = 0;
    /**
     * Assigned in getPay. purchasesUpdatedListener calls it without a null check, so a purchase
     * update that arrives before any getPay call would fail there; queryPurchases does check for
     * null.
     */
    private GamePayListener payListener;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Shared by the failure retries of gameactive and postActive, and never reset here. Each
     * failure increments it first and retries only while it stays below 3, so failures 1 and 2
     * retry and failure 3 stops.
     */
    public int activeRetries = 0;
    /**
     * Set by gameinitData and initGoogleAuth. Many callbacks cast it to Activity (logout listener,
     * login screens, guide screens), so the context passed at init has to be an Activity.
     */
    public Context mContext;
    /**
     * The context given to gameinitGooglePay; it is used only for purchase-related toasts.
     */
    private Context payContext;
    /**
     * Counts getSwitch polling rounds for the whole object's lifetime; once it passes 3, every
     * later getSwitch call posts activation at once.
     */
    public int switchAttempts = 0;
    /**
     * The password sent to sdk/register. It is held in a field so that the register callback saves
     * exactly the value that was sent.
     */
    private String password = "";
    private Double amount = 0.0;

    @Override
    public void googleLogin(Activity context) {
        if (mGoogleSignInClient == null) {
            Toast.makeText(context, R.string.google_not_init, Toast.LENGTH_SHORT).show();
            return;
        }
        // An existing session blocks a second sign-in; the caller has to log out first.
        if (DataStore.getInstance().isLogin()) {
            Toast.makeText(context, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
        } else {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            context.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    @Override
    public void gamefacebookLogin(Activity context, GameFaceBookLoginListener listener) {
        if (DataStore.getInstance().isLogin()) {
            Toast.makeText(context, R.string.account_has_logined, Toast.LENGTH_SHORT).show();
        } else {
            // A fresh CallbackManager on each attempt means the callback registered below is the
            // one that receives this attempt's result.
            callbackManager = CallbackManager.Factory.create();
            List<String> permissionNeeds = Arrays.asList("public_profile");
            LoginManager.getInstance().logInWithReadPermissions(context, permissionNeeds);

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    listener.onSuccess(loginResult);

                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    listener.onFailed(error.getMessage());
                }
            });
        }
    }

    /**
     * Receives the outcome of every billing flow started by querySkuDetails. On OK it reports the
     * stored price and first-pay flag to the game before server verification, then verifies each
     * purchase. ITEM_ALREADY_OWNED means an earlier purchase of the product was never consumed, so
     * queryPurchases is run to verify and consume it.
     */
    PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                LogUtils.e(TAG, "onPurchasesUpdated: 支付成功");

                // Double.valueOf throws NumberFormatException for a price string that is not
                // numeric, and that would end this callback before verification starts.
                if (!TextUtils.isEmpty(DataStore.getInstance().getProduct_price())) {
                    payListener.paysuccess(Double.valueOf(DataStore.getInstance().getProduct_price()));
                }
                if (1 == DataStore.getInstance().getFirstPay()) {//首次支付回调
                    payListener.firstPaySuccess();
                }
                // googlePayVerify quietly skips purchases when DataStore is missing consumer or
                // product data; queryPurchases can pick those up later.
                for (Purchase purchase : purchases) {
                    googlePayVerify(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Handle an error caused by a user cancelling the purchase flow.
                payListener.payerror();
                Toast.makeText(payContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                queryPurchases();
            }else {
                // Handle any other error codes.
                payListener.payerror();
                Toast.makeText(payContext, R.string.purchase_cancel, Toast.LENGTH_SHORT).show();

            }
        }
    };


    @Override
    public void gameinitGoogleLogin(Context context) {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(DataStore.getInstance().getGoogleClientId())
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    @Override
    public void gamegoogleLogout() {
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut().addOnCompleteListener((Activity) mContext,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                        }
                    });
        }
    }

    @Override
    public void gameinitData(Context context) {
        try {
            this.mContext = context;
            // A non-null GameParams means saveConfigParams has already run in this process.
            if (DataStore.getInstance().getGameParams() != null) {
                return;
            }
            DataStore.getInstance().setContext(context);
            saveConfigParams(context);
            initGoogleAuth(context);
        } catch (Exception e) {
            ErrorLogger.log(e.getMessage(), "init");
        }
    }

    @Override
    public void gamefirebaseAuthWithGoogle(GoogleSignInAccount acct, GametokenSignLinstner listener, String channel_id, String password) {
        LogUtils.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        tokenSign(acct, listener, channel_id, password);
    }


    @Override
    public void gamepaySuccess(double Price, String CurrencyISOCode, String uniqueOrderID) {
    }

    /**
     * Stores the context and builds the Google sign-in client; called from gameinitData after the
     * configuration, including the client id, has been loaded.
     */
    public void initGoogleAuth(Context context) {
        mContext = context;
        gameinitGoogleLogin(context);
    }

    @Override
    public void gamefacebookLogout() {
        // 检查是否已登录
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        // 如果用户已登录，执行注销
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Resets the three preference entries that gamecheckIsLogin reads. Setting token_expire to 0
     * makes the expiry test fail even if a token string were left over.
     */
    private void cleanLoginCache(Context context) {
        DataStore.getInstance().setLogin(false);
        SharedPreferenceUtil.savePreference(context, "token_expire", 0L);
        SharedPreferenceUtil.savePreference(context, "token", "");
        SharedPreferenceUtil.savePreference(context, "key_login_res", "");
    }

    @Override
    public void gamelogout(GameLogoutListener logoutListener) {
        if (DataStore.getInstance().isLogin()) {
            gamegoogleLogout();
            gamefacebookLogout();
            Map<String, String> mybody = new HashMap<>();
            String token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
            mybody.put("token", token);
            HttpUtil.postWithParams("sdk/logout", mybody, new HttpCallback.ResponseCallback() {
                @Override
                public void onResponseData(String result) {
                    LogUtils.e("请求返回", result);
                    // Closes the menu screen so it cannot keep showing the old account.
                    ActivityStack.getInstance().finishActivity(GameMenuActivity.class);

                    // Performs the same steps as cleanLoginCache, but against mContext instead of
                    // a passed-in context.
                    DataStore.getInstance().setLogin(false);
                    SharedPreferenceUtil.savePreference(mContext, "token_expire", 0L);
                    SharedPreferenceUtil.savePreference(mContext, "token", "");
                    SharedPreferenceUtil.savePreference(mContext, "key_login_res", "");
                    logoutListener.onLogoutSuccess();
                }

                @Override
                public void onFailureData(int code, String msg) {
                    logoutListener.onLogoutFailed(msg);
                    LogUtils.e("请求返回", msg);
                    // On failure the cached token stays in place, so the user is still logged in
                    // locally even though the third-party sessions are already gone.
                    ErrorDialogUtil.show(mContext);

                }
            });
        } else {
            ActivityStack.getInstance().finishAll();

        }

    }

    /**
     * Same flow as gamelogout, except that it also releases WidgetManager and does not show the
     * error dialog when the request fails.
     */
    public void logout(Context context, GameLogoutListener logoutListener) {
        LogUtils.i("==========logout==========");
        if (DataStore.getInstance().isLogin()) {
            gamegoogleLogout();
            gamefacebookLogout();
            Map<String, String> mybody = new HashMap<>();
            String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
            mybody.put("token", token);
            HttpUtil.postWithParams("sdk/logout", mybody, new HttpCallback.ResponseCallback() {
                @Override
                public void onResponseData(String result) {
                    LogUtils.e("请求返回", result);
                    ActivityStack.getInstance().finishActivity(GameMenuActivity.class);
                    WidgetManager.getInstance().release();
                    cleanLoginCache(context);
                    logoutListener.onLogoutSuccess();
                }

                @Override
                public void onFailureData(int code, String msg) {
                    logoutListener.onLogoutFailed(msg);
                    LogUtils.e("请求返回", msg);
                }
            });
        } else {
            ActivityStack.getInstance().finishAll();
        }
    }

    @Override
    public void gameSeriveInfo(Context context, GameServiceInfoBean serviceinfo, GameServiceLoginListener listener) {
        DataStore.getInstance().setServiceInfo(serviceinfo);
        DataStore.getInstance().setServerLoginReport(false);
        String sid = serviceinfo.getSid();
        String role_id = serviceinfo.getRole_id();
        String role_name = serviceinfo.getRole_name();
        // The signed text joins sid, role_id and role_name in a fixed order before the constant
        // suffix. For example sid 3, role_id 77 and role_name Ann give
        // "sid=3&role_id=77&role_name=Ann||" plus the suffix; role_level is sent but not signed.
        String signSource = "sid=" + sid + "&role_id=" + role_id + "&role_name=" + role_name + "||YOUR_SIGN_SALT";
        String md5 = Md5Utils.md5(signSource.getBytes());
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        Map<String, String> mybody = ParamsBuilder.create();
        mybody.put("token", token);
        mybody.put("sid", serviceinfo.getSid());
        mybody.put("role_name", serviceinfo.getRole_name());
        mybody.put("role_level", serviceinfo.getRole_level());
        mybody.put("role_id", serviceinfo.getRole_id());
        mybody.put("sign", md5);
        HttpUtil.postWithParams("sdk/serverLogin", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("请求结果SeriveInfo--- >  ", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String message = object.optString("msg");
                    int code = object.optInt("code");
                    // Only code 1 marks the server login in OrderStore; the data object is read
                    // but not used.
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
                        OrderStore.getInstance().setServerLogin(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.serviceloginsucces();
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
                listener.serviceloginerror();
            }
        });

        // This runs right after the request is sent, not in its callback. It lets unconsumed
        // purchases be re-verified once a role is known, but only for a logged-in user.
        if (DataStore.getInstance().isLogin()) {
            Log.e(TAG, "SeriveInfo queryPurchases");
            queryPurchases();
        }
    }


    @Override
    public void gamehideFloatView(Context context) {
        // Hides every floating window owned by FloatWindowManager.
        FloatWindowManager.hideAll(context);
    }

    @Override
    public void showFloatView(Context context) {
        // getUrlData has to be non-null here, which gameactive ensures. The view appears only when
        // the server switch is 1 and GameConstant.IS_SHOW_FB allows it. Hiding first keeps a
        // second call from stacking two small views.
        if (1 == DataStore.getInstance().getUrlData().getFloatViewSwitch() && GameConstant.IS_SHOW_FB) {
            FloatWindowManager.hideAll(context);
            FloatWindowManager.showSmallView(context);
        }
    }


    @Override
    public void gamesetOnFloatAccountChangeListener(GameFloatAccountChangeListner listner) {
        DataStore.getInstance().setFloatAccountChangeListener(listner);
    }

    @Override
    public void gamecheckIsLogin(Context context, GameAppLoginListener listener) {
        ErrorLogger.log((System.currentTimeMillis() - DataStore.getInstance().getPostActiveTime()) + "", "call_time");
        // 设置监听器
        DataStore.getInstance().setAppLoginListener(listener);
        int loginMode = 0;
        // With no UrlData yet, because gameactive has not answered, the mode stays 0, which means
        // the login screen.
        if (DataStore.getInstance().getUrlData() != null) {
            loginMode = DataStore.getInstance().getUrlData().getLoginMode();
        }

        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            long token_expire = (Long) SharedPreferenceUtil.getPreference(context, "token_expire", 0L);
            // token_expire is in seconds and must lie more than 86400 seconds (one day) ahead.
            // With now at 1,000,000 s the limit is 1,086,400, so 1,086,401 is reused while
            // 1,050,000 is cleared.
            if (0 != token_expire && token_expire > (System.currentTimeMillis() / 1000 + 86400L)) {//凭证存在，没有过期
                String json = (String) SharedPreferenceUtil.getPreference(context, "key_login_res", "");
                ApiResult apiResult = ResponseParser.parseLoginResult(json);
                // A cached response missing the token or user id falls through to toLoginView,
                // which clears the cache anyway.
                if (apiResult != null && apiResult.getUserInfo() != null && apiResult.getUserInfo().getToken() != null && apiResult.getUserInfo().getUserId() != null) {
                    refreshLoginToken(context, apiResult.getUserInfo().getToken(), apiResult.getUserInfo().getUserId());
                    return;
                }

            } else {
                cleanLoginCache(context);
            }
        } else {
            LogUtils.e("checkIsLogin loginMode=" + loginMode);
        }
        // Uses mContext, not the context argument, because toLoginView and silentlogin cast it to
        // Activity.
        toLoginView(mContext, loginMode, listener);

    }


    @Override
    public void gameactivtiycheckIsLogin(Context context, GameAppLoginListener listener) {
        DataStore.getInstance().setAppLoginListener(listener);
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        if (!TextUtils.isEmpty(token)) {
            long token_expire = (Long) SharedPreferenceUtil.getPreference(context, "token_expire", 0L);
            if (0 != token_expire && token_expire > (System.currentTimeMillis() / 1000 + 86400L)) {//凭证存在，没有过期
                String json = (String) SharedPreferenceUtil.getPreference(context, "key_login_res", "");
                ApiResult apiResult = ResponseParser.parseLoginResult(json);
                if (apiResult != null && apiResult.getUserInfo() != null) {
                    if (apiResult != null && apiResult.getUserInfo() != null && apiResult.getUserInfo().getToken() != null && apiResult.getUserInfo().getUserId() != null) {
                        refreshLoginToken(context, apiResult.getUserInfo().getToken(), apiResult.getUserInfo().getUserId());
                        return;
                    }
                }

            } else {
                cleanLoginCache(context);
            }
        }
        GameSDKLoginActivity.start((Activity) context);
    }

    /**
     * Always clears the login cache first, so a stale token can never survive into the new login.
     * Mode 1 logs in silently; any other value opens the login screen.
     */
    public void toLoginView(Context context, int loginMode, GameAppLoginListener listener) {
        LogUtils.e("loginMode  -> " + loginMode);
        cleanLoginCache(context);
        if (1 == loginMode) {
            silentlogin(mContext, listener);
        } else {
            GameSDKLoginActivity.start((Activity) context);
        }
    }

    /**
     * Tries the first entry of the cached account list saved under selectphone. If there is none,
     * it asks the server for a device-bound account name and registers with it.
     */
    public void silentlogin(Context context, GameAppLoginListener listener) {
        Log.e(TAG, "silentlogin");
        //寻找缓存的
        List<CachedAccountBean> cachedAccounts = SharedPreferenceUtil.getSelectBean(mContext, "selectphone");
        if (cachedAccounts != null && cachedAccounts.size() > 0) {
            Log.e(TAG, "silentlogin: 缓存账号不为空");
            // Index 0 is taken to be the account used most recently, as stored by
            // SelectPhoneUtils.
            CachedAccountBean cachedAccount = cachedAccounts.get(0);
            String account = cachedAccount.getAccount();
            String password = cachedAccount.getPassword();
            SdkLoginHelper.loginAndRedirect((Activity) mContext, account, password);
        } else {
            Log.e(TAG, "silentlogin: 缓存为空");
            getNameByDevice(context, listener);
        }
    }

    private void getNameByDevice(Context context, GameAppLoginListener listener) {
        DataStore.getInstance().setAppLoginListener(listener);
        // Every outcome ends in generateAccountPassword: code 1 with non-empty data reuses that
        // name, and anything else, including a failed request, registers a random name. Only a
        // JSON parse error ends the flow without registering.
        HttpUtil.postWithParams("sdk/getNameByDevice", ParamsBuilder.create(), new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("请求", "请求silentlogin: response: response   --> " + result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    String data = obj.optString("data");
                    if (1 == code && !TextUtils.isEmpty(data)) {
                        generateAccountPassword(context, data);//请求注册接口
                    } else {
                        generateAccountPassword(context, "");//请求注册接口
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                //接口不通也去登录
                generateAccountPassword(context, "");//请求注册接口
            }
        });
    }

    /**
     * Trades a cached token for a new one. On code 1 with user info it marks the session logged
     * in, saves the new response, token and expiry, and runs the post-login steps. Any other code
     * or a failed request goes back to toLoginView using the mode read when the call started.
     */
    private void refreshLoginToken(Context context, String token, String user_id) {
        int loginMode = 0;
        if (DataStore.getInstance().getUrlData() != null) {
            loginMode = DataStore.getInstance().getUrlData().getLoginMode();
        }
        HashMap<String, String> map = ParamsBuilder.create();
        map.put("token", token);
        map.put("user_id", user_id);
        final int finalLoginMode = loginMode;
        HttpUtil.postWithParams("sdk/refreshToken", map, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                try {
                    LogUtils.e("请求刷新token", result);
                    ApiResult apiResult = ResponseParser.parseLoginResult(result);
                    if (apiResult != null && (1 == apiResult.getCode())) {
                        //  1为正常  0错误
                        if (apiResult != null && apiResult.getUserInfo() != null) {
                            // The raw response is saved so that gamecheckIsLogin can parse it
                            // again on the next launch.
                            DataStore.getInstance().setLogin(true).setUserInfo(apiResult.getUserInfo());
                            SharedPreferenceUtil.savePreference(context, "key_login_res", result);
                            // The listener, screens, session and reports all depend on a non-null
                            // token; without one the session is marked logged in but the game is
                            // never told.
                            if (apiResult.getUserInfo().getToken() != null) {
                                SharedPreferenceUtil.savePreference(context, "token", apiResult.getUserInfo().getToken());
                                TokenCacheUtils.saveToken(context, apiResult.getUserInfo().getToken());
                                SharedPreferenceUtil.savePreference(context, "token_expire", apiResult.getUserInfo().getTokenExpire());
                                // The login listener has to have been stored by gamecheckIsLogin
                                // or gameactivtiycheckIsLogin. The last argument is 0 for a
                                // refreshed login and 1 for a new registration in
                                // generateAccountPassword.
                                DataStore.getInstance().getAppLoginListener().onLoginSuccess(apiResult.getUserInfo().getToken(), apiResult.getUserInfo().getUserId(), 0);
                                //公告处理
                                if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getAnnouncementUrl()) && 1 == DataStore.getInstance().getUrlData().getAnnouncementSwitch()) {
                                    GameAnnouncementActivity.start((Activity) context);
                                }
                                //如果新人引导开关打开，就走引导流程
                                if (1 == DataStore.getInstance().getUserInfo().getGuideFlag()) {
                                    GameGuideActivity.start((Activity) GameBaseCommonApi.this.mContext);
                                }

                                //添加session
                                SessionUtils.start(apiResult.getUserInfo().getToken(), GameBaseCommonApi.this.mContext);

                                //登录成功上报
                                LoginEventUtils.report(GameBaseCommonApi.this.mContext, apiResult.getUserInfo().getToken());

                                //退款
                                RefundChecker.checkAndRefund(GameBaseCommonApi.this.mContext, apiResult.getUserInfo().getToken(), apiResult.getUserInfo().getUserId());

                                // Reports the server's login-day count to analytics, using
                                // mContext.
                                GameAnalyticsUtils.getInstance().loginDay(GameBaseCommonApi.this.mContext, apiResult.getUserInfo().getLoginDay());

                            }

                        }
                    } else {
                        // Any code other than 1, or a null parse, throws the token away and starts
                        // a new login.
                        toLoginView(mContext, finalLoginMode, DataStore.getInstance().getAppLoginListener());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
                toLoginView(mContext, finalLoginMode, DataStore.getInstance().getAppLoginListener());
            }
        });
    }


    @Override
    public void gamesubmitRoleInfo(Context context, GameRoleInfoBean roleinfo, GameSubmitRoleinfoListener submitRoleinfoListener) {
        Log.e(TAG, "mkcsubmitRoleInfo: 区服上报开始");
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        Map<String, String> mybody = ParamsBuilder.create();
        mybody.put("token", token);
        mybody.put("sid", roleinfo.getSid());
        mybody.put("role_name", roleinfo.getRole_name());
        mybody.put("role_level", roleinfo.getRole_level());
        mybody.put("role_id", roleinfo.getRole_id());
        HttpUtil.postWithParams("sdk/updateGameUserInfo", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("请求结果mkcsubmitRoleInfo--- >  ", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String message = object.optString("msg");
                    int code = object.optInt("code");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                submitRoleinfoListener.submitRoleinfoSuccess();
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
                submitRoleinfoListener.submitRoleinfoerror();
            }
        });

    }


    @Override
    public void gameinitGooglePay(Context context) {
        payContext = context;
        retryTimes = 0;
        //初始化google 支付
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.e("google pay 初始化成功 ");
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void gamefbTokenSign(GametokenSignLinstner listener, String channel_id, String password) {
        Map<String, String> mybody = ParamsBuilder.create();
        String displayName = "";
        Profile profile = Profile.getCurrentProfile();
        if (profile != null && profile.getName() != null) {
            displayName = profile.getName();
        }
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        mybody.put("id_token", accessToken.getToken());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", accessToken.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mybody.put("user_info", jsonObject.toString());
        mybody.put("name", displayName);
        mybody.put("email", "");
        mybody.put("nickname", displayName);
        mybody.put("channel_id", "2");//1 google 2 facebook
        mybody.put("password", password);
        addDeviceMessage(mybody);//上报设备新
        HttpUtil.postWithParams("sdk/tokensignin", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("请求返回:", result);
                // The listener hears of success before saveLoginResult updates DataStore and
                // preferences, so it should not depend on those being set yet.
                listener.tokenSignSuccess(result);
                saveLoginResult(result);
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求返回:", msg);
                // A rejected sign-in also ends the local Facebook session, so the next attempt
                // starts a new login.
                gamefacebookLogout();
                listener.tokenSignFailed(code, msg);
            }
        });
    }

    @Override
    public void tokenSign(GoogleSignInAccount account, GametokenSignLinstner listener, String channel_id, String password) {
        Log.e(TAG, "tokenSign");
        Map<String, String> mybody = ParamsBuilder.create();
        mybody.put("id_token", account.getIdToken());
        mybody.put("name", account.getDisplayName());
        mybody.put("email", account.getEmail());
        mybody.put("nickname", account.getGivenName());
        mybody.put("channel_id", channel_id);
        mybody.put("channel_id", "1");
        mybody.put("password", password);
        addDeviceMessage(mybody);
        HttpUtil.postWithParams("sdk/tokensignin", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                listener.tokenSignSuccess(result);
                LogUtils.e("请求返回:", result);
                saveLoginResult(result);
            }

            @Override
            public void onFailureData(int code, String msg) {
                ErrorDialogUtil.show(mContext);
                listener.tokenSignFailed(code, msg);
                LogUtils.e("请求返回:", msg);
            }
        });
    }

    @Override
    public void destroySDK() {
        WidgetManager.getInstance().release();
        DataStore.getInstance().clearData();
    }

    @Override
    public void gameadjustSubimt(String token) {
        Adjust.trackEvent(new AdjustEvent(token));
    }

    @Override
    public void gameexit(Activity activity) {
        new ExitDialog(activity).show();
    }

    @Override
    public void gamelanguageSwitch(Context context, String language) {
        if (!TextUtils.isEmpty(language) && (language.equals("zh_CN") || language.equals("zh_TW") || language.equals("en_US"))) {
            LanguageUtils.setLanguage(context, language);
            Intent intent = new Intent(GameConstant.ACTION);
            intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onFacebookResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void gamesdkPay(Activity context, String productId, GameCosumerDataBean cosumerData, GamePayListener payListener) {
        if (TextUtils.isEmpty(productId)) {
            Toast.makeText(context, R.string.commodity_id_cannot_be_empty, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> mybody = ParamsBuilder.create();
            String token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
            mybody.put("token", token);
            mybody.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());
            HttpUtil.postWithParams("sdk/discountPop", mybody, new HttpCallback.ResponseCallback() {
                @Override
                public void onResponseData(String result) {
                    LogUtils.e("GameBaseCommonApisdkPay response--  >  ", result);
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt("code");
                        String message = object.optString("msg");
                        if (code == 1) {
                            JSONObject data = object.optJSONObject("data");
                            if (data != null) {
                                int is_show = data.optInt("is_show");
                                Log.e(TAG, "onResponseData: is_show  --- >" + is_show);
                                if(is_show == 1){//直接调用离线弹窗
                                    String goAwayUrl = data.optString("go_away_url");
                                    String bg_img = data.optString("bg_img");
                                    String l_icon = data.optString("l_icon");
                                    // getString, unlike the optString calls above it, throws when
                                    // close_icon is missing; the JSONException is caught below and
                                    // logged under discountPop, and no dialog is shown.
                                    String close_icon = data.getString("close_icon");
                                    new OfflinePayDialog(context, bg_img, l_icon, close_icon, goAwayUrl).show();
                                } else if (is_show == 0) {
                                    //调起google支付弹窗
                                    Log.e(TAG, "onResponseData: 跳转google支付");
                                    DataStore.getInstance().setPayListener(payListener);
                                    DataStore.getInstance().setCosumerData(cosumerData);
                                    DataStore.getInstance().setProduct_id(productId);
                                    getPay(context,productId,cosumerData,payListener);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.log(e.getMessage(), "discountPop");

                    }

                }

                @Override
                public void onFailureData(int code, String msg) {
                    LogUtils.e("请求结果", msg);
                    ErrorDialogUtil.show(mContext);
                }
            });

        }
    }




    @Override
    public void gamehideGigtBag(Activity context) {
        RoundWindowManager.getInstance().reset(context);

    }

    @Override
    public void gameshowGigtBag(Activity context) {
        //初始化浮窗气泡
        getCommentGift(context);

    }

    /**
     * Shows the gift bubble when the server's is_show is "1" and the local display counter
     * giftcode is below showLimit, then hides it after showSeconds. A resetFlag of "1" sets the
     * counter back to 0 first. The counter is read here but never raised.
     */
    public void getCommentGift(Activity context) {
        String token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        Map<String, String> mybody = ParamsBuilder.create();
        mybody.put("token", token);
        mybody.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());
        mybody.put("build", DataStore.getInstance().getDeviceInfo().getVersion());
        mybody.put("ver", DataStore.getInstance().getDeviceInfo().getVersion());
        HttpUtil.postWithParams("sdk/iosComment", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("请求结果GiftBagUtils  response--  >  ", result);
                try {
                    if (new JSONObject(result).optInt("code") == 1) {
                        GiftInfo giftInfo = ResponseParser.parseGiftInfo(result);
                        DataStore.getInstance().setGiftInfo(giftInfo);
                        if ("1".equals(giftInfo.getData().getResetFlag())) {
                            SharedPreferenceUtil.savePreference(context, "giftcode", 0);
                        }
                        int giftcode = (Integer) SharedPreferenceUtil.getPreference(context, "giftcode", 0);
                        Log.e(TAG, "onResponseData: giftcode  --- >" + giftcode);
                        Log.e(TAG, "onResponseData: giftInfo.getData().getIs_show()  ----   >  " + giftInfo.getData().getIsShow());
                        int showLimit = Integer.valueOf(DataStore.getInstance().getGiftInfo().getData().getShowLimit());
                        if (giftInfo.getData().getIsShow().equals("1") && giftcode < showLimit) {
                            Log.e(TAG, "onResponseData: 显示");
                            RoundWindowManager.getInstance().showCurrentView(context);
                            // showSeconds is in seconds; "5" gives a 5000 ms delay. A value that
                            // is not numeric throws NumberFormatException, which the JSONException
                            // catch below does not handle.
                            int delay = Integer.valueOf(giftInfo.getData().getShowSeconds()).intValue() * 1000;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RoundWindowManager.getInstance().reset(context);
                                }
                            }, delay);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
            }
        });
    }

    @Override
    public void gameactive(GameActiveListener listener, Activity context) {
        Map<String, String> mybody = ParamsBuilder.create();
        mybody.put("isPortait", "1");
        HttpUtil.postWithParams("sdk/getSs", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                if (result != null) {
                    LogUtils.e("请求返回激活   --- > ", result);
                    ActiveInfoBean activeInfo = ResponseParser.parseActive(result);
                    DataStore.getInstance().setUrlData(activeInfo.getUrlData());
                    // The Facebook logger is created only once and reused by later activations.
                    if (DataStore.getInstance().getFbLogger() == null) {
                        DataStore.getInstance().setFbLogger(AppEventsLogger.newLogger(mContext));
                    }
                    //未做过清理标记时清除登录缓存
                    String old_token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
                    // The clear marker makes the forced logout below happen at most once per
                    // install. It is written only when a token was actually wiped, so installs
                    // without a token keep checking on each activation.
                    String status = (String) SharedPreferenceUtil.getPreference(context, "clear", "");
                    if (TextUtils.isEmpty(status)) {
                        LogUtils.e(TAG, "onResponseData: clear -- > ");
                        if (!TextUtils.isEmpty(old_token)) {
                            LogUtils.e(TAG, "onResponseData: token  --- >为空");
                            DataStore.getInstance().setLogin(false);
                            SharedPreferenceUtil.savePreference(context, "token_expire", 0L);
                            SharedPreferenceUtil.savePreference(context, "token", "");
                            SharedPreferenceUtil.savePreference(context, "key_login_res", "");
                            WidgetManager.getInstance().release();
                            FloatWidgetManager.getInstance().release();
                            SharedPreferenceUtil.savePreference(context, "clear", "clear");
                        }
                    }
                    // Runs even when the code is not 1, so the activation report is sent whatever
                    // the switch result.
                    getSwitch(context);
                    if (activeInfo.getCode() == 1) {
                        listener.initSuccess(DataStore.getInstance().getUrlData().getShowFlag());
                    } else {
                        listener.initError();
                    }
                    //激活成功后调用
                    DataStore.getInstance().getFbLogger().logEvent("fb_mobile_activate_app");
                } else {
                    listener.initError();
                    LogUtils.e("请求返回", "返回空");

                }

            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求返回", msg);
                listener.initError();
                //失败重新激活
                if (++activeRetries < 3) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gameactive(listener, context);

                        }
                    }, 1000);

                }
            }
        });
    }


    /**
     * Creates the server order for a purchase. It needs a logged-in user and the consumer data
     * stored by gamesdkPay, and shows a toast when either is missing. On code 1 it saves pay
     * token, first-pay flag, price and order id into the fields and DataStore, adds a pending
     * order to OrderStore, and asks whether to pay by Google or by platform coin.
     */
    private void getOrderId(Context context, String productId) {
        if (DataStore.getInstance().getUserInfo() == null) {
            Toast.makeText(context, R.string.please_login_first, Toast.LENGTH_SHORT).show();
            return;
        }
        ApiResult.UserInfo userInfo = DataStore.getInstance().getUserInfo();
        if (DataStore.getInstance().getCosumerData() == null) {
            Toast.makeText(context, R.string.role_info_not_find, Toast.LENGTH_SHORT).show();
            return;
        }
        GameCosumerDataBean cosumerData = DataStore.getInstance().getCosumerData();
        Map<String, String> mybody = ParamsBuilder.create();
        mybody.put("user_id", userInfo.getUserId());
        mybody.put("token", userInfo.getToken());
        mybody.put("gid", cosumerData.getGame_id());
        mybody.put("cp_sid", cosumerData.getCpsid());
        mybody.put("role_id", cosumerData.getRole_id());
        mybody.put("role_name", cosumerData.getRole_name());
        mybody.put("product_id", productId);
        // The product id is also sent as the product name.
        mybody.put("product_name", productId);
        mybody.put("extension", cosumerData.getExtension());
        mybody.put("adid", DataStore.getInstance().getDeviceInfo().getAdid());
        mybody.put("pay_channel_id", "1");
        LogUtils.e("谷歌支付请求  --- >  " + mybody.toString());
        // device_id is added after the log line, so the logged body does not include it.
        if (DataStore.getInstance() != null && DataStore.getInstance().getDeviceInfo() != null) {
            mybody.put("device_id", DataStore.getInstance().getDeviceInfo().getDevice_id());
        }
        HttpUtil.postWithParams("purchase/orderCheckPay", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                DialogManager.dismissAllWithMode(2);

                LogUtils.e("请求返回", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    String message = object.optString("msg");
                    if (code == 1 && context != null) {
                        JSONObject data = object.optJSONObject("data");
                        developerPayload = data.optString("pay_token");
                        firstPay = data.optInt("first_pay");
                        product_price = data.optString("product_price");
                        String order_id = data.optString("order_id");
                        String productid = data.optString("productid");
                        DataStore.getInstance().setOrderId(order_id);
                        DataStore.getInstance().setDeveloperPayload(developerPayload);
                        DataStore.getInstance().setFirstPay(firstPay);
                        DataStore.getInstance().setProduct_price(product_price);
                        PurchaseOrderBean purchaseOrderBean = new PurchaseOrderBean();
                        purchaseOrderBean.setConsumerData(DataStore.getInstance().getCosumerData());
                        purchaseOrderBean.setOrderId(order_id);
                        purchaseOrderBean.setDeveloperPayload(developerPayload);
                        purchaseOrderBean.setProductId(productId);
                        purchaseOrderBean.setFirstPay(firstPay);
                        purchaseOrderBean.setProductPrice(product_price);
                        OrderStore.getInstance().addOrder(purchaseOrderBean);
                        //添加获取平台币类型的接口
                        if (!TextUtils.isEmpty(productid)) {
                            getPlatformCoinSwitch(context, productid, purchaseOrderBean);
                        } else {
                            getPlatformCoinSwitch(context, productId, purchaseOrderBean);
                        }

                        //initiate_payment监听启动支付事件
                        GameAnalyticsUtils.getInstance().initiate_payment(DataStore.getInstance().getContext(),1);
                    } else {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorLogger.log(e.getMessage(), "pay");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("code=" + code + "errorMessage" + msg);
                ErrorDialogUtil.show(mContext);
                // A failed order request dismisses dialogs of mode 3 and shows the error dialog.
                DialogManager.dismissAllWithCallback(3, new DialogManager.DismissCallback() {
                    @Override
                    public void dismiss() {

                    }
                });
            }
        });
    }

    /**
     * Looks for INAPP purchases the store still holds, meaning paid but not consumed, and
     * re-verifies them with the server. If the client exists but is not ready, it builds the
     * client again and returns, and nothing retries the query automatically. A null client does
     * nothing.
     */
    public void queryPurchases() {
        if (billingClient != null) {
            if (!billingClient.isReady()) {
                LogUtils.i(TAG, "queryPurchases: BillingClient is not ready");
                gameinitGooglePay(DataStore.getInstance().getContext());
                return;
            }
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                    // 0 is BillingResponseCode.OK.
                    if (billingResult.getResponseCode() == 0) {
                        if (list != null && list.size() > 0) {
                            for (Purchase purchase : list) {
                                String inapp_purchase_data = purchase.getOriginalJson();
                                String inapp_data_signature = purchase.getSignature();
                                String PurchaseTocken = purchase.getPurchaseToken();
                                String order_id = "";
                                // A purchase with no store order id is handed to PurchaseRecorder.
                                // The return ends the whole callback, so any later purchases in
                                // the list are not handled in this pass.
                                if (TextUtils.isEmpty(purchase.getOrderId())) {
                                    if (purchase != null && TextUtils.isEmpty(purchase.getOrderId())) {
                                        Log.e(TAG, "handlePurchase: " + purchase.toString());
                                        PurchaseRecorder.getInstance().record(DataStore.getInstance().getContext(), purchase);
                                        return;
                                    }
                                } else {
                                    //如果订单号存在 说明之前这个单子没消耗掉
                                    Log.e(TAG, "onQueryPurchasesResponse: 查询未消耗逻辑开始");
                                    order_id = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                                    Log.i(TAG, "queryPurchases temporderid =" + order_id);
                                    PurchaseOrderBean orderBaseInfo = OrderStore.getInstance().findOrder(order_id);
                                    if (orderBaseInfo != null) {
                                        orderBaseInfo.setPurchaseData(inapp_purchase_data);
                                        orderBaseInfo.setSignature(inapp_data_signature);
                                        orderBaseInfo.setPurchaseToken(PurchaseTocken);
                                    } else {
                                        // With no stored order, the new bean has no consumer data,
                                        // product data or payload, so checkNewGoogleOrder sends
                                        // empty strings for those fields.
                                        orderBaseInfo = new PurchaseOrderBean();
                                        orderBaseInfo.setOrderId(order_id);
                                        orderBaseInfo.setPurchaseData(inapp_purchase_data);
                                        orderBaseInfo.setSignature(inapp_data_signature);
                                        orderBaseInfo.setPurchaseToken(PurchaseTocken);
                                        OrderStore.getInstance().addOrder(orderBaseInfo);
                                    }
                                    checkNewGoogleOrder(orderBaseInfo);
                                }


                                Log.v(TAG, "queryPurchases purchaseList.size=" + list.size());


                            }
                        }
                    } else {
                        // Errors other than a user cancel are reported to the game, but only once
                        // getPay has set a listener.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED && payListener != null) {
                            payListener.payerror();
                        }
                    }
                }
            });

        }
    }

    /**
     * Asks the server how this order should be paid. type 1 fetches the product from Google Play
     * and launches the billing flow; type 2 opens the platform-coin screens through getCoinInfo;
     * any other value does nothing. context has to be an Activity.
     */
    public void getPlatformCoinSwitch(Context context, String productId, PurchaseOrderBean purchasesBlink) {
        Map<String, String> mybody = ParamsBuilder.create();
        String ver2 = DataStore.getInstance().getDeviceInfo().getVersion();
        mybody.put("ver2", ver2);
        String order_id = DataStore.getInstance().getOrderId();
        mybody.put("order_id", order_id);
        HttpUtil.postWithParams("PlatformCoin/getSwitch", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("GameBaseCommonApisdkPay getPlatformCoinSwitch response--  >  ", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    String message = object.optString("msg");
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
//                        1是启动google支付
//                        2是谷歌充值弹窗
                        int type = data.optInt("type");
                        if (1 == type) {//启动google支付,拿商品信息进行支付
                            querySkuDetails((Activity) context, productId, purchasesBlink);
                        } else if (2 == type) {//获取google充值弹窗
                            getCoinInfo();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
                ErrorDialogUtil.show(mContext);
            }
        });
    }

    /**
     * Fetches the user's platform-coin info for the current order and stores it in DataStore. A
     * type of 1 then opens the coin confirm dialog and a type of 2 opens the coin guide dialog.
     * The user info in DataStore has to be non-null.
     */
    public void getCoinInfo() {
        Log.e(TAG, "getCoinInfo: 用户账户平台币信息");
        String token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
        Map<String, String> mybody = ParamsBuilder.create();
        String ver2 = DataStore.getInstance().getDeviceInfo().getVersion();
        mybody.put("ver2", ver2);
        String order_id = DataStore.getInstance().getOrderId();
        String user_id = DataStore.getInstance().getUserInfo().getUserId();
        mybody.put("order_id", order_id);
        mybody.put("user_id", user_id);
        mybody.put("token", token);
        HttpUtil.postWithParams("PlatformCoin/getCoinInfo", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("GameBaseCommonApigetCoinInfo response--  >  ", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    String message = object.optString("msg");
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
//                        1显示充值积分档位弹窗
//                        2显示游戏引导弹窗
                        CoinInfo coinInfo = ResponseParser.parseCoinInfo(result);
                        DataStore.getInstance().setCoininfoBean(coinInfo);
                        int type = coinInfo.getData().getType();
                        if (1 == type) {//展示google充值档位弹窗
                            getcoinConfirmPopupwindow();
                        } else if (2 == type) {//展示google游戏引导页面
                            getcoinGuidePop();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
                ErrorDialogUtil.show(mContext);
            }
        });
    }

    /**
     * Loads the coin guide content for the current order into DataStore before GuideDialog is
     * shown, since the dialog reads it from there.
     */
    public void getcoinGuidePop() {
        Map<String, String> mybody = ParamsBuilder.create();
        String ver2 = DataStore.getInstance().getDeviceInfo().getVersion();
        mybody.put("ver2", ver2);
        String order_id = DataStore.getInstance().getOrderId();
        mybody.put("order_id", order_id);
        HttpUtil.postWithParams("PlatformCoin/coinGuidePop", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("GameBaseCommonApisdkPay getcoinGuidePop--  >  ", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    String message = object.optString("msg");
                    if (code == 1) {
                        CoinGuideBean coinGuideBean = ResponseParser.parseCoinGuide(result);
                        DataStore.getInstance().setGuideBean(coinGuideBean);
                        new GuideDialog(mContext).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
                ErrorDialogUtil.show(mContext);
            }
        });
    }


    /**
     * Loads the coin confirm data into DataStore first, for the same reason, before
     * CoinConfirmDialog opens on mContext.
     */
    public void getcoinConfirmPopupwindow() {
        Map<String, String> mybody = ParamsBuilder.create();
        String ver2 = DataStore.getInstance().getDeviceInfo().getVersion();
        mybody.put("ver2", ver2);
        String order_id = DataStore.getInstance().getOrderId();
        mybody.put("order_id", order_id);
        HttpUtil.postWithParams("PlatformCoin/coinConfirmPop", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("GameBaseCommonApisdkPay getcoinConfirmPopupwindow--  >  ", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    String message = object.optString("msg");
                    if (code == 1) {
                        CoinFirmPopBean coinFirmPopBean = ResponseParser.parseCoinConfirmPop(result);
                        DataStore.getInstance().setCoinFirmPopBean(coinFirmPopBean);
                        new CoinConfirmDialog(mContext).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求结果", msg);
                ErrorDialogUtil.show(mContext);
            }
        });
    }

    private void googlePayVerify(Purchase purchase) {
        if (DataStore.getInstance().getCosumerData() != null && DataStore.getInstance().getProductData() != null) {
            String inapp_purchase_data = purchase.getOriginalJson();
            String inapp_data_signature = purchase.getSignature();
            String PurchaseTocken = purchase.getPurchaseToken();
            String order_id = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            PurchaseOrderBean orderBaseInfo = OrderStore.getInstance().findOrder(order_id);
            if (orderBaseInfo != null) {
                Log.v(TAG, "onPurchasesUpdated orderBaseInfo != null");
                orderBaseInfo.setPurchaseData(inapp_purchase_data);
                orderBaseInfo.setSignature(inapp_data_signature);
                orderBaseInfo.setPurchaseToken(PurchaseTocken);
                OrderStore.getInstance().updateOrder(orderBaseInfo);
            } else {
                Log.v(TAG, "onPurchasesUpdated orderBaseInfo == null");
                orderBaseInfo = new PurchaseOrderBean();
                orderBaseInfo.setOrderId(order_id);
                orderBaseInfo.setPurchaseData(inapp_purchase_data);
                orderBaseInfo.setSignature(inapp_data_signature);
                orderBaseInfo.setPurchaseToken(PurchaseTocken);
                OrderStore.getInstance().addOrder(orderBaseInfo);
            }
            checkNewGoogleOrder(orderBaseInfo);
        }
    }

    /**
     * Sends the purchase data, signature and payload to the server. verifyCount is raised and
     * saved before the request, so attempts are counted even if the app dies mid-call. On code 1
     * the purchase is consumed, reported once per order id, and removed from OrderStore. On other
     * codes it is consumed only from the second attempt on. Network failures retry while
     * retryTimes stays below 3.
     */
    public void checkNewGoogleOrder(final PurchaseOrderBean purchasesBlink) {
        Map<String, String> mybody = new HashMap<>();
        mybody.put("inapp_purchase_data", purchasesBlink.getPurchaseData());
        mybody.put("inapp_data_signature", purchasesBlink.getSignature());
        mybody.put("developer_payload", purchasesBlink.getDeveloperPayload());
        if (purchasesBlink.getConsumerData() != null) {
            mybody.put("consumer_data", JsonUtils.toJson(purchasesBlink.getConsumerData()));
        } else {
            mybody.put("consumer_data", "");
        }
        if (purchasesBlink.getProductData() != null) {
            mybody.put("product_data", JsonUtils.toJson(purchasesBlink.getProductData()));
        } else {
            mybody.put("product_data", "");
        }
        purchasesBlink.setVerifyCount(purchasesBlink.getVerifyCount() + 1);
        OrderStore.getInstance().updateOrder(purchasesBlink);
        // postPlain, unlike the other requests, sends the body without the ParamsBuilder base
        // parameters.
        HttpUtil.postPlain("purchase/googlePayVerify", mybody, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String result) {
                LogUtils.e("请求返回", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    String message = object.optString("msg");
                    if (code == 1) {
                        // The purchase is consumed before the duplicate check, so a repeat
                        // verification still consumes it but returns before reporting again.
                        handlePurchase(purchasesBlink, true);
                        // The id of the order being paid now is preferred; otherwise the order
                        // bean's own id is used. StringCache keeps revenue and first-pay analytics
                        // from firing twice for the same order.
                        if (!TextUtils.isEmpty(DataStore.getInstance().getOrderId())) {
                            if (StringCache.getInstance().contains(DataStore.getInstance().getOrderId())) {
                                return;
                            } else {
                                StringCache.getInstance().add(DataStore.getInstance().getOrderId());
                            }
                        } else if (!TextUtils.isEmpty(purchasesBlink.getOrderId())) {
                            if (StringCache.getInstance().contains(purchasesBlink.getOrderId())) {
                                return;
                            } else {
                                StringCache.getInstance().add(purchasesBlink.getOrderId());
                            }
                        }
                        JSONObject data = object.optJSONObject("data");
                        //用户是否第3次付费
                        int pay_three = data.optInt("pay_three");
                        // user_purchase_3 equal to 1 marks the user's third payment.
                        if (1 == data.optInt("user_purchase_3")) {
                            //pay_three事件
                            GameAnalyticsUtils.getInstance().purcahse_3rd(mContext);
                        }
                        // The price kept for the current purchase wins; the bean's stored price
                        // covers purchases recovered through queryPurchases.
                        if (!TextUtils.isEmpty(DataStore.getInstance().getProduct_price())) {
                            paysubime(mContext, DataStore.getInstance().getProduct_price(), DataStore.getInstance().getOrderId());
                        } else if (!TextUtils.isEmpty(purchasesBlink.getProductPrice())) {
                            paysubime(mContext, purchasesBlink.getProductPrice(), purchasesBlink.getOrderId());
                        }

                        // A first-pay flag from either DataStore or the order sends the
                        // paying-user event, at most once per call.
                        if (1 == DataStore.getInstance().getFirstPay()) {
                            GameAnalyticsUtils.getInstance().paying_Users(mContext, 1);
                        } else {
                            if (1 == purchasesBlink.getFirstPay()) {
                                GameAnalyticsUtils.getInstance().paying_Users(mContext, 1);
                            }
                        }
                        OrderStore.getInstance().removeOrder(purchasesBlink.getOrderId());

                    } else {
                        // Example: a first rejected verification leaves verifyCount at 1 and the
                        // purchase stays unconsumed so it can be checked again; a second rejection
                        // reaches 2 and the purchase is consumed anyway.
                        if (purchasesBlink.getVerifyCount() >= 2) {
                            handlePurchase(purchasesBlink, false);
                        }
                        OrderStore.getInstance().updateState("2");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (purchasesBlink.getVerifyCount() >= 2) {
                        handlePurchase(purchasesBlink, false);
                    }
                    OrderStore.getInstance().updateState("2");
                }

            }

            @Override
            public void onFailureData(int code, String msg) {
                LogUtils.e("请求返回", code + msg);
                if (++retryTimes < 3) {
                    checkNewGoogleOrder(purchasesBlink);
                }
            }
        });
    }

    /**
     * Consumes the purchase so the same product can be bought again. With writeCache it first
     * updates the OrderStore state with the entry found by signature. The consume result is
     * ignored, and billingClient has to be non-null here.
     */
    private void handlePurchase(PurchaseOrderBean purchasesBlink, boolean writeCache) {
        if (writeCache) {
            OrderStore.getInstance().updateState(OrderStore.getInstance().findBySignature(purchasesBlink.getSignature()));
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchasesBlink.getPurchaseToken())
                        .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult consumebillingResult, String purchaseToken) {
            }
        });
    }

    /**
     * Consumes a purchase token from anywhere in the app and logs the response code; with no
     * client built yet it does nothing.
     */
    public static void consumePre(String purchaseToken) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                Log.e(TAG, "consumePre " + billingResult.getResponseCode() + " purchaseToken=" + s);
            }
        };
        if (billingClient != null) {
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    public void querySkuDetails(Activity context, String productId, PurchaseOrderBean purchasesBlink) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        if (billingClient != null) {
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                            // The condition reduces to a response code of -2,
                            // FEATURE_NOT_SUPPORTED in Play Billing, which shows a prompt to
                            // update the Play Store; the list is still checked afterwards.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                                    && billingResult.getResponseCode() == -2) {
                                Toast.makeText(mContext, ResourceUtils.getStringId(mContext, "Please_update_the_latest_version_of_Google_Store"), Toast.LENGTH_SHORT).show();
                            }
                            if (productDetailsList != null && productDetailsList.size() > 0) {
                                String deviceId = "";
                                if (context != null) {
                                    deviceId = DeviceUtils.getDeviceId(context);
                                }
                                productDetails = productDetailsList.get(0);
                                saveProductInfo(productDetails, purchasesBlink);
                                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        new ArrayList<>();
                                productDetailsParamsList.add(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .setObfuscatedAccountId(deviceId)
                                        .setObfuscatedProfileId(DataStore.getInstance().getOrderId())
                                        .build();
                                // Launch the billing flow
                                BillingResult billingResult1 = billingClient.launchBillingFlow(context, billingFlowParams);

                            } else {
                                // An empty or null list means the store has no product with this
                                // id, so no flow is launched.
                                Toast.makeText(payContext, ResourceUtils.getStringId(mContext, "produce_id_not_config"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            //初始化Google支付失败
            Toast.makeText(payContext, ResourceUtils.getStringId(mContext, "Google_Pay_initialization_failed"), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies price, title, currency and micro-unit amount into a ProductData, stored both in
     * DataStore and on the pending order. Any exception, for example a product with no one-time
     * offer details, leaves both as they were.
     */
    private void saveProductInfo(ProductDetails productDetails, PurchaseOrderBean purchasesBlink) {
        if (productDetails == null) {
            Toast.makeText(payContext, ResourceUtils.getStringId(mContext, "produce_id_not_config"), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String sku = productDetails.getProductId();
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            String price = oneTimePurchaseOfferDetails.getFormattedPrice();
            String title = productDetails.getTitle();
            // The amount is in micros: a price of 0.99 is stored as "990000".
            String price_amount = oneTimePurchaseOfferDetails.getPriceAmountMicros() + "";//微缩单位
            String price_currency_code = oneTimePurchaseOfferDetails.getPriceCurrencyCode() + "";
            ProductData productData = new ProductData();
            productData.setId(sku);
            productData.setPrice(price);
            productData.setTitle(title);
            productData.setPrice_amount(price_amount);
            productData.setPrice_currency_code(price_currency_code);
            DataStore.getInstance().setProductData(productData);
            purchasesBlink.setProductData(productData);
            OrderStore.getInstance().updateOrder(purchasesBlink);
        } catch (Exception e) {

        }
    }


    /**
     * Reports revenue to Adjust with the payEventToken from UrlData and to the analytics helpers,
     * always with USD as the currency. complete_purchase reads the price from DataStore, not from
     * the product_price argument.
     */
    private void paysubime(Context context, String product_price, String orderId) {
        //adjust上报购买价值
        GameAdjustUtils.payReport(product_price, "USD", DataStore.getInstance().getUrlData().getPayEventToken(), orderId);
        GameAnalyticsUtils.getInstance().complete_purchase(context, DataStore.getInstance().getProduct_price(), "USD",1);
        GameAnalyticsUtils.getInstance().payfirebase(context, product_price);

    }


    /**
     * Saves a successful sign-in response as the current session. Only code 1 is saved. If user
     * info is missing, the token lookup throws and is caught, so nothing more is written.
     */
    private void saveLoginResult(String result) {
        try {
            ApiResult apiResult = ResponseParser.parseLoginResult(result);
            if (apiResult != null) {
                //  1为正常  0错误
                if (1 == apiResult.getCode()) {
                    //存用户信息，后续可复用
                    if (apiResult != null && apiResult.getUserInfo() != null) {
                        DataStore.getInstance().setLogin(true).setUserInfo(apiResult.getUserInfo());
                    }
                    SharedPreferenceUtil.savePreference(mContext, "key_login_res", result);
                    SharedPreferenceUtil.savePreference(mContext, "token", apiResult.getUserInfo().getToken());
                    SharedPreferenceUtil.savePreference(mContext, "token_expire", apiResult.getUserInfo().getTokenExpire());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the consumer data and listener on this object for purchasesUpdatedListener, then
     * starts order creation.
     */
    public void getPay(Activity context, String productId, GameCosumerDataBean cosumerData, GamePayListener payListener) {
        this.cosumerData = cosumerData;
        this.payListener = payListener;
        getOrderId(context, productId);
    }

    /**
     * Loads the SDK configuration from the application's manifest meta-data into DataStore and
     * builds the device description. Each missing key becomes the text "null", because string
     * concatenation with a null value gives that. If the package lookup fails, every value stays
     * empty, except that logging stays on.
     */
    public void saveConfigParams(Context context) {
        String PID = "";
        String GID = "";
        String COMPANY_ID = "";
        String BASE_URL = "";
        String GOOGLE_CLIENT_ID = "";
        String AF_DEV_KEY = "";
        String NAVER_CLIENT_ID = "";
        String NAVER_CLIENT_SECRET = "";
        String NAVER_CLIENT_NAME = "";
        String ONE_STORE_PUBLIC_KEY = "";
        String AIHELP_APPKEY = "";
        String SAND_BOX_MODE = "";
        String AIHELP_APPID = "";
        String AIHELP_DOMAIN = "";
        String PLATFORM_ID = "";
        String AGGREGATE_PAY_CODE = "";
        String WECHAT_WAP_PAY = "";
        String REQUEST_URL = "";
        boolean ShowLog = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                PID = "" + appInfo.metaData.get("PID");
                GID = "" + appInfo.metaData.get("GID");
                COMPANY_ID = "" + appInfo.metaData.get("COMPANY_ID");
                GOOGLE_CLIENT_ID = "" + appInfo.metaData.get("GOOGLE_CLIENT_ID");
                AF_DEV_KEY = "" + appInfo.metaData.get("AF_DEV_KEY");
                NAVER_CLIENT_ID = "" + appInfo.metaData.get("NAVER_CLIENT_ID");
                NAVER_CLIENT_SECRET = "" + appInfo.metaData.get("NAVER_CLIENT_SECRET");
                NAVER_CLIENT_NAME = "" + appInfo.metaData.get("NAVER_CLIENT_NAME");
                ONE_STORE_PUBLIC_KEY = "" + appInfo.metaData.get("ONE_STORE_PUBLIC_KEY");
                AIHELP_APPKEY = "" + appInfo.metaData.get("AIHELP_APPKEY");
                SAND_BOX_MODE = "" + appInfo.metaData.get("SAND_BOX_MODE");
                AIHELP_APPID = "" + appInfo.metaData.get("AIHELP_APPID");
                AIHELP_DOMAIN = appInfo.metaData.get("AIHELP_DOMAIN") + "";
                PLATFORM_ID = appInfo.metaData.get("PLATFORM_ID") + "";
                AGGREGATE_PAY_CODE = appInfo.metaData.get("AGGREGATE_PAY_CODE") + "";
                WECHAT_WAP_PAY = appInfo.metaData.get("WECHAT_WAP_PAY") + "";
                // DEBUG_MODE "1" picks the test base and proxy URLs; any other value, including an
                // absent one, picks production.
                if (("" + appInfo.metaData.get("DEBUG_MODE")).equals("1")) {
                    //测试服
                    BASE_URL = "http://test-api.sdk.example/";
                    REQUEST_URL = "http://test-proxy.sdk.example/";
                } else {
                    //正式服
                    BASE_URL = "https://api.sdk.example/";
                    REQUEST_URL = "https://proxy.sdk.example/";
                }
                // Logging is on unless SHOW_LOG is exactly "0".
                ShowLog = !("" + appInfo.metaData.get("SHOW_LOG")).equals("0");

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        GameParams gameParams = new GameParams();
        gameParams.setPid(PID);
        gameParams.setGameId(GID);
        gameParams.setCompanyId(COMPANY_ID);
        deviceInfo.setVersion(VersionUtils.getVersionName(context));
        deviceInfo.setRefer("android");
        deviceInfo.setDevice_manufacturer(DeviceUtils.getManufacturer());
        deviceInfo.setDevice_model(DeviceUtils.getModel());
        deviceInfo.setDevice_id(DeviceUtils.getDeviceId(context));
        deviceInfo.setSystem_version(DeviceUtils.getSystemVersion());
        LogUtils.setProLog(ShowLog);
        DataStore.getInstance().setDeviceInfo(deviceInfo)
                .setGameParams(gameParams)
                .setGoogleClientId(GOOGLE_CLIENT_ID)
                .setAfDevKey(AF_DEV_KEY)
                .setNaverClientId(NAVER_CLIENT_ID)
                .setNaverClientSecret(NAVER_CLIENT_SECRET)
                .setNaverClientName(NAVER_CLIENT_NAME)
                .setOneStorePublicKey(ONE_STORE_PUBLIC_KEY)
                .setAiHelpAppkey(AIHELP_APPKEY)
                .setAiHelpAppId(AIHELP_APPID)
                .setAiHelpDomain(AIHELP_DOMAIN)
                .setBaseUrl(BASE_URL)
                .setPlatformId(PLATFORM_ID)
                .setAggregatepayId(AGGREGATE_PAY_CODE)
                .setSandBoxMode(SAND_BOX_MODE)
                .setWeChatWapPay(WECHAT_WAP_PAY)
                .setShowLog(ShowLog)
                .setRequsturl(REQUEST_URL);
    }

    /**
     * Fetches the advertising id on a new thread, since the Play services call blocks. A non-empty
     * id is saved under google_adid, which getSwitch polls for. Failures are printed and nothing
     * is saved.
     */
    public void fetchGoogleAdId(Activity context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adinfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    //获取Id
                    String adId = adinfo.getId();
                    if (!TextUtils.isEmpty(adId)) {
                        SharedPreferenceUtil.savePreference(context, "google_adid", adId);
                        Log.e(TAG, "run:  getPreference  ---  > " + SharedPreferenceUtil.getPreference(context, "google_adid", ""));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Waits for both the Adjust adid and the Google ad id, then posts activation. adid and
     * google_adid are read once per call, and each call starts a new fetch and a new thread. If
     * either is empty, the thread sleeps 1 s and calls getSwitch again to read fresh values.
     */
    public void getSwitch(Activity context) {
        String adid = Adjust.getAdid();
        fetchGoogleAdId(context);
        String google_adid = (String) SharedPreferenceUtil.getPreference(context, "google_adid", "");
        LogUtils.e("adid --- > " + adid);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    switchAttempts++;
                    // Example: with no ids ever available, rounds 1 to 3 wait, and round 4 posts
                    // using the device id. Once the count passes 3 it is never lowered, so later
                    // calls post at once.
                    if (switchAttempts > 3) {//三次借口还没有返回结果就上报
                        if (!TextUtils.isEmpty(adid)) {
                            postActive(context, adid);
                        } else {
                            postActive(context, DeviceUtils.getDeviceId(context));
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(adid) || TextUtils.isEmpty(google_adid)) {
                        Thread.sleep(1000);
                        getSwitch(context);
                    } else {
                        postActive(context, adid);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Stamps the activation time read by gamecheckIsLogin, puts both ad ids on the shared
     * DeviceInfo, and posts sdk/active. A failed request runs getSwitch again after 1 s while
     * activeRetries, shared with gameactive, stays below 3.
     */
    public void postActive(Activity context, String adid) {
        DataStore.getInstance().setPostActiveTime(System.currentTimeMillis());
        try {
            LogUtils.e("adid --- > " + adid);
            DataStore.getInstance().getDeviceInfo().setAdid(adid);
            DataStore.getInstance().getDeviceInfo().setGoogle_id((String) SharedPreferenceUtil.getPreference(context, "google_adid", ""));
            Map<String, String> mybody = ParamsBuilder.create();
            mybody.put("isPortait", "1");
            mybody.put("google_adid", (String) SharedPreferenceUtil.getPreference(context, "google_adid", ""));
            HttpUtil.postWithParams("sdk/active", mybody, new HttpCallback.ResponseCallback() {
                @Override
                public void onResponseData(String result) {
                    Log.e(TAG, "onResponseData:response-- >  " + result);

                }

                @Override
                public void onFailureData(int code, String msg) {
                    LogUtils.e("请求返回", msg);
                    //失败重新激活
                    if (++activeRetries < 3) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getSwitch(context);
                            }
                        }, 1000);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e.getMessage(), "active");//激活上报错误
        }
    }


    /**
     * Registers a quick-play account. The name is the server's device account, or "NG" plus a
     * random name when that is empty; the password is the one saved for that account, or a random
     * number. On success it stores the session and cached account and notifies the listener with
     * 1, then shows the guide and announcement and starts reporting.
     */
    public void generateAccountPassword(Context context, String deviceAccount) {
        String savedPassword = SelectedAccountFinder.getInstance().findPassword(context, deviceAccount);
        String accountName = "" + deviceAccount;
        if (TextUtils.isEmpty(deviceAccount)) {
            accountName = "NG" + RandomUtils.randomName();
        }
        password = savedPassword;
        if (TextUtils.isEmpty(savedPassword)) {
            password = "" + RandomUtils.randomNumber();
        }
        try {
            // A progress dialog stays on mContext until one of the callbacks dismisses it.
            DialogManager.show(mContext);
            HashMap<String, String> map = ParamsBuilder.create();
            map.put("name", accountName);
            map.put("password", password);
            map.put("password_2", password);
            map.put("channel_id", "4");
            HttpUtil.postWithParams("sdk/register", map, new HttpCallback.ResponseCallback() {
                @Override
                public void onResponseData(String result) {
                    LogUtils.e("请求结果直接玩", result);
                    ApiResult apiResult = ResponseParser.parseLoginResult(result);
                    if (apiResult != null && apiResult.getUserInfo() != null && apiResult.getCode() == 1) {
                        DataStore.getInstance().setLogin(true).setUserInfo(apiResult.getUserInfo());
                        // Saves the account and password so that a later silentlogin finds it at
                        // index 0 of selectphone.
                        SelectPhoneUtils.saveSelectPhone(context, apiResult, password);
                        SharedPreferenceUtil.savePreference(context, "key_login_res", result);
                        SharedPreferenceUtil.savePreference(context, "token_expire", apiResult.getUserInfo().getTokenExpire());
                        SharedPreferenceUtil.savePreference(context, "psw_fast", password);
                        SharedPreferenceUtil.savePreference(context, "key_login_res", result);//存用户返回
                        SharedPreferenceUtil.savePreference(context, "account", apiResult.getUserInfo().getAccount());
                        if (apiResult.getUserInfo().getToken() != null) {
                            LogUtils.e(TAG, "onResponseData: ---->  token 返回正常  ");
                            SharedPreferenceUtil.savePreference(context, "token", apiResult.getUserInfo().getToken());
                        }
                        SharedPreferenceUtil.savePreference(context, "token_expire", apiResult.getUserInfo().getTokenExpire());
                        // The login listener has to have been set earlier, by gamecheckIsLogin or
                        // getNameByDevice.
                        DataStore.getInstance().getAppLoginListener().onLoginSuccess(apiResult.getUserInfo().getToken(), apiResult.getUserInfo().getUserId(), 1);
                        //如果新人引导开关打开，就走引导流程
                        if (1 == DataStore.getInstance().getUserInfo().getGuideFlag()) {
                            GameGuideActivity.start((Activity) GameBaseCommonApi.this.mContext);
                        }
                        // Unlike refreshLoginToken, this path checks only for a non-empty
                        // announcement URL and not the announcement switch.
                        if (!TextUtils.isEmpty(DataStore.getInstance().getUrlData().getAnnouncementUrl())) {
                            GameAnnouncementActivity.start((Activity) GameBaseCommonApi.this.mContext);
                        }
                        //登录成功上报登录事件
                        LoginEventUtils.report(GameBaseCommonApi.this.mContext, apiResult.getUserInfo().getToken());
                        //添加session
                        SessionUtils.start(apiResult.getUserInfo().getToken(), GameBaseCommonApi.this.mContext);
                        //退款
                        RefundChecker.checkAndRefund(GameBaseCommonApi.this.mContext, apiResult.getUserInfo().getToken(), apiResult.getUserInfo().getUserId());
                        DialogManager.dismissAll();

                    } else {
                        DialogManager.dismissAll();
                        // A response that cannot be parsed shows the network error text; otherwise
                        // the server's message is shown, and the listener is not told.
                        Toast.makeText(mContext, apiResult == null ? mContext.getString(R.string.network_error) : apiResult.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailureData(int code, String msg) {
                    LogUtils.e("请求结果", msg);
                    DialogManager.dismissAll();
                    ErrorDialogUtil.show(mContext);
                    if (DataStore.getInstance().getAppLoginListener() != null) {
                        DataStore.getInstance().getAppLoginListener().onLoginFailed(code, msg);
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e.getMessage(), "register");
        }
    }

    /**
     * Adds the device fields read from the DeviceInfo that saveConfigParams stored, so the
     * configuration has to be loaded before either sign-in request. refer is always android.
     */
    private void addDeviceMessage(Map<String, String> body) {
        if (DataStore.getInstance() == null) {
            return;
        }
        body.put("version", DataStore.getInstance().getDeviceInfo().getVersion());
        body.put("device", DataStore.getInstance().getDeviceInfo().getDevice());
        body.put("device_brand", DataStore.getInstance().getDeviceInfo().getDevice_manufacturer());
        body.put("device_model", DataStore.getInstance().getDeviceInfo().getDevice_model());
        body.put("device_id", DataStore.getInstance().getDeviceInfo().getDevice_id());
        body.put("device_os", DataStore.getInstance().getDeviceInfo().getSystem_version());
        body.put("refer", "android");
    }

}
