/*
 * Handles the high-rating path in two steps. In the first state it shows an image and text from
 * DataStore's comment data, and the bottom button opens the configured URL while copying that text
 * to the clipboard. returnedFromBrowser, set when the browser is opened, lets onRestart switch the
 * page to its second state, with a different background and no text. In that state the bottom
 * button copies the high-rate text and closes the page. The close button finishes the page in
 * either state.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameutils.ImageLoader;
import com.common.lib.gameutils.ResourceUtils;

/**
 * 五星好评转换页面
 */
public class GameCopycontentActivity extends GameBaseActivity {

    private ImageView closeImageView;
    private ImageView bottomImageView;
    //评论背景图
    private ImageView backgroundImageView;
    private Context context = this;
    private String backgroundUrl;
    private String copyText;
    private TextView copyTextView;
    private String openUrl;
    private int state;//(0代表第一次分享界面，1代表复制到剪切板)
    private String imageUrl;
    private String contentText;
    private boolean returnedFromBrowser;



    /**
     * As on the rating screen, the comment data must be present in DataStore when this activity is
     * constructed.
     */
    public GameCopycontentActivity() {
        DataStore.getInstance().getAndroidCommentBean().getData().getOpenCallAppStore();
        DataStore.getInstance().getAndroidCommentBean().getData().getLowRateCopyText();
        backgroundUrl = DataStore.getInstance().getAndroidCommentBean().getData().getBackgroundUrl();
        copyText = DataStore.getInstance().getAndroidCommentBean().getData().getHighRateCopyText();
        Integer.valueOf(DataStore.getInstance().getAndroidCommentBean().getData().getOpenMode());
        contentText = DataStore.getInstance().getAndroidCommentBean().getData().getContentText();
        // The page starts in its first state; only onRestart after a browser visit moves it to 1.
        state = 0;
        imageUrl = DataStore.getInstance().getAndroidCommentBean().getData().getCopyImageUrl();
        returnedFromBrowser = false; // 初始化标志变量为false
    }

    public static void launch(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GameCopycontentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 1002);
        // The launching activity is closed as soon as this page has been started, so this page
        // takes its place.
        activity.finish();

    }


    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }


    public void openUrlInBrowser(Context context, String url) {
        // Set before the browser starts, so onRestart, which runs when the user comes back, knows
        // the stop came from this visit.
        returnedFromBrowser = true; // 设置标志变量为true
        Uri uri = Uri.parse(url);
        // ACTION_VIEW lets the system choose an app for the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);

    }


    @Override
    protected void findViewById() {
        closeImageView = (ImageView) findViewById("common_close_imageview");
        backgroundImageView = (ImageView) findViewById("comment_background");
        bottomImageView = (ImageView) findViewById("comment_bottom_imageview");
        copyTextView = (TextView) findViewById("copy_text");

        // The first state shows the copy image with contentText over it; backgroundUrl is used
        // only after the browser visit.
        ImageLoader.load((Activity) context, imageUrl, backgroundImageView);

        copyTextView.setText(contentText);
    }


    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_copycontent");
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        bottomImageView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtils.getViewId(context, "common_close_imageview")) {
            finish();
        } else if (v.getId() == ResourceUtils.getViewId(context, "comment_bottom_imageview")) {
            if (state == 0) {
                openUrl = DataStore.getInstance().getAndroidCommentBean().getData().getOpenUrl();
                Log.e("GameCopycontentActivity", "onClick: openurl" + openUrl);
                // With an empty URL the first press does nothing, and because only
                // openUrlInBrowser sets the flag, the page then never reaches its second state.
                if (!TextUtils.isEmpty(openUrl)) {
                    openUrlInBrowser(context, openUrl);
                    // The clipboard holds contentText while the user is in the browser.
                    copyToClipboard(contentText);

                }
            } else {
                copyToClipboard(copyText);
                Toast.makeText(context, R.string.Copy_success, Toast.LENGTH_SHORT).show();
                returnedFromBrowser = false; // 重置标志变量
                finish();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("GameCopycontentActivity", "onRestart called.");
        // A stop and restart without a browser visit, such as switching apps before pressing,
        // leaves the page in its first state.
        if (backgroundImageView != null && returnedFromBrowser) {
            copyTextView.setVisibility(View.GONE);
            ImageLoader.load((Activity) context, backgroundUrl, backgroundImageView);
            state = 1;

        }
    }


    /**
     * The lifecycle overrides from here on only add log lines around the base behaviour.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("GameCopycontentActivity", "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("GameCopycontentActivity", "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("GameCopycontentActivity", "onStop: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("GameCopycontentActivity", "onDestroy: ");
    }


}
