package com.common.lib.gameutils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.lib.bean.DataStore;
import com.common.lib.gameui.RefundActivity;
import com.common.lib.model.ApiResult;

/**
 * Runs after the refund page's delay: while the same user is still logged in, the refund page
 * opens again (as RefundChecker does for its delayed check).
 */
public class ExitNavigator {

    /**
     * Reopens the refund page only when the same user is still logged in. For example, if user
     * "42" left and user "77" logged in during the delay, nothing opens.
     */
    public static void navigate(Context context, String userId) {
        ApiResult.UserInfo userInfo = DataStore.getInstance().getUserInfo();
        if (!DataStore.getInstance().isLogin() || userInfo == null || !TextUtils.equals(userInfo.getUserId(), userId)) {
            return;
        }
        // The calling page is already finished, so the page is started in a new task.
        Intent intent = new Intent(context.getApplicationContext(), RefundActivity.class);
        // Starting an Activity from the application context without FLAG_ACTIVITY_NEW_TASK throws,
        // so this flag is required here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }
}
