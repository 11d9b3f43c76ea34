/*
 * Holds the dialog's art and link as url strings under data: background, icon, close button, right
 * and left icons, and the link target. All are plain strings with no defaults, so any missing key
 * returns null and callers need to handle that before loading the image.
 */
package com.common.lib.model;

/**
 * Reply of PlatformCoin/coinConfirmPop: images and link of the platform-coin confirm dialog.
 */
public class CoinFirmPopBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String backgroundUrl;
        private String iconUrl;
        private String closeUrl;
        private String rIconUrl;
        private String lIconUrl;
        private String jumpUrl;

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getCloseUrl() {
            return closeUrl;
        }

        public String getRIconUrl() {
            return rIconUrl;
        }

        public String getLIconUrl() {
            return lIconUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
