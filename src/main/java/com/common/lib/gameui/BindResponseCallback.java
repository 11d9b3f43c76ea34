/*
 * Handles the server reply to the Facebook bind request that FacebookBindCallback posts, and
 * reaches the menu activity through that callback's owner field. On failure it shows the error
 * dialog. On a reply it shows the reply's msg as a toast, stores data.token under "token" when
 * code is 1, and then closes the menu whatever the code was.
 */
package com.common.lib.gameui;

import android.widget.Toast;

import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BindResponseCallback extends ResponseCallback {
    final FacebookBindCallback bindCallback;

    BindResponseCallback(FacebookBindCallback bindCallback) {
        this.bindCallback = bindCallback;
    }

    @Override
    public void onFailureData(int code, String msg) {
        LogUtils.e("请求结果", msg);
        ErrorDialogUtil.show(bindCallback.owner.activityContext);
    }

    @Override
    public void onResponseData(String response) {
        LogUtils.e("请求结果  facgbookBind  -- >", response);
        try {
            JSONObject bindResultJson = new JSONObject(response);
            int state = bindResultJson.optInt("code");
            String message = bindResultJson.optString("msg");
            Toast.makeText(bindCallback.owner.activityContext, message, Toast.LENGTH_SHORT).show();
            if (state == 1) {
                // Only code 1 replaces the saved token; for example
                // {"code":1,"data":{"token":"t"}} stores t, while any other code keeps the old
                // one.
                SharedPreferenceUtil.savePreference(bindCallback.owner.activityContext, "token", bindResultJson.optJSONObject("data").optString("token"));
            }
            bindCallback.owner.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
