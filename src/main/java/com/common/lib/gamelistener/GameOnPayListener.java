/*
 * Payment result callback: success returns the order id, failure returns a code and message.
 */
package com.common.lib.gamelistener;

public interface GameOnPayListener {
    void onSuccess(String orderId);
    void onFailed(int code,String msg);
}
