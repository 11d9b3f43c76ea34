/*
 * Account-type labels for platform, Facebook and Google accounts.
 */
package com.common.lib.gameconfig;

public class GameAnalyticsConfig {
	public static final String PLATFORM = "Platform";  //游戏账号
	public static final String FACEBOOK = "FaceBook";  //FB账号
	public static final String GOOGLE = "Google";  //GOOGLE账号
}
