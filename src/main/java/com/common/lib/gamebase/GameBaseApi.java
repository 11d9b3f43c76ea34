/*
 * Declares the SDK calls a game makes: Google sign-in and billing setup, data setup, Google and
 * Facebook login with server token checks, activation and login checks. It also covers server and
 * role reporting, language switching, the floating view, payment, logout, exit and teardown. Every
 * method returns void, so outcomes reach the caller through the listener passed in, such as
 * GamePayListener for gamesdkPay or GametokenSignLinstner for the token checks. onFacebookResult
 * takes the same request code, result code and Intent arguments as Activity.onActivityResult.
 */
package com.common.lib.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.common.lib.bean.GameCosumerDataBean;
import com.common.lib.bean.GameRoleInfoBean;
import com.common.lib.bean.GameServiceInfoBean;
import com.common.lib.gamelistener.GameActiveListener;
import com.common.lib.gamelistener.GameAppLoginListener;
import com.common.lib.gamelistener.GameFaceBookLoginListener;
import com.common.lib.gamelistener.GameFloatAccountChangeListner;
import com.common.lib.gamelistener.GameLogoutListener;
import com.common.lib.gamelistener.GamePayListener;
import com.common.lib.gamelistener.GameServiceLoginListener;
import com.common.lib.gamelistener.GameSubmitRoleinfoListener;
import com.common.lib.gamelistener.GametokenSignLinstner;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface GameBaseApi {
	/**
	 * 初始化GOOGLE登录参数
	 * 
	 */
	void gameinitGoogleLogin(Context context);

	/**
	 *初始化GOOGLE支付参数
	 */
	void gameinitGooglePay(Context context);
	
	/**
	 *打点统计 
	 */
	void gameadjustSubimt(String eventToken);
	
	/**
	 * 初始化数据
	 * 
	 * */
	void gameinitData(Context context);
	
	/**
	 * firebase google登陆
	 * 
	 * */
	void gamefirebaseAuthWithGoogle(GoogleSignInAccount account,GametokenSignLinstner listener, String channel_id, String password);
	
	/**
	 *google登陆
	 * 
	 * @param activity
	 */
	void googleLogin(Activity activity);
	
	/**
	 *google token 校验
	 */
	void tokenSign(GoogleSignInAccount account,GametokenSignLinstner listener, String channel_id, String password);
	
	/**
	 * 初始化facebook登陆
	 * 
	 * @param activity
	 */
	void gamefacebookLogin(Activity activity, GameFaceBookLoginListener facebookLoginLister);
	
	/**
	 * Same channel_id and password parameters as tokenSign, but with no GoogleSignInAccount argument.
	 */
	void gamefbTokenSign(GametokenSignLinstner listener, String channel_id, String password);
	
	
	/**
	 *facebook结果回调
	 *
	 * @param data 回调过来的数据
	 */
	void onFacebookResult(int requestcode, int resultCode, Intent data);
	
	
	/**
	 * 激活
	 */
	void gameactive(GameActiveListener gameactiveListener,Activity activity);

	/**
	 * 游戏登录
	 */
	void gamecheckIsLogin(Context context,GameAppLoginListener gameAppLoginLister);

	/**
	 * 游戏角色登录
	 */
	void gameSeriveInfo(Context context, GameServiceInfoBean serviceInfo, GameServiceLoginListener gameServiceLoginListener);

	/**
	 * 提交角色信息
	 */
	void gamesubmitRoleInfo(Context context, GameRoleInfoBean roleInfo, GameSubmitRoleinfoListener submitRoleinfoListener );
	/**
	 * Takes the same Context and GameAppLoginListener as gamecheckIsLogin but is declared as a
	 * separate entry point.
	 */
	void gameactivtiycheckIsLogin(Context context,GameAppLoginListener gameAppLoginLister);
	
	/**
	 * 语言切换
	 */
	void gamelanguageSwitch(Context context, String language);
	
	/**
	 * 退出游戏
	 */
	void gameexit(Activity activity);

	/**
	 * 隐藏悬浮窗
	 */
	void gamehideFloatView(Context context);

	/**
	 * 展示悬浮窗
	 */
	void showFloatView(Context context);
	/**
	 * google登出
	 */
	void gamegoogleLogout();
	
	
	/**
	 * facebook登出
	 */
	void gamefacebookLogout();
	
	/**
	 * 设置悬浮窗代理
	 */
	void gamesetOnFloatAccountChangeListener(GameFloatAccountChangeListner floatAccountChangeListener);
	/**
	 * Takes an Activity, like its counterpart gamehideGigtBag further down.
	 */
	void gameshowGigtBag(Activity activity);
	
	/**
	 * 支付
	 */
	void gamesdkPay(Activity activity, String productId, GameCosumerDataBean gameCosumerDataBean,final GamePayListener gamePayListener);

	/**
	 * 登出
	 */
	void gamelogout(GameLogoutListener gamelogoutListener);
	/**
	 * Receives the amount as a double, with an order id and a currency type string, and takes no
	 * listener.
	 */
	void gamepaySuccess(double money, String orderid, String currencyType);
	void gamehideGigtBag(Activity activity);
	/**
	 * Takes no arguments, so anything it releases must already be held by the implementation.
	 */
	void destroySDK();

}
