/*
 * Singleton entry point for the game. Each public method passes its arguments unchanged to the
 * matching method in GameBaseCommonApi, so the real behaviour lives in that base class. The only
 * state added here is the context kept by gameinitData. gameservicelogin is the one method without
 * @Override, and it forwards to a base method with a different name.
 */
package com.landenia.sdk;

import android.app.Activity;
import android.content.Context;

import com.common.lib.bean.GameCosumerDataBean;
import com.common.lib.bean.GameRoleInfoBean;
import com.common.lib.bean.GameServiceInfoBean;
import com.common.lib.gamebase.GameBaseApi;
import com.common.lib.gamebase.GameBaseCommonApi;
import com.common.lib.gamelistener.GameActiveListener;
import com.common.lib.gamelistener.GameLogoutListener;
import com.common.lib.gamelistener.GamePayListener;
import com.common.lib.gamelistener.GameServiceLoginListener;
import com.common.lib.gamelistener.GameSubmitRoleinfoListener;

public class GameSdk extends GameBaseCommonApi implements GameBaseApi {
    private Context context;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static GameSdk instance;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private GameSdk(){}

    /**
     * Double-checked lock: the outer check skips locking once the object exists, and the inner
     * check stops two threads that both saw null from each creating one.
     */
    public static GameSdk getInstance(){
        if(instance==null){
            synchronized (GameSdk.class){
                if (instance==null) instance = new GameSdk();
            }
        }
        return instance;
    }
    /**
     * 初始化数据
     * @param context
     */
    @Override
    public void gameinitData(final Context context) {
       // The base class does its own setup first with the same context.
       super.gameinitData(context);
        // The context is kept only after the base class setup has returned.
        this.context = context;

    }

    @Override
    public void destroySDK() {
        super.destroySDK();
    }

    /**
     * 初始化Google支付
     * @param context
     */
    @Override
    public void gameinitGooglePay(Context context){
        super.gameinitGooglePay(context);
    }
    /**
     * 激活
     */
    @Override
    public void gameactive(GameActiveListener gameActiveListener,Activity activity) {
        // Both the listener and the activity are passed through; results come back through the
        // listener given here.
        super.gameactive(gameActiveListener,activity);
    }

    /**
     * 清除账号
     */
    @Override
    public void gamelogout(GameLogoutListener gameLogoutListener) {
        super.gamelogout(gameLogoutListener);
    }

    /**
     * 显示悬浮窗
     * @param context
     */
    @Override
    public void showFloatView(Context context) {
        super.showFloatView(context);
    }

    /**
     * 隐藏悬浮窗
     * @param context
     */
    @Override
    public void gamehideFloatView(Context context) {
      super.gamehideFloatView(context);
    }

    @Override
    public void gamesdkPay(Activity context, final String productId, GameCosumerDataBean gameCosumerDataBean, GamePayListener gamePayListener) {
        // productId and the consumer data bean are forwarded unchanged together with the caller's
        // listener.
        super.gamesdkPay(context,productId,gameCosumerDataBean,gamePayListener);
    }

    /**
     * 退出游戏
     * @param activity
     */
    @Override
    public void gameexit(Activity activity){
        // Exit handling is left entirely to the base class.
        super.gameexit(activity);
    }

    /**
     * 完成gameservicelogin
     * @param context
     * @param gameServiceInfoBean
     */
    public void gameservicelogin(Context context, GameServiceInfoBean gameServiceInfoBean,GameServiceLoginListener gameServiceLoginListener){
        // Forwards to gameSeriveInfo; because the two names differ, renaming either one breaks
        // this call.
        super.gameSeriveInfo(context,gameServiceInfoBean,gameServiceLoginListener);
    }

    /**
     * 上传角色信息
     * @param context
     * @param gameRoleInfoBean
     * @param submitRoleinfoListener
     */
    @Override
    public void gamesubmitRoleInfo(Context context, GameRoleInfoBean gameRoleInfoBean, GameSubmitRoleinfoListener submitRoleinfoListener) {
        // Role details and the listener are forwarded as given.
        super.gamesubmitRoleInfo(context,gameRoleInfoBean,submitRoleinfoListener);
    }

    /**
     * 切换语言
     * @param languageCode
     */
    @Override
    public void gamelanguageSwitch(Context context, String languageCode) {
        // The language code is passed on without checking.
        super.gamelanguageSwitch(context,languageCode);
    }

    /**
     * 显示礼包
     * @param context
     */
    @Override
    public void gameshowGigtBag(Activity context) {
        super.gameshowGigtBag(context);
    }

    /**
     * 隐藏礼包
     * @param context
     */
    @Override
    public void gamehideGigtBag(Activity context) {
        super.gamehideGigtBag(context);
    }

    /**
     * 支付成功
     * @param amount
     * @param currency
     * @param productId
     */
    @Override
    public void gamepaySuccess(double amount, String currency, String productId) {
       // Amount, currency and product id are forwarded without changes.
       super.gamepaySuccess(amount,currency,productId);
    }

    @Override
    public void gameadjustSubimt(String eventToken) {
        // The event token is passed on as given.
        super.gameadjustSubimt(eventToken);
    }
}
