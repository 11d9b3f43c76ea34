/*
 * Success and error callbacks for submitting role information, with no data.
 */
package com.common.lib.gamelistener;

public interface GameSubmitRoleinfoListener {
    void submitRoleinfoSuccess();
    void submitRoleinfoerror();
}
