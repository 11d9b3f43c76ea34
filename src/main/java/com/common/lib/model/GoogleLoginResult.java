/*
 * Holds one account string plus the accountType and loginType ints under data; a missing type
 * reads as 0, which can't be told apart from a sent 0.
 */
package com.common.lib.model;

/**
 * Reply of sdk/cgs: the Google account known for this device.
 */
public class GoogleLoginResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String account;
        private int accountType;
        private int loginType;

        public String getAccount() {
            return account;
        }

        public int getAccountType() {
            return accountType;
        }

        public int getLoginType() {
            return loginType;
        }
    }
}
