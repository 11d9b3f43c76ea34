/*
 * Gift-pack screen with a two-stage flow driven by the state field. It first shows the cover
 * image. Tapping the leave button opens the gift link in a browser chooser and sets clicked, so
 * the first timer (after_hide seconds) does not close the screen. On return, onRestart sets state
 * to 1 and starts a second timer that always closes the screen; in that state the same button
 * copies the gift code, shows the copy tip and reports the claim to the server. Timed and
 * server-confirmed exits reset RoundWindowManager before finishing, while the close icon only
 * finishes.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.bean.DataStore;
import com.common.lib.config.GiftConfigManager;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gamewidget.RoundWindowManager;
import com.common.lib.gameutils.ActivityHelper;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.ImageLoader;
import com.common.lib.gameutils.LanguageUtils;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ParamsBuilder;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.http.HttpUtil;
import com.common.lib.http.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameGiftbagActivity extends GameBaseActivity {

    private Context context = this;

    private TextView remarkText;

    private ImageView closeImage;

    private ImageView giftImage;

    /**
     * after_hide 则显示礼包图片幕布n秒;
     */
    private int delaySeconds;

    private String language;

    private ImageView leaveImageButton;

    /**
     * 0 while the cover is shown, when the leave button opens the link; set to 1 in onRestart,
     * after which the button copies the code instead.
     */
    private int state = 0;

    /**
     * Read once when the activity object is constructed, so DataStore must already hold gift info
     * at that point; later changes to the gift detail are not seen by the copy action.
     */
    private String giftCode = DataStore.getInstance().getGiftInfo().getDetail().getGiftCode();

    private String giftUrl;

    private String codeImageUrl;

    /** 判断用户是否点击了链接
     * 如果没有点击        则n秒之后自动回到游戏中
     * */
    private boolean clicked = false;

    /**
     * Holds both auto-close runnables; keeping it as a field lets onDestroy cancel whichever one
     * is still pending.
     */
    private final Handler handler = new Handler();

    public GameGiftbagActivity() {
        super();
        // 过一段时间进入游戏
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    /** 触发激活窗口回合 */
                    RoundWindowManager.getInstance().reset(mContext);

                    // finish
                    mContext.finish();
                }
            }
        };
    }

    /**
     * Request code 1009 is what the launching activity's onActivityResult receives when this
     * screen finishes.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GameGiftbagActivity.class);
        activity.startActivityForResult(intent, 1009);
    }

    @Override
    protected void findViewById() {
        leaveImageButton = (ImageView) findViewById("leave_for_imagebtn");
        TextView textView = (TextView) findViewById("giftbag_text");
        remarkText = (TextView) findViewById("comment_remarktext"); // 礼包封面上的文字
        closeImage = (ImageView) findViewById("giftbag_closeimage");
        remarkText.setText(GiftConfigManager.getInstance().getRemark());
        giftImage = (ImageView) findViewById("giftbag_image"); // 礼包图片
        String coverImageUrl = DataStore.getInstance().getGiftInfo().getDetail().getImageUrl();
        // onRestart swaps the cover for the code image.
        codeImageUrl = DataStore.getInstance().getGiftInfo().getDetail().getCodeImageUrl();
        DataStore.getInstance().getGiftInfo().getDetail().getCopyTip();
        ImageLoader.load(mContext, coverImageUrl, giftImage);
        String after_hide = DataStore.getInstance().getGiftInfo().getDetail().getAfterHide(); // 显示停留的秒数
        // Integer.valueOf throws NumberFormatException if after_hide is null or not a whole
        // number, so the gift detail must supply a numeric string.
        delaySeconds = Integer.valueOf(after_hide);
        Log.e("GiftbagActivity", "findViewById: after_hide " + delaySeconds);

        // Uses the language stored through LanguageUtils and falls back to
        // ActivityHelper.getLanguage() when that is empty.
        language = TextUtils.isEmpty(LanguageUtils.getLanguage(DataStore.getInstance().getContext())) ? ActivityHelper.getLanguage()
            : LanguageUtils.getLanguage(DataStore.getInstance().getContext());
        LogUtils.e("GiftbagActivity", "findViewById: language  --- >" + language);
        leaveImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (state == 0) {
                    // The link is read at tap time rather than cached; an empty link leaves
                    // clicked false, so the first timer can still close the screen.
                    giftUrl = DataStore.getInstance().getGiftInfo().getDetail().getLinkUrl();
                    if (!TextUtils.isEmpty(giftUrl)) {
                        clicked = true;
                        openLink(context, giftUrl);
                    }
                } else {
                    ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", giftCode);
                    clipboard.setPrimaryClip(clip);
                    String copy = DataStore.getInstance().getGiftInfo().getDetail().getCopyTip();
                    Toast.makeText(mContext,copy,Toast.LENGTH_SHORT).show();
                    // The report runs on a new thread, and its response callback decides whether
                    // the screen closes.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            requestGiftComment();
                        }
                    }).start();
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes without resetting RoundWindowManager, unlike the timed and
                // server-confirmed exits.
                finish();
            }
        });

        // 过n秒再进入游戏
        // The delay is in milliseconds: after_hide "5" gives 5000 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Skipped once the link was opened, so leaving for the browser does not close this
                // screen; the onRestart timer takes over instead.
                if (!clicked) {
                    /** 触发激活窗口回合 */
                    RoundWindowManager.getInstance().reset(mContext);
                    finish();
                }
            }
        }, delaySeconds * 1000);
    }

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_giftbag");
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens a URL through a chooser, if any activity can handle it.
     */
    public void openLink(Context hostActivity, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        // Checking resolveActivity first avoids ActivityNotFoundException when no installed app
        // can view the URL; in that case the tap starts nothing.
        if (intent.resolveActivity(hostActivity.getPackageManager()) != null) {
            intent.resolveActivity(hostActivity.getPackageManager());
            hostActivity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    /**
     * @Description 上报礼包领取状态
     */
    public void requestGiftComment(){

        String token = (String)SharedPreferenceUtil.getPreference(mContext, "token", "");
        // Base parameters from ParamsBuilder, plus the stored token (empty string if absent) and
        // the gift code from GiftConfigManager.
        Map<String, String> params = ParamsBuilder.create();
        params.put("token", token);
        params.put("code", GiftConfigManager.getInstance().getCode());

        final String url = "sdk/getCommentGiftAct";
        HttpUtil.postWithParams(url, params, new ResponseCallback() {

            @Override
            public void onFailureData(int responseCode, String error) {
                LogUtils.e("请求结果", error);
                // A failed request shows the generic error dialog and leaves the screen open.
                ErrorDialogUtil.show(mContext);
            }

            @Override
            public void onResponseData(String response) {
                LogUtils.e("请求结果getCommentGiftAct response--  >  ", response);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(response);
                    // optInt returns 0 when "code" is missing, so only an explicit 1 closes the
                    // screen; for example, {"code":0} or {} keeps it open.
                    int code = jsonObj.optInt("code");
                    if (code == 1) {
                        /** 触发激活窗口回合 */
                        RoundWindowManager.getInstance().reset(context);
                        finish();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("GiftbagActivity", "onRestart called.");
        // onRestart fires on any return from the stopped state, not only after the link was
        // opened, so state also becomes 1 when the user left by another route.
        if (leaveImageButton != null) {
            ImageLoader.load(mContext, codeImageUrl, giftImage);
            state = 1;
            // Unlike the first timer, this one ignores clicked, so the screen closes delaySeconds
            // after each restart; every restart queues another such runnable.
            handler.postDelayed(new Runnable() {
                public void run() {
                    /** 触发激活窗口回合 */
                    RoundWindowManager.getInstance().reset(mContext);
                    finish();
                }
            }, delaySeconds * 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i("GiftbagActivity", "onStart called.");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i("GiftbagActivity", "onResume called.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i("GiftbagActivity", "onPause called.");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i("GiftbagActivity", "onStop called.");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable on this handler, so neither timer calls
        // reset or finish after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        LogUtils.i("GiftbagActivity", "onDestroy called.");
    }

}
