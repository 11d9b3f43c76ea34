/*
 * Offline-payment popup whose background, button and close images come from URLs given to the
 * constructor. Tapping the button goes one of two ways: with a non-empty jumpUrl it closes and
 * opens that URL in a browser, otherwise it starts GameServiceWorkorderActivity on the work-order
 * URL from DataStore with the saved token appended. The close image just dismisses; the background
 * has no listener.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.bean.DataStore;
import com.common.lib.gamebase.GameBaseDialog;
import com.common.lib.gameutils.BrowserUtil;
import com.common.lib.gameutils.ImageLoader;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.gameweb.GameServiceWorkorderActivity;

public class OfflinePayDialog extends GameBaseDialog implements View.OnClickListener {
    private ImageView payButton;
    private ImageView closeImage;
    private ImageView backgroundImage;
    private String token;
    private Context context;

    /**
     * Stored as given; a null or empty jumpUrl selects the work-order path in onClick.
     */
    private String backgroundUrl ;
    private String buttonUrl ;
    private String closeUrl ;
    private String jumpUrl ;
    public OfflinePayDialog(Context context, String backgroundUrl, String buttonUrl, String closeUrl,String jumpUrl) {
        super(context);
        this.context = context;

        this.backgroundUrl =  backgroundUrl;
        this.buttonUrl =  buttonUrl;
        this.closeUrl =  closeUrl;
        this.jumpUrl =  jumpUrl;
    }

    @Override
    protected void dialoggameLoadViewLayout() {
        setContentView("dialog_offinepay");
    }

    @Override
    protected void findViewById() {
        closeImage = (ImageView)findViewById(ResourceUtils.getViewId(context,"offinepay_closeimage"));
        backgroundImage = (ImageView)findViewById(ResourceUtils.getViewId(context,"offinepay_background"));
        payButton = (ImageView)findViewById(ResourceUtils.getViewId(context,"offinepay_btn"));
    }

    @Override
    protected void dialogGetExtraParams() {
        // Read once per dialog and used only when building the work-order URL.
        token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
    }

    @Override
    protected void dialoggameSetListener() {
        payButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    protected void dialoginitview() {
        ImageLoader.load((Activity) context, closeUrl, closeImage);
        ImageLoader.load((Activity) context, backgroundUrl, backgroundImage);
        ImageLoader.load((Activity) context, buttonUrl, payButton);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context,"offinepay_closeimage")){
            dismiss();
        }else if (v.getId() == ResourceUtils.getViewId(context,"offinepay_btn")){
            // TextUtils.isEmpty is true for both null and a zero-length string, so either one
            // skips this block.
            if (!TextUtils.isEmpty(jumpUrl)){
                dismiss();
                BrowserUtil.open((Activity)context, jumpUrl);
                // Returning here keeps the work-order activity from also being started.
                return;
            }

            // Joins with an ampersand, which assumes the stored URL already has a query part: a
            // stored URL ending in ?a=1 becomes ?a=1&token= followed by the saved token.
            String workorderUrl = DataStore.getInstance().getUrlData().getWorkorderUrl()+"&token="+token;
            LogUtils.e("FantasyOfflinepaymentDialog", "onClick:workorderUrl   "+workorderUrl);
            Intent intent = new Intent(context,GameServiceWorkorderActivity.class);
            // The activity reads the page address from the url extra.
            intent.putExtra("url",workorderUrl);
            context.startActivity(intent);

            // Dismissed after the activity has been started, so the popup does not remain behind
            // it.
            dismiss();
        }

    }
}
