/*
 * Guide screen that shows a guide image with a download button and a close icon. The image URL,
 * the force-update flag and the download URL all come from DataStore's user info. The close icon
 * finishes the screen only when the flag is "0" and otherwise shows a toast. The back key is also
 * swallowed, so with a forced update nothing on this screen closes it and only the download button
 * acts.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gamebase.GameBaseCommonApi;
import com.common.lib.gameutils.BrowserUtil;
import com.common.lib.gameutils.ImageLoader;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;

public class GameGuideActivity extends GameBaseActivity {

    private Context context = this;

    private ImageView closeImage;

    private ImageView background;

    private Button guideButton;

    public GameGuideActivity() {
        super();
        new GameBaseCommonApi();
    }

    public static void start(Activity mActivity) {
        // A null activity is ignored; otherwise the caller gets request code 1002 in
        // onActivityResult, and CLEAR_TOP closes activities above an existing instance instead of
        // stacking a new one.
        if (null != mActivity) {
            Intent intent = new Intent(mActivity, GameGuideActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivityForResult(intent, 1002);
        }
    }

    @Override
    protected void findViewById() {
        background = (ImageView) findViewById("guide_background");
        guideButton = (Button) findViewById("guide_btn");
        closeImage = (ImageView) findViewById("guide_closeimage");

        String path = DataStore.getInstance().getUserInfo().getGuideImageUrl();
        // With an empty or null URL no image is loaded, and the layout's own background stays.
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.load((Activity)GameGuideActivity.this.context, path, background);
        }

    }

    @Override
    protected void gameGetExtraParams() {
        String token = (String)SharedPreferenceUtil.getPreference(context, "token", "");
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_guide");
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        closeImage.setOnClickListener(this);
        guideButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context, "guide_closeimage")) {
            String isForce = DataStore.getInstance().getUserInfo().getForceUpdate();
            Log.e("GuideActivity", "onClick:  --- > " + isForce);
            // "0".equals also copes with a null flag: null or any other value, e.g. "1", counts as
            // forced and keeps the screen open with a toast.
            if ("0".equals(isForce)) {
                finish();
            } else {
                String forceUpdate = context.getString(R.string.Please_download_the_latest_version);
                Toast.makeText(context, forceUpdate, Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResourceUtils.getViewId(context, "guide_btn")) {
            String url = DataStore.getInstance().getUserInfo().getDownloadUrl();
            // The screen is not finished here, so the guide is still in place when the user comes
            // back from the browser.
            BrowserUtil.open((Activity)context, url);
        }
    }

    /**
     * 按下键盘上返回按钮时不关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is consumed (repeat count 0); repeated events from a held key fall
        // through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
