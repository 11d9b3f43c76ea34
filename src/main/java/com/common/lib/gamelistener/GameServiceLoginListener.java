/*
 * Success and error callbacks for the service login step, with no data.
 */
package com.common.lib.gamelistener;

public interface GameServiceLoginListener {
    void serviceloginsucces();
    void serviceloginerror();
}
