/*
 * Shows a guide image and a confirm image, both loaded from the guide data in DataStore, and opens
 * the guide's jump URL in a browser when the confirm image is tapped. Only the confirm image gets
 * a listener, so taps on the guide image do nothing, and the dialog stays open after the browser
 * opens.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.bean.DataStore;
import com.common.lib.gamebase.GameBaseDialog;
import com.common.lib.gameutils.BrowserUtil;
import com.common.lib.gameutils.ImageLoader;
import com.common.lib.gameutils.ResourceUtils;

public class GuideDialog extends GameBaseDialog implements View.OnClickListener {
    private ImageView guideUrlImage;
    private ImageView makeSureImage;
    /**
     * Must be an Activity, since dialoginitview and onClick cast it.
     */
    private Context context;
    public GuideDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void dialoggameLoadViewLayout() {
        setContentView("dialog_guide");
    }

    @Override
    protected void findViewById() {
        guideUrlImage = (ImageView)findViewById(ResourceUtils.getViewId(context,"guide_url_image"));
        makeSureImage = (ImageView)findViewById(ResourceUtils.getViewId(context,"make_sure_image"));
    }

    @Override
    protected void dialogGetExtraParams() {

    }

    @Override
    protected void dialoggameSetListener() {
        makeSureImage.setOnClickListener(this);
    }

    @Override
    protected void dialoginitview() {
        // The guide bean and its data must already be in DataStore when the view is set up.
        ImageLoader.load((Activity) context,DataStore.getInstance().getGuideBean().getData().getMakeSureUrl(),makeSureImage);
        ImageLoader.load((Activity) context,DataStore.getInstance().getGuideBean().getData().getGuideUrl(),guideUrlImage);
    }

    @Override
    public void onClick(View v) {
        // Opens the URL without dismissing, so the dialog is still showing when the user returns.
        if (v.getId() == ResourceUtils.getViewId(context,"make_sure_image")){
            BrowserUtil.open((Activity)context,DataStore.getInstance().getGuideBean().getData().getJumpUrl());
        }
    }
}
