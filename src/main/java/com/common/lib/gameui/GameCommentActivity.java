/*
 * Shows a five-item rating screen whose settings (texts, image URLs, close mode and jump mode) are
 * copied from DataStore's comment data when the activity is constructed. Tapping the grid records
 * the chosen index, and the bottom button then branches on that index. Indexes 3 and 4 lead either
 * to GameCopycontentActivity, or to the configured URL followed by a copy of the high-rate text;
 * indexes 0 to 2 swap in the background image and then copy the low-rate text. shareState marks
 * whether a branch's first step has happened, and onRestart sets it when the user comes back from
 * another screen. The close button and the back key close the page only when closeMode is 0.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.comment.CommentAdapter;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameutils.BrowserUtil;
import com.common.lib.gameutils.ImageLoader;
import com.common.lib.gameutils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCommentActivity extends GameBaseActivity {
    private GridView commentGridView;
    private List<String> comments;
    private CommentAdapter adapter;
    private ImageView closeImageView;
    private ImageView bottomImageView;
    //评论背景图
    private ImageView backgroundImageView;
    private Context context = this;
    private int selectedPosition = -1; // 记录选中的位置
    private int closeMode;
    private String backgroundUrl;
    private String highRateCopyText;
    private int shareState;//分享类型(0代表第一次分享界面，1代表复制到剪切板)
    private String bannerImageUrl;//背景图
    private String lowRateCopyText;
    private String openUrl;
    private int jumpType;

    /**
     * The comment data must already be in DataStore when this activity object is built, since
     * every value here chains through getAndroidCommentBean().getData().
     */
    public GameCommentActivity() {
        comments = new ArrayList<>();
        closeMode = DataStore.getInstance().getAndroidCommentBean().getData().getCloseMode();
        backgroundUrl = DataStore.getInstance().getAndroidCommentBean().getData().getBackgroundUrl();
        highRateCopyText = DataStore.getInstance().getAndroidCommentBean().getData().getHighRateCopyText();
        shareState = 0;
        bannerImageUrl = DataStore.getInstance().getAndroidCommentBean().getData().getBannerImageUrl();
        lowRateCopyText = DataStore.getInstance().getAndroidCommentBean().getData().getLowRateCopyText();
        jumpType = DataStore.getInstance().getAndroidCommentBean().getData().getJumpType();
        DataStore.getInstance().getAndroidCommentBean().getData().getOpenCallAppStore();

    }

    public static void launch(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GameCommentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 1002);
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    protected void findViewById() {
        // Five placeholder entries, "0" to "4". Only their positions matter, because onClick tests
        // the grid index.
        for (int i = 0; i < 5; i++) {
            comments.add(i + "");
        }
        adapter = new CommentAdapter(context, comments);
        commentGridView = (GridView) findViewById("comment_gridview");
        commentGridView.setAdapter(adapter);
        closeImageView = (ImageView) findViewById("common_close_imageview");
        bottomImageView = (ImageView) findViewById("comment_bottom_imageview");
        backgroundImageView = (ImageView) findViewById("comment_background");
        ImageLoader.load((Activity) context, bannerImageUrl, backgroundImageView);

        commentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is handed the tapped position and redrawn so the grid shows the new
                // choice.
                adapter.goodReputationThreshold = position;
                adapter.notifyDataSetChanged();
                selectedPosition = position; // 更新选中的位置
                Log.e("GameCommentActivity", "onItemClick:position --- > " + position);
            }
        });

    }


    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_comment");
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
        if (v.getId() == ResourceUtils.getViewId(context, "comment_bottom_imageview")) {
            // For example, tapping the fourth item stores 3, which takes this high-rate branch;
            // tapping the second item stores 1, which takes the low-rate branch below.
            if (selectedPosition > 2) {
                // jumpType 1 hands off to the copy-content page and closes this one; any other
                // value keeps the flow on this page.
                if (1 == jumpType) {
                    GameCopycontentActivity.launch((Activity) context);
                    finish();
                } else {
                    // The first press only opens the URL, and shareState changes later in
                    // onRestart when the user comes back. An empty openUrl makes the press do
                    // nothing.
                    if (shareState == 0) {
                        openUrl = DataStore.getInstance().getAndroidCommentBean().getData().getOpenUrl();
                        Log.e("GameCommentActivity", "onClick: openurl" + openUrl);
                        if (!TextUtils.isEmpty(openUrl)) {
                            BrowserUtil.open((Activity) context, openUrl);
                        }
                    } else {
                        copyToClipboard(highRateCopyText);
                        Toast.makeText(context, ResourceUtils.getStringId(context, "Copy_success"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            } else if (selectedPosition >= 0 && selectedPosition <= 2) {
                // The first low-rate press replaces the background and hides the grid; the second
                // press copies lowRateCopyText and closes the page.
                if (shareState == 0) {
                    ImageLoader.load((Activity) context, backgroundUrl, backgroundImageView);
                    commentGridView.setVisibility(View.GONE);
                    shareState = 1;
                } else {
                    copyToClipboard(lowRateCopyText);
                    Toast.makeText(context, R.string.Copy_success, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                // Reached while no item has been chosen yet and the index is still -1.
                Toast.makeText(context, R.string.Please_Rate_Us, Toast.LENGTH_SHORT).show();
            }

        } else if (v.getId() == ResourceUtils.getViewId(context, "common_close_imageview")) {
            // With any other closeMode, the close button does nothing.
            if (closeMode == 0) {
                finish();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled here; repeats from a held key go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (closeMode == 0) {
                finish(); // 关闭当前 Activity
            }
            // Back is consumed even when closeMode keeps the page open, so the default back action
            // never runs on this page.
            return true; // 返回 true 表示已经处理了该事件
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("GameCommentActivity", "onRestart called.");
        // Runs when the activity returns to the foreground after being stopped, for example on
        // return from the browser. A high-rate choice then moves to the second step, so the next
        // bottom press copies highRateCopyText and closes the page.
        if (backgroundImageView != null && selectedPosition > 2) {
            commentGridView.setVisibility(View.GONE);
            ImageLoader.load((Activity) context, backgroundUrl, backgroundImageView);
            shareState = 1;
        }
    }

}
