/*
 * Shows a confirm popup whose five images all come from the coin-confirm popup data in DataStore.
 * The left image sends a confirm-pay request built from the stored order, product and user fields
 * plus the saved token. The right image opens the popup's jump URL in a browser, and the close
 * image dismisses. A server reply with code 1 closes the dialog, and a failed request shows the
 * error dialog. The context is cast to Activity for image loading and browsing, so it must be one.
 */
package com.common.lib.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.common.lib.bean.DataStore;
import com.common.lib.gamebase.GameBaseDialog;
import com.common.lib.gameutils.BrowserUtil;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.ImageLoader;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ParamsBuilder;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinConfirmDialog extends GameBaseDialog implements View.OnClickListener {
    private ImageView iconImage;
    private ImageView closeImage;
    private ImageView backgroundImage;
    private ImageView rIconImage;
    private ImageView lIconImage;
    private String token;
    /**
     * Kept because view ids and the saved token are looked up by name against this context.
     */
    private Context context;

    public CoinConfirmDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void dialoggameLoadViewLayout() {
        setContentView("dialog_flattaffirm");
    }

    @Override
    protected void findViewById() {
        backgroundImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "flattaffirm_bg"));
        iconImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "icon_img"));
        closeImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "close_icon_image"));
        rIconImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "r_icon_image"));
        lIconImage = (ImageView) findViewById(ResourceUtils.getViewId(context, "l_icon_image"));
    }

    @Override
    protected void dialogGetExtraParams() {
        // Falls back to an empty string when no token is saved; whatever is read here is sent
        // unchanged by confirmPay.
        token = (String) SharedPreferenceUtil.getPreference(context, "token", "");

    }

    @Override
    protected void dialoggameSetListener() {
        // Needs findViewById to have filled every image field first, or these calls throw.
        iconImage.setOnClickListener(this);
        rIconImage.setOnClickListener(this);
        lIconImage.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    protected void dialoginitview() {
        // Each line reads the popup bean from DataStore again, so the bean and its data must
        // already be set when the dialog builds its view.
        ImageLoader.load((Activity) context, DataStore.getInstance().getCoinFirmPopBean().getData().getBackgroundUrl(), backgroundImage);
        ImageLoader.load((Activity) context, DataStore.getInstance().getCoinFirmPopBean().getData().getIconUrl(), iconImage);
        ImageLoader.load((Activity) context, DataStore.getInstance().getCoinFirmPopBean().getData().getCloseUrl(), closeImage);
        ImageLoader.load((Activity) context, DataStore.getInstance().getCoinFirmPopBean().getData().getRIconUrl(), rIconImage);
        ImageLoader.load((Activity) context, DataStore.getInstance().getCoinFirmPopBean().getData().getLIconUrl(), lIconImage);
    }

    /**
     * Ids are resolved by name on each click and compared in turn; a view matching none of the
     * four names is ignored.
     */
    @Override
    public void onClick(View v) {

        //确认
        if (v.getId() == ResourceUtils.getViewId(context, "l_icon_image")) {
            confirmPay();
        }


        // 打开跳转的链接
        else if (v.getId() == ResourceUtils.getViewId(context, "r_icon_image")) {
            BrowserUtil.open((Activity) context,DataStore.getInstance().getCoinFirmPopBean().getData().getJumpUrl());
        }


        //关闭
        else if (v.getId() == ResourceUtils.getViewId(context, "close_icon_image")) {
            dismiss();
        }


        //点击背景
        else if(v.getId() == ResourceUtils.getViewId(context, "flattaffirm_bg")){

        }
    }

    public void confirmPay(){
        // Starts from ParamsBuilder's base map and adds the order, product and user values held in
        // DataStore; the raw Map type accepts values of any type.
        Map params = ParamsBuilder.create();
        params.put("ver2", DataStore.getInstance().getDeviceInfo().getVersion());
        params.put("order_id", DataStore.getInstance().getOrderId());
        params.put("order_token", DataStore.getInstance().getDeveloperPayload());
        params.put("product_id", DataStore.getInstance().getProduct_id());
        params.put("user_id", DataStore.getInstance().getUserInfo().getUserId());
        params.put("token", token);

        // The callback runs when the request ends; success and failure are handled separately
        // below.
        HttpUtil.postWithParams("PlatformCoin/coinConfirmPay", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onFailureData(int errorCode, String errorMsg) {  //错误
                LogUtils.e("请求结果", errorMsg);
                ErrorDialogUtil.show(context);

            }
            @Override
            public void onResponseData(String result) {
                LogUtils.e("FlattaffirmDialogsdkPay coinConfirmPay--  >  ", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt gives 0 when code is missing, so a reply without a code keeps the
                    // dialog open, the same as any code other than 1.
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1){
                        CoinConfirmDialog.this.dismiss();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
