/*
 * Payment callbacks: the amount on success, a plain error, and a first-payment success notice.
 */
package com.common.lib.gamelistener;

public interface GamePayListener {
    void paysuccess(double payAmount);
    void payerror();
    void firstPaySuccess();
}
