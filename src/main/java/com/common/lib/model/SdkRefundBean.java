/*
 * Carries the refund notice settings under data: nine int switches and timings, plus title,
 * content and a service link. Every missing int reads as 0, the same as a sent 0, so an absent
 * refundEnabled can't be told from an explicit off. The strings are null when missing.
 */
package com.common.lib.model;

/**
 * Reply of sdk/rPCg: whether and how the refund notice page shows.
 */
public class SdkRefundBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int refundEnabled;
        private int showImmediately;
        private int autoReturn;
        /**
         * delaySeconds and countdown are raw ints with no unit conversion here; delayEnabled is a
         * separate flag, so a delay value alone does not say whether the delay applies.
         */
        private int delaySeconds;
        private int delayEnabled;
        private int countdown;
        private int closeDisabled;
        private int serviceVisible;
        private int closeHidden;
        private String title;
        private String content;
        private String serviceUrl;

        public int getRefundEnabled() {
            return refundEnabled;
        }

        public int getShowImmediately() {
            return showImmediately;
        }

        public int getAutoReturn() {
            return autoReturn;
        }

        public int getDelaySeconds() {
            return delaySeconds;
        }

        public int getDelayEnabled() {
            return delayEnabled;
        }

        public int getCountdown() {
            return countdown;
        }

        public int getCloseDisabled() {
            return closeDisabled;
        }

        public int getServiceVisible() {
            return serviceVisible;
        }

        public int getCloseHidden() {
            return closeHidden;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }
    }
}
