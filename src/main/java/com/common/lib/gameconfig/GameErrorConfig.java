/*
 * Labels for operations or steps, such as login, register, activation, pay and init, that can be
 * attached to an error.
 */
package com.common.lib.gameconfig;

public class GameErrorConfig {
	public static final String LOGIN = "login";  //登录
	public static final String REGISTER = "register";  //注册
	public static final String ACTIVE = "active";  //激活接口
	public static final String FACEBOOK_LOGIN = "facebook_login";  //facebook接口
	public static final String GOOGLE_LOGIN = "google_login";  //google接口
	public static final String PAY = "pay";  //支付接口
	public static final String INIT = "init";  //初始化接口
	public static final String GET_DEVICEUNIQUEID = "getDeviceUniqueId";  //获取deviceid
	public static final String CALLTIME = "call_time";  //回调时间
	/**
	 * google_network here and google_net_work below are different strings, so code matching on one
	 * will not match the other.
	 */
	public static final String GOOGLE_NETWORK = "google_network";

	public static final String FAST_LOGIN = "fast_login";
	public static final String DATASDKDISCOUNTPOP = "discountPop";

	public static final String GOOGLE_NET_WORK = "google_net_work";
}
