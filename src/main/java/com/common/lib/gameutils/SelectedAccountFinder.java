/*
 * Lazily created singleton that looks up a saved password by account name in the "selectphone"
 * list written by SelectPhoneUtils.
 */
package com.common.lib.gameutils;

import android.content.Context;
import android.text.TextUtils;

import com.common.lib.model.CachedAccountBean;

import java.util.List;

/***
 * 根据账号名从本地缓存中查找已保存的账号密码。
 */
public class SelectedAccountFinder {
    private static SelectedAccountFinder instance; // 单例模式的实例

    // 私有构造函数，防止实例化
    private SelectedAccountFinder() {

    }

    /**
     * 获取 SelectedAccountFinder 的实例，使用双重检查锁定来实现单例模式
     *
     * @return SelectedAccountFinder 实例
     */
    public static SelectedAccountFinder getInstance() {
        // The instance holds no state, so every caller shares one lookup object.
        if (instance == null) {
            synchronized (SelectedAccountFinder.class) {
                if (instance == null) {
                    instance = new SelectedAccountFinder();
                }
            }
        }
        return instance;
    }

    /**
     * 根据传入的账号名查找对应的密码
     *
     * @param mCtx 上下文
     * @param show_account 账号名
     * @return 找到的账号密码，如果未找到返回空字符串
     */
    public String findPassword(Context mCtx, String show_account) {

        try {
            // An empty or null account name skips the lookup and returns an empty string.
            if (!TextUtils.isEmpty(show_account)) {
                List<CachedAccountBean> list = SharedPreferenceUtil.getSelectBean(mCtx, "selectphone");
                if (list != null && list.size() > 0) {
                    CachedAccountBean bean;
                    // 遍历本地缓存中的数据
                    for (int i = 0; i < list.size(); i++) {
                        bean = list.get(i);
                        // 比较账号名是否匹配
                        if (show_account.equals(bean.getAccount())) {
                            LogUtils.e("onSuccess: 找到对应用户 " + bean.getAccount()); // 游戏帐号
                            LogUtils.e("onSuccess找到对应账号");
                            return bean.getPassword(); // 返回找到的账号密码
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
        }

        // Reached for an empty name, an empty or missing list, no match, or any Throwable during
        // the lookup, which the empty catch above swallows.
        return "";
    }
}
