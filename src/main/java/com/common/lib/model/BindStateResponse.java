/*
 * Reports per-method bind flags under data for platform, Google, Facebook, mail and phone. Each is
 * an int where 1 means bound, and a flag missing from the reply reads as 0, the same as a sent 0.
 */
package com.common.lib.model;

/**
 * Reply of sdk/getBindState: 1 = bound.
 */
public class BindStateResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int platformBind;
        private int googleBind;
        private int facebookBind;
        private int mailBind;
        private int phoneBind;

        public int getPlatformBind() {
            return platformBind;
        }

        public int getGoogleBind() {
            return googleBind;
        }

        public int getFacebookBind() {
            return facebookBind;
        }

        public int getMailBind() {
            return mailBind;
        }

        public int getPhoneBind() {
            return phoneBind;
        }
    }
}
