/*
 * Success and failure callbacks for an account change, neither carrying any data.
 */
package com.common.lib.gamelistener;

public interface GameFloatAccountChangeListner {
    void onsuccess();
    void onfailed();
}
