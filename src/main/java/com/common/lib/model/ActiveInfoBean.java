/*
 * Holds the parsed reply of the switches-and-urls call: Gson fills the top-level code and maps the
 * JSON "data" object onto the nested UrlData, whose getters expose each switch and url. The class
 * has no setters, so any key missing from the reply reads as 0 for the int switches and null for
 * the url strings.
 */
package com.common.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of sdk/getSs: switches and page urls, kept in DataStore as UrlData.
 */
public class ActiveInfoBean {
    private int code;
    /**
     * The JSON key is "data"; renaming this field without the annotation would leave urlData null
     * after parsing.
     */
    @SerializedName("data")
    private UrlData urlData;

    public int getCode() {
        return code;
    }

    public UrlData getUrlData() {
        return urlData;
    }

    /**
     * The fields here carry no annotation, so Gson matches each by its own name, and renaming one
     * changes which JSON key fills it.
     */
    public static class UrlData {
        private int floatViewSwitch;
        /**
         * 1 = silent login.
         */
        private int loginMode;
        private int showFlag;
        private int announcementSwitch;
        private String announcementUrl;
        private int url;
        private String payEventToken;
        private String protocolUrl;
        private String vipCenterUrl;
        private String rechargeUrl;
        private String workorderUrl;
        private String privacyUrl;

        public int getFloatViewSwitch() {
            return floatViewSwitch;
        }

        public int getLoginMode() {
            return loginMode;
        }

        public int getShowFlag() {
            return showFlag;
        }

        public int getAnnouncementSwitch() {
            return announcementSwitch;
        }

        public String getAnnouncementUrl() {
            return announcementUrl;
        }

        public int getUrl() {
            return url;
        }

        public String getPayEventToken() {
            return payEventToken;
        }

        public String getProtocolUrl() {
            return protocolUrl;
        }

        public String getVipCenterUrl() {
            return vipCenterUrl;
        }

        public String getRechargeUrl() {
            return rechargeUrl;
        }

        public String getWorkorderUrl() {
            return workorderUrl;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }
    }
}
