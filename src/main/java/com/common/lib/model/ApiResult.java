/*
 * Models the shared reply shape of the login-like calls: a numeric code, a message read from JSON
 * "msg", and the user record read from "data". The user record keeps the session token with its
 * expiry, the user id and account, the login channel and the onboarding and update hints. Only
 * userName has a setter, so it is the one value callers can change after parsing. A reply without
 * "data" leaves getUserInfo() null.
 */
package com.common.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login-shaped endpoints (sdk/login, sdk/register, sdk/refreshToken, sdk/tokensignin,
 * user/resetPwd), read by ResponseParser.parseLoginResult.
 */
public class ApiResult {
    private int code;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private UserInfo userInfo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The logged-in user, kept in DataStore.
     */
    public static class UserInfo {
        private String token;
        private String userId;
        /**
         * Epoch seconds.
         */
        private long tokenExpire;
        /**
         * loginDay, guideFlag and isNew are plain ints, so a reply that omits them reads as 0
         * rather than as absent.
         */
        private int loginDay;
        private int guideFlag;
        private int isNew;
        private String account;
        @SerializedName("name")
        private String userName;
        /**
         * "1" Google, "2" Facebook, "3" account, "4" guest, "5" Huawei.
         */
        private String loginChannel;
        private String guideImageUrl;
        private String forceUpdate;
        private String downloadUrl;

        public String getToken() {
            return token;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * The value is in seconds, so compare it with System.currentTimeMillis() / 1000; a raw
         * millisecond clock would make every token look expired.
         */
        public long getTokenExpire() {
            return tokenExpire;
        }

        public int getLoginDay() {
            return loginDay;
        }

        public int getGuideFlag() {
            return guideFlag;
        }

        public int getIsNew() {
            return isNew;
        }

        public String getAccount() {
            return account;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getLoginChannel() {
            return loginChannel;
        }

        public String getGuideImageUrl() {
            return guideImageUrl;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
