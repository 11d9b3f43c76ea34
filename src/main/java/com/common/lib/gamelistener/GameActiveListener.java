/*
 * Callback pair for the initialization outcome: success with a code, or error.
 */
package com.common.lib.gamelistener;

public interface GameActiveListener {
    void initSuccess(int code);
    void initError();

}
