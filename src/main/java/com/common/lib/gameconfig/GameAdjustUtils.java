/*
 * Sends one Adjust purchase event: the given token names the event, the order id is set both as
 * the order id and as callback parameter order_sn, and money is parsed to a double for the
 * revenue.
 */
package com.common.lib.gameconfig;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.common.lib.gameutils.LogUtils;

public class GameAdjustUtils {
	public static void payReport(String money, String currency,String adjustoken,String orderid){

		LogUtils.e("money  --->  " + money);
		LogUtils.e("Double  money  --->  " + Double.valueOf(money));
		LogUtils.e("adjustoken  --->  " + adjustoken);
		LogUtils.e("orderId  --->  " + orderid);

		AdjustEvent event = new AdjustEvent(adjustoken);
		event.setOrderId(orderid); //订单号
		event.setRevenue(Double.valueOf(money),currency);
		event.addCallbackParameter("order_sn",orderid);//订单号

		Adjust.trackEvent(event);

	}


}
