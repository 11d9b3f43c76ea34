/*
 * Maps each JSON reply to its model class through one shared Gson set to snake_case naming. Every
 * public parser delegates to parse, so all of them share the same failure handling.
 */
package com.common.lib.gameutils;

import com.common.lib.model.ActiveInfoBean;
import com.common.lib.model.ApiResult;
import com.common.lib.model.AreaCodeResponse;
import com.common.lib.model.BindStateResponse;
import com.common.lib.model.CoinFirmPopBean;
import com.common.lib.model.CoinGuideBean;
import com.common.lib.model.CoinInfo;
import com.common.lib.model.GiftInfo;
import com.common.lib.model.GoogleLoginResult;
import com.common.lib.model.SdkRefundBean;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Turns the server's JSON replies into the model classes. Keys are snake_case, the model fields
 * camelCase. Empty or malformed input gives null.
 */
public class ResponseParser {
    /**
     * Gson instances are thread-safe, so this one serves every parse. The naming policy maps the
     * key "user_id" to the field userId.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private static <T> T parse(String json, Class<T> type) {
        try {
            // Null or empty input makes Gson return null. Unknown keys are ignored, and missing
            // keys leave their fields at the defaults.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            LogUtils.e("ResponseParser", type.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static ApiResult parseLoginResult(String json) {
        return parse(json, ApiResult.class);
    }

    public static ActiveInfoBean parseActive(String json) {
        return parse(json, ActiveInfoBean.class);
    }

    public static GiftInfo parseGiftInfo(String json) {
        return parse(json, GiftInfo.class);
    }

    public static CoinInfo parseCoinInfo(String json) {
        return parse(json, CoinInfo.class);
    }

    public static CoinGuideBean parseCoinGuide(String json) {
        return parse(json, CoinGuideBean.class);
    }

    public static CoinFirmPopBean parseCoinConfirmPop(String json) {
        return parse(json, CoinFirmPopBean.class);
    }

    public static SdkRefundBean parseRefundBean(String json) {
        return parse(json, SdkRefundBean.class);
    }

    public static GoogleLoginResult parseGoogleLoginResult(String json) {
        return parse(json, GoogleLoginResult.class);
    }

    public static AreaCodeResponse parseAreaCodes(String json) {
        return parse(json, AreaCodeResponse.class);
    }

    public static BindStateResponse parseBindState(String json) {
        return parse(json, BindStateResponse.class);
    }
}
