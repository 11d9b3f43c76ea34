/*
 * Lazily created singleton with one method per analytics event: login, registration, retention
 * days, payment steps and purchase tiers. Every event method shown has an empty body, so a call
 * has no effect, and mFirebaseAnalytics is never assigned in this class.
 */
package com.common.lib.gameconfig;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class GameAnalyticsUtils {

	private static final String TAG = "GameAnalyticsUtils";
	private static GameAnalyticsUtils instance = null;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private GameAnalyticsUtils() {
	}

	public static GameAnalyticsUtils getInstance() {
		// The outer check skips the lock once the instance exists; the inner check, made under the
		// class lock, stops two threads that both saw null from each creating one.
		if (null == instance) {
			synchronized (GameAnalyticsUtils.class) {
				if (null == instance) {
					instance = new GameAnalyticsUtils();
				}
			}
		}
		return instance;
	}


	public void firebaseSubmit(Context mContext, String account) {
	}

	public void payfirebase(Context mContext, String price) {
	}


	public void paying_Users(Context context, int index) {
	}

	public void complete_registration(Context context, String method) {
	}


	public void day1_login(Context context, int index) {
	}


	public void loginDay(Context context, int i) {
	}

	public void day2_retention(Context context, int i) {
	}

	public void day3_retention(Context context, int i) {
	}

	public void day7_retention(Context context, int i) {
	}

	public void total_purchase(Context context, Double i) {
	}

	public void total_purchase_d5(Context context) {
	}


	public void total_purchase_d15(Context context) {
	}

	public void total_purchase_d30(Context context) {
	}

	public void total_purchase_d100(Context context) {
	}

	public void purchase_ex099(Context context, String orderId) {
	}

	public void complete_purchase(Context context, String price, String currency, int index) {
	}

	public void initiate_payment(Context context, int index) {
	}

	public void purchase_499(Context context) {
	}

	public void purchase_999(Context context) {
	}

	public void purchase_1499(Context context) {
	}

	public void purchase_1999(Context context) {
	}

	public void purchase_2999(Context context) {
	}

	public void purchase_099(Context context) {
	}

	public void purchase_14999(Context context) {
	}

	public void purcahse_3rd(Context context) {
	}

	public void purchase_9999(Context context) {
	}
}
