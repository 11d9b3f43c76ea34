/*
 * Saves the last logged-in account to SharedPreferenceUtil under the key "selectphone" as a list
 * ordered newest first. An existing entry with the same account is dropped, so re-saving moves the
 * account to the front with its new password.
 */
package com.common.lib.gameutils;

import android.content.Context;

import com.common.lib.model.ApiResult;
import com.common.lib.model.CachedAccountBean;

import java.util.ArrayList;
import java.util.List;

public class SelectPhoneUtils {

    // 保存账号信息到本地缓存
    public static void saveSelectPhone(Context context, ApiResult apiResult, String password) {
        CachedAccountBean cachedAccountBean = new CachedAccountBean();
        cachedAccountBean.setAccount(apiResult.getUserInfo().getAccount()); // 设置账号
        cachedAccountBean.setUserId(apiResult.getUserInfo().getUserId()); // 设置用户ID
        // The password is stored as given, so SelectedAccountFinder can later hand it back.
        cachedAccountBean.setPassword(password); // 设置密码
        String gameAccount = apiResult.getUserInfo().getAccount(); // 获取游戏帐号
        List<CachedAccountBean> arrayList = new ArrayList<>();
        List<CachedAccountBean> list = SharedPreferenceUtil.getSelectBean(context, "selectphone");
        if (list != null && list.size() > 0) {
            // 检查列表中是否已存在相同的游戏帐号
            for (int i = 0; i < list.size(); i++) {
                if (gameAccount.equals(list.get(i).getAccount())) {
                    list.remove(i);
                }
            }
            // 将新的账号信息添加到列表开头
            list.add(0, cachedAccountBean);
            // The modified list is the one read from storage, written back under the same key.
            SharedPreferenceUtil.putSelectBean(context, list, "selectphone");
        } else {
            // 如果列表为空，则直接将新的账号信息添加到列表中
            arrayList.add(cachedAccountBean);
            // A null or empty stored list is replaced by a new one holding only this account.
            SharedPreferenceUtil.putSelectBean(context, arrayList, "selectphone");
        }
    }
}
