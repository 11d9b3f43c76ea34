/*
 * Holds an Adjust event token constant for in-app purchase events.
 */
package com.common.lib.gameconfig;

public class GameAdjustConfig {

	public static final String IN_APP_PURCHASE="YOUR_ADJUST_EVENT_TOKEN";

}
