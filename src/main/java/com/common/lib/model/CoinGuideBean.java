/*
 * Holds three url strings under data: the confirm-button image, the guide image and the link
 * target; each is null when the reply omits it.
 */
package com.common.lib.model;

/**
 * Reply of PlatformCoin/coinGuidePop: images and link of the platform-coin guide.
 */
public class CoinGuideBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String makeSureUrl;
        private String guideUrl;
        private String jumpUrl;

        public String getMakeSureUrl() {
            return makeSureUrl;
        }

        public String getGuideUrl() {
            return guideUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
