/*
 * Holds one int, data.remindMode; getData() returns null when the reply lacks a data object.
 */
package com.common.lib.model;

/**
 * Phone-binding reminder settings (sdk/getBindMobilePopupConf).
 */
public class BindMobileInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int remindMode;

        public int getRemindMode() {
            return remindMode;
        }
    }
}
