/*
 * Callback fired after cached account info is removed, given a position and the account list.
 */
package com.common.lib.gamelistener;

import com.common.lib.model.CachedAccountBean;

import java.util.List;

public interface GameRemoveUserinfoListner {
    void removeuserinfosuccess(int position,List<CachedAccountBean> accountBeanList);

}
