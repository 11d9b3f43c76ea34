/*
 * Connects the game's JSON-string requests to a third-party game SDK and to Adjust event tracking.
 * The constructor sets the channel name and calls _sdkInit, which fetches the SDK singleton and
 * registers its callbacks. sdkLogin hands mApploginListener to the SDK. A successful login sets
 * the inherited isLogin flag, which sdkPay checks, and reports event 0 with a JSON result through
 * mSdkEventListener. Logout paths report events 3 or 4 the same way. subUserInfo and adjustEvent
 * parse JSON strings and dispatch on an integer "action".
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.landenia.sdk.GameSdk;
import com.common.lib.bean.GameCosumerDataBean;
import com.common.lib.bean.GameRoleInfoBean;
import com.common.lib.bean.GameServiceInfoBean;
import com.common.lib.gameconfig.GameConstant;
import com.common.lib.gamelistener.GameActiveListener;
import com.common.lib.gamelistener.GameAppLoginListener;
import com.common.lib.gamelistener.GameFloatAccountChangeListner;
import com.common.lib.gamelistener.GameLogoutListener;
import com.common.lib.gamelistener.GamePayListener;
import com.common.lib.gamelistener.GameServiceLoginListener;
import com.common.lib.gamelistener.GameSubmitRoleinfoListener;


import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK extends BasePlatformSDK {
    /**
     * Stores the receiver of numbered events: 0 after login, 3 after sdkLogout, 4 after an account
     * switch. Every call site checks for null first, so events are dropped while no listener is
     * set.
     */
    public void setSdkCompletionListener(BasePlatformSDK.OnSdkEventListener mSdkEventListener) {
        this.mSdkEventListener = mSdkEventListener;
    }


    private static final String TAG = "PlatformSDK";
    private String username;
    /**
     * Holds the singleton from GameSdk.getInstance(), assigned in _sdkInit. Every SDK call in this
     * class goes through it, and the constructor runs _sdkInit, so it is set before any other
     * method can use it.
     */
    private GameSdk baseChildApi;



    /**
     * channelName is set here and later reported in the login result JSON. The SDK is initialized
     * at once, so a new instance can go straight to sdkLogin.
     */
    public PlatformSDK(Activity context, EgretNativeAndroid nativeAndroid) {
        super(context, nativeAndroid);
        channelName = "9377_tw";
        _sdkInit();
    }
    /**
     * Initializes the SDK with the activity first, because the calls that follow all use the same
     * instance. It then registers the account-switch listener, starts activation with a listener
     * and initializes Google Pay.
     */
    @Override
    protected  void _sdkInit() {

        // 初始化 sdk
        baseChildApi = GameSdk.getInstance();
        baseChildApi.gameinitData(mContext);
        // 切换账号的回调
        baseChildApi.gamesetOnFloatAccountChangeListener(switchCallback);

        // 激活的回调
        baseChildApi.gameactive(new GameActiveListener() {
            // Both activation callbacks only log, and regionNo is ignored. An activation failure
            // does not block later login or payment calls.
            @Override
            public void initSuccess(int regionNo) {
                Log.e(TAG, "initSuccess: 初始化成功  --- > ");
            }

            @Override
            public void initError() {
                Log.e(TAG, "initSuccess: 初始化失敗  --- > ");
            }
        }, mContext);
        // 初始化google 支付
        baseChildApi.gameinitGooglePay(mContext);

    }

    /**
     * The login result arrives asynchronously through mApploginListener, so this method returns
     * before isLogin changes.
     */
    @Override
    public void sdkLogin() {
        baseChildApi.gamecheckIsLogin(mContext, mApploginListener);
    }

    /**
     * Needs isLogin to be true, otherwise only a toast is shown. The JSON must hold roleId,
     * productId, roleName, zoneId, zoneName and extraData. If any key is missing, getString
     * throws, the exception is logged, and no payment starts. The outcome is reported to
     * payListener.
     */
    @Override
    public void sdkPay(String data) {
        if (isLogin) {
            try {
                Log.e(TAG, "sdkPay--->   00");
                JSONObject jsonObject = new JSONObject(data);
                String roleId = jsonObject.getString("roleId");
                String productId = jsonObject.getString("productId");
                String roleName = jsonObject.getString("roleName");
                String zoneId = jsonObject.getString("zoneId");
                String zoneName = jsonObject.getString("zoneName");
                String extraData = jsonObject.getString("extraData");


                // zoneId is stored as the bean's cpsid, and extraData as its extension. productId
                // is passed to gamesdkPay separately rather than through the bean.
                GameCosumerDataBean gameCosumerDataBean = new GameCosumerDataBean();

                gameCosumerDataBean.setRole_id(roleId);
                gameCosumerDataBean.setRole_name(roleName);
                gameCosumerDataBean.setCpsid(zoneId);
                gameCosumerDataBean.setExtension(extraData);
                Log.e(TAG, "sdkPay--->   充值11");
                baseChildApi.gamesdkPay(mContext, productId, gameCosumerDataBean, payListener);
                Log.e(TAG, "sdkPay--->   充值22");
            }catch (JSONException e){
                Log.e(TAG, "sdkPay--->Fail   解析json失败");
            }


        } else {
            Toast.makeText(mContext, "请先登录", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * On success, hides the floating view and gift bag before sending event 3. On failure, it
     * shows the SDK's message and sends no event.
     */
    @Override
    public void sdkLogout() {
            baseChildApi.logout(mContext, new GameLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    baseChildApi.gamehideFloatView(mContext);
                    baseChildApi.gamehideGigtBag(mContext);
                    if(mSdkEventListener != null) {
                        mSdkEventListener.onSdkEvent(3,null);
                    }
                }

                @Override
                public void onLogoutFailed(String errorMsg) {
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }

            });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult","onActivityResult---MainActivityrequestCode=="+requestCode);
        // super runs before the request-code switch, so its handling happens for every result,
        // including payment results.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only REQUEST_CODE_PAY reaches onPayResult. Every other code is handled by super
            // alone.
            case GameConstant.REQUEST_CODE_PAY:
                //支付回调

                onPayResult(resultCode, data);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The SDK is released before super.onDestroy, while the activity is still valid.
        baseChildApi.destroySDK();
        super.onDestroy();
    }
    @Override
    public void finish() {
        baseChildApi.destroySDK();
    }


    /**
     * Runs when the account is switched from the SDK's floating view. It logs out the same way
     * sdkLogout does, but reports event 4 instead of 3, so the receiver can tell a switch from a
     * plain logout.
     */
    private GameFloatAccountChangeListner switchCallback = new GameFloatAccountChangeListner() {
        @Override
        public void onsuccess() {
            Log.e(TAG, "switchCallback: 切换成功  --- > ");

            // 切换账号成功，登出后回到登录界面
            baseChildApi.logout(mContext, new GameLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    Log.e(TAG, "onLogoutSuccess: 登出成功  --- > ");
                    baseChildApi.gamehideFloatView(mContext);
                    baseChildApi.gamehideGigtBag(mContext);
                    if(mSdkEventListener != null) {
                        Log.e(TAG, "mSdkEventListener: 退出到登录界面  --- > ");
                        mSdkEventListener.onSdkEvent(4,null);
                    }
                }

                @Override
                public void onLogoutFailed(String errorMsg) {
                    Log.e(TAG, "onLogoutSuccess: 登出失败  --- > ");
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }

            });
        }

        @Override
        public void onfailed() {
            Log.e(TAG, "switchCallback: 切换失败  --- > ");
        }
    };

    /**
     * On success, sets isLogin, shows the floating view and gift bag, and sends event 0 with a
     * JSON object. For example:
     * {"isOk":true,"channelName":"9377_tw","token":token,"userName":username,"uid":newUid,"codeVersion":"1"}.
     * A JSONException is swallowed, so in that case no event is sent.
     */
    private GameAppLoginListener mApploginListener = new GameAppLoginListener() {
        @Override
        public void onLoginSuccess(String token, String newUid, int regionNo) {
            Log.e(TAG, "onLoginSuccess: uid    --- >" + newUid);
            isLogin = true;
            baseChildApi.showFloatView(mContext);
            baseChildApi.gameshowGigtBag(mContext);
            if(mSdkEventListener != null) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("isOk", true);
                    obj.put("channelName",channelName);
                    obj.put("token",token);
                    obj.put("userName",username);
                    obj.put("uid",newUid);
                    obj.put("codeVersion",BuildConfig.CODE_VERSION);
                    mSdkEventListener.onSdkEvent(0,obj);
                } catch (JSONException e) {
                }
            }
        }

        // Failure clears isLogin, so sdkPay will refuse. The listener is not notified of failed
        // logins.
        @Override
        public void onLoginFailed(int code, String msg) {

            isLogin = false;
            Log.e(TAG, "登陆失败--->" + msg);

        }
    };
    /**
     * paysuccess ignores the price and only shows a toast. firstPaySuccess also sends one Adjust
     * event.
     */
    GamePayListener payListener = new GamePayListener() {


        @Override
        public void paysuccess(double price) {
            //充值成功
            Log.e(TAG, "paysuccess: 支付成功");
            Toast.makeText(mContext, "支付校驗成功", Toast.LENGTH_SHORT).show();


        }

        @Override
        public void payerror() {
            Log.e(TAG, "payfail: 支付失败");

            Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void firstPaySuccess() {
            Log.e(TAG, "firstPaySuccess: 首次支付成功");
            Toast.makeText(mContext, "首次支付成功", Toast.LENGTH_SHORT).show();
            trackAdjustEvent("g9zln7");
        }

    };

    private void onPayResult(int resultCode, Intent data) {

    }


    /**
     * Expects roleName, roleId, zoneId and zoneName as strings, and gameLv and action as ints. Any
     * missing or mistyped key aborts the whole call silently. Action 0 reports a zone login and
     * action 1 reports role info. Any other action does nothing. gameLv is turned into text, so 25
     * becomes "25".
     */
    @Override
    public void subUserInfo(final String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            String roleName = jsonObject.getString("roleName");
            String roleId = jsonObject.getString("roleId");
            //等级
            int gameLv = jsonObject.getInt("gameLv");
            String zoneId = jsonObject.getString("zoneId");
            String zoneName = jsonObject.getString("zoneName");
            int action = jsonObject.getInt("action");// 0进入游戏  1游戏等级变化

            switch (action) {
                case 0:
                    GameServiceInfoBean gameServiceInfoBean = new GameServiceInfoBean();
                    gameServiceInfoBean.setSid(zoneId);
                    gameServiceInfoBean.setRole_name(roleName);
                    gameServiceInfoBean.setRole_level(gameLv + "");
                    gameServiceInfoBean.setRole_id(roleId);


                    // The gift bag shown at login is hidden once a role enters a zone.
                    baseChildApi.gamehideGigtBag(mContext);

                    Log.e(TAG, "subUserInfo: 登录区服  --- > " + zoneId);
                    // The zone-login and role-info listeners only log or do nothing. A failed
                    // report is never retried or surfaced.
                    baseChildApi.gameservicelogin(mContext, gameServiceInfoBean, new GameServiceLoginListener() {
                        @Override
                        public void serviceloginsucces() {
                            Log.e(TAG, "serviceloginsucces: 区服登录数据上报 成功  ");
                        }

                        @Override
                        public void serviceloginerror() {

                        }
                    });

                    break;
                case 1:
                    GameRoleInfoBean gameRoleInfoBean = new GameRoleInfoBean();
                    gameRoleInfoBean.setSid(zoneId);
                    gameRoleInfoBean.setRole_name(roleName);
                    gameRoleInfoBean.setRole_level(gameLv+"");
                    gameRoleInfoBean.setRole_id(roleId);
                    Log.e(TAG, "subUserInfo: 等级变化  --- > " + roleName);
                    baseChildApi.gamesubmitRoleInfo(mContext, gameRoleInfoBean, new GameSubmitRoleinfoListener() {
                        @Override
                        public void submitRoleinfoSuccess() {
                            //角色信息上报
                        }

                        @Override
                        public void submitRoleinfoerror() {
                            //角色信息上报失败
                        }
                    });
                    break;
                case 2:
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
        }
    }
    /**
     * Maps the "action" value, and for actions 1, 7 and 10 also "value", to a fixed Adjust token.
     * Combinations that are not listed send nothing. For example, {"action":1,"value":2} tracks
     * one event, while {"action":1,"value":4} tracks none. Parse errors are swallowed.
     */
    @Override
    public void adjustEvent(final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int action = jsonObject.getInt("action");
            switch (action) {
                case 1:
                    int value =  jsonObject.getInt("value");
                    // The inner switch has no default, so any value other than 1, 2, 3 or 7 is
                    // ignored.
                    switch (value){
                        case 1:
                            trackAdjustEvent("j5245r");
                            break;
                        case 2:
                            trackAdjustEvent("i5q16u");
                            break;
                        case 3:
                            trackAdjustEvent("k4bro7");
                            break;
                        case 7:
                            trackAdjustEvent("d5lzqh");
                            break;
                    }
                    break;
                case 2:
                    value =  jsonObject.getInt("value");
                    break;
                case 4:
                    trackAdjustEvent("g1x6j3");
                    break;
                case 5:
                    trackAdjustEvent("ccb5t9");
                    break;
                case 6:
                    trackAdjustEvent("ec0stg");
                    break;
                case 7:
                    value =  jsonObject.getInt("value");
                    // Only the two listed values send an event. Any other value for action 7 is
                    // dropped.
                    switch (value){
                        case 1020006:
                            trackAdjustEvent("3faj08");
                            break;
                        case 1050016:
                            trackAdjustEvent("8kfpni");
                            break;
                    }
                    break;
                case 8:
                    trackAdjustEvent("a1221q");
                    break;
                case 9:
                    trackAdjustEvent("fsmuco");
                    break;
                case 10:
                    //付费
                    value =  jsonObject.getInt("value");
                    // Records value as revenue in USD on a single event. getInt yields an integer
                    // amount, so {"action":10,"value":30} reports a revenue of 30 USD.
                    AdjustEvent adjustEvent10 = new AdjustEvent("e1l7xa");
                    adjustEvent10.setRevenue(value, "USD");
                    Adjust.trackEvent(adjustEvent10);
                    Log.e("AdjustEventMail=====",value+"");

                    break;

            }
        } catch (JSONException e) {
        }
    }

    /**
     * Logs the token, then sends an Adjust event with no revenue or extra parameters. This is
     * shared by adjustEvent and firstPaySuccess.
     */
    private void trackAdjustEvent(String token) {

        Log.e("trackAdjustEvent=====",token);
        Adjust.trackEvent(new AdjustEvent(token));
   }

    /**
     * Hands the back key to the SDK's exit flow without calling super, so the default back
     * handling never runs.
     */
    @Override
    public void onBackPressed() {

        baseChildApi.gameexit(mContext);
    }

}
