/*
 * Gives the gift page its cover text and gift code by reading them from the gift reply held in
 * DataStore on every getter call. Nothing is cached here, so a newer stored reply shows at once.
 */
package com.common.lib.config;

import com.common.lib.bean.DataStore;
import com.common.lib.model.GiftInfo;

/**
 * The gift page's settings, taken from the sdk/iosComment reply kept in DataStore.
 */
public class GiftConfigManager {
    private static GiftConfigManager instance;

    private GiftConfigManager() {
    }

    public static GiftConfigManager getInstance() {
        if (instance == null) {
            synchronized (GiftConfigManager.class) {
                if (instance == null) {
                    instance = new GiftConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Chains DataStore, gift info and detail without any null checks, so both getters need the
     * gift reply to be stored first.
     */
    private GiftInfo.Detail detail() {
        return DataStore.getInstance().getGiftInfo().getDetail();
    }

    /**
     * The text on the gift cover.
     */
    public String getRemark() {
        return detail().getRemark();
    }

    /**
     * The gift code the user copies, reported back by sdk/getCommentGiftAct.
     */
    public String getCode() {
        return detail().getGiftCode();
    }
}
