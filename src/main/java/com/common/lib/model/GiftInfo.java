/*
 * Groups three sibling objects of one reply: data decides whether and how long the gift bubble
 * shows, detail holds the gift page content, and floatConfig places and sizes the bubble. Every
 * value, including counts, seconds and ratios, is kept as a String, so callers parse it themselves
 * and must handle null or non-numeric text. Any of the three objects is null when the reply lacks
 * it.
 */
package com.common.lib.model;

/**
 * Reply of sdk/iosComment: when the gift-bag bubble shows (data), the gift page (detail) and the
 * bubble's look (floatConfig).
 */
public class GiftInfo {
    private Data data;
    private Detail detail;
    private FloatConfig floatConfig;

    public Data getData() {
        return data;
    }

    public Detail getDetail() {
        return detail;
    }

    public FloatConfig getFloatConfig() {
        return floatConfig;
    }

    public static class Data {
        /**
         * showLimit and showSeconds arrive as text; a value such as "30" needs Integer.parseInt,
         * which throws NumberFormatException on null or "".
         */
        private String resetFlag;
        private String isShow;
        private String showLimit;
        private String showSeconds;

        public String getResetFlag() {
            return resetFlag;
        }

        public String getIsShow() {
            return isShow;
        }

        public String getShowLimit() {
            return showLimit;
        }

        public String getShowSeconds() {
            return showSeconds;
        }
    }

    public static class Detail {
        private String giftCode;
        private String imageUrl;
        private String codeImageUrl;
        private String copyTip;
        private String afterHide;
        private String linkUrl;
        /**
         * Text on the gift cover.
         */
        private String remark;

        public String getGiftCode() {
            return giftCode;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getCodeImageUrl() {
            return codeImageUrl;
        }

        public String getCopyTip() {
            return copyTip;
        }

        public String getAfterHide() {
            return afterHide;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getRemark() {
            return remark;
        }
    }

    public static class FloatConfig {
        /**
         * scale and the two position ratios are also strings; for example "0.5" parsed with
         * Float.parseFloat gives 0.5f, while a missing value gives null and makes the parse throw.
         */
        private String scale;
        private String imageUrl;
        private String posXRatio;
        private String posYRatio;

        public String getScale() {
            return scale;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPosXRatio() {
            return posXRatio;
        }

        public String getPosYRatio() {
            return posYRatio;
        }
    }
}
