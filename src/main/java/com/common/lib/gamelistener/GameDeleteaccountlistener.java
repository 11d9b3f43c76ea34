/*
 * Single callback fired once an account deletion has succeeded.
 */
package com.common.lib.gamelistener;

public interface GameDeleteaccountlistener {
    void deleteaccountsuccess();
}
