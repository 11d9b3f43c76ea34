/*
 * Carries the rate-us page settings as one nested Data object under the JSON key "data". There is
 * no setter or constructor, so the values come only from reflective JSON parsing. Absent keys
 * leave the int flags at 0 and the texts and image urls null, so callers have to handle null
 * before showing them.
 */
package com.common.lib.model;

/**
 * Rate-us page settings (sdk/androidComment).
 */
public class AndroidComment {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Each field name doubles as its JSON key, so renaming one silently stops it being filled.
     */
    public static class Data {
        private int closeMode;
        private int jumpType;
        private int openCallAppStore;
        private String openMode;
        private String backgroundUrl;
        private String highRateCopyText;
        private String lowRateCopyText;
        private String bannerImageUrl;
        private String contentText;
        private String copyImageUrl;
        private String openUrl;

        public int getCloseMode() {
            return closeMode;
        }

        public int getJumpType() {
            return jumpType;
        }

        public int getOpenCallAppStore() {
            return openCallAppStore;
        }

        public String getOpenMode() {
            return openMode;
        }

        public String getBackgroundUrl() {
            return backgroundUrl;
        }

        public String getHighRateCopyText() {
            return highRateCopyText;
        }

        public String getLowRateCopyText() {
            return lowRateCopyText;
        }

        public String getBannerImageUrl() {
            return bannerImageUrl;
        }

        public String getContentText() {
            return contentText;
        }

        public String getCopyImageUrl() {
            return copyImageUrl;
        }

        public String getOpenUrl() {
            return openUrl;
        }
    }
}
