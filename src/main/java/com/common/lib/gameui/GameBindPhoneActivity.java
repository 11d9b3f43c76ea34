/*
 * Binds a mobile number to the logged-in account in two requests: one sends an SMS code, the other
 * submits the number together with that code. The saved token, read in gameGetExtraParams, is sent
 * with both. The number sent is the chosen area code text followed by the typed digits, and the
 * area code comes from a popup filled by a third request. After a code is sent, a worker thread
 * counts down and re-enables the send button; it shares the counting flag and countdown with the
 * UI thread, and onDestroy clears the flag to stop it.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.http.HttpCallback;
import com.common.lib.http.HttpUtil;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameutils.ErrorDialogUtil;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ParamsBuilder;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.ResponseParser;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.model.AreaCodeResponse;
import com.common.lib.widget.SelectPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBindPhoneActivity extends GameBaseActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private ImageView backImage;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private TextView confirmButton;
    private String token;
    private String phone;
    private View areaSelectView;


    private String code;
    /**
     * Volatile because the countdown thread reads it while the UI thread and onDestroy write it.
     * Clearing it ends the loop.
     */
    private volatile boolean counting = true;
    /**
     * Seconds left. The worker decrements it, and the UI thread reads it to label the send button.
     */
    private int countdown = 62;
    private TextView areaCodeText;

    private SelectPopupWindow<AreaCodeResponse.Data> areaCodePopup;
    /**
     * Replaced on each successful area-code fetch. itemClickListener indexes into it by row
     * position, so the popup and this list must hold the same data.
     */
    private List<AreaCodeResponse.Data.Item> areaCodes = new ArrayList<>();

    /**
     * Writes the picked area code into areaCodeText, which both send and bind then put in front of
     * the phone number.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AreaCodeResponse.Data.Item item = areaCodes.get(position);
            areaCodeText.setText(item.getCode());
            areaCodePopup.dismiss();
        }
    };

    /**
     * A null caller is ignored. The caller is stored as the shared DataStore context before
     * launch, and the screen starts for a result with request code 1002.
     */
    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, GameBindPhoneActivity.class);
            DataStore.getInstance().setContext(activity);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, 1002);
        }
    }

    /**
     * Expects tel to already include the area code. A reply with code 1 starts the countdown and
     * shows a toast. Any other code, including a missing one that optInt reads as 0, toasts the
     * server msg. Replies that don't parse and transport failures show the error dialog.
     */
    private void sendSmsCode(final String tel) {
        Map<String, String> params = ParamsBuilder.create();
        params.put("mobile", tel);
        params.put("token", token);
        HttpUtil.postWithParams("sdk/sendMsg", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        startCountdown();
                        Toast.makeText(mContext, R.string.email_send_finsh, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogUtil.show(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String data) {
                LogUtils.e("请求结果", data);
                ErrorDialogUtil.show(mContext);
            }
        });
    }

    /**
     * Handles the reply like sendSmsCode, except that success finishes the screen instead of
     * starting a countdown. vcode is the trimmed code the user typed.
     */
    private void bindMobile(String phone, String mobileCode) {
        Map<String, String> params = ParamsBuilder.create();
        params.put("mobile", phone);
        params.put("token", token);
        params.put("vcode", mobileCode);
        HttpUtil.postWithParams("sdk/bindMobile", params, new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 1) {
                        Toast.makeText(mContext, R.string.Binding_success, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogUtil.show(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String data) {
                LogUtils.e("请求结果", data);
                ErrorDialogUtil.show(mContext);
            }
        });

    }

    /**
     * Resets to 62 and disables the button so it can't resend while counting. Each pass decrements
     * first, sleeps about a second, then posts the label update, so the button reads 61S, 60S and
     * so on down to 0S. When the UI thread sees a value below zero, it clears counting, re-enables
     * the button and restores its prompt text.
     */
    public void startCountdown() {
        counting = true;
        countdown = 62;
        sendCodeButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (counting) {
                    countdown--;
                    // An interrupted sleep is only logged, so the loop goes straight on to the
                    // next tick.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Views may only be touched on the UI thread, so the label change is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countdown < 0) {
                                counting = false;
                                sendCodeButton.setEnabled(true);
                                sendCodeButton.setText("获取验证码");
                            } else {
                                sendCodeButton.setText(countdown + "S");
                            }
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Fetches the list on every tap of the selector. The raw list is checked to be non-empty
     * before ResponseParser parses the whole reply. An empty or absent list shows no popup and
     * leaves areaCodes as it was. A new popup anchored under areaSelectView is built each time.
     */
    public void showAreaCodeList() {

        HttpUtil.postRequest("sdk/getCodeNumber", new HttpCallback.ResponseCallback() {
            @Override
            public void onResponseData(String data) {
                Log.e("GameBindPhoneActivity", "onResponseData:response    ---- > " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        JSONArray arrayRegion = object.optJSONArray("list");

                        if (arrayRegion != null && arrayRegion.length() > 0) {
                            AreaCodeResponse response = ResponseParser.parseAreaCodes(data);

                            areaCodes = response.getData().getList();
                            areaCodePopup = new SelectPopupWindow<>(GameBindPhoneActivity.this, areaCodes, itemClickListener);
                            areaCodePopup.showAsDropDown(areaSelectView);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorDialogUtil.show(mContext);
                }
            }

            @Override
            public void onFailureData(int code, String data) {
                LogUtils.e("请求结果", data);
                ErrorDialogUtil.show(mContext);
            }
        });

    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_bindphone");
    }

    @Override
    protected void findViewById() {
        backLayout = (RelativeLayout) findViewById("iv_login_back_rl");
        backImage = (ImageView) findViewById("iv_login_back");
        phoneInput = (EditText) findViewById("et_user_name");
        codeInput = (EditText) findViewById("et_user_psd");
        sendCodeButton = (TextView) findViewById("getsmscode_btn");
        confirmButton = (TextView) findViewById("confirmtext");

        ImageView selectImageView = (ImageView) findViewById("select_image");
        areaCodeText = (TextView) findViewById("select_text");
        areaSelectView = findViewById("select_ll");
    }

    @Override
    protected void gameGetExtraParams() {
        // The token defaults to an empty string. The log prints *** when a token is set, so the
        // value itself is never written out.
        token = (String) SharedPreferenceUtil.getPreference(mContext, "token", "");
        Log.e("GameBindPhoneActivity", "token=" + (TextUtils.isEmpty(token) ? "" : "***"));
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        // The back layout and the back image share one handler that finishes the screen.
        backLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        areaSelectView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getViewId(mContext, "iv_login_back_rl")
                || view.getId() == ResourceUtils.getViewId(mContext, "iv_login_back")
        ) {
            finish();
        } else if (view.getId() == ResourceUtils.getViewId(mContext, "getsmscode_btn")) {
            // Send checks the phone first, then the area code, and stops with a toast at the first
            // one that is empty.
            phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(mContext, R.string.Mobile_phone_number_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(areaCodeText.getText())) {
                Toast.makeText(mContext, R.string.Please_select_the_area_code, Toast.LENGTH_LONG).show();
                return;
            }
            // The area code text and the digits are joined with nothing between them; for example,
            // code 1 and 5550100 give 15550100.
            sendSmsCode(areaCodeText.getText() + phone);
        } else if (view.getId() == ResourceUtils.getViewId(mContext, "confirmtext")) {
            // Unlike the code, the phone text is not trimmed, so surrounding spaces are sent as
            // typed.
            phone = phoneInput.getText().toString();
            code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                Toast.makeText(mContext, R.string.The_mobile_phone_number_and_verification_code_cannot_be_blank, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(areaCodeText.getText())) {
                Toast.makeText(mContext, R.string.Please_select_the_area_code, Toast.LENGTH_LONG).show();
                return;
            }
            bindMobile(areaCodeText.getText() + phone, code);
        } else if (view.getId() == ResourceUtils.getViewId(mContext, "select_ll")) {
            // Opening the area list is a network call, so the popup appears only after a
            // successful reply.
            showAreaCodeList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared flag so the countdown thread leaves its loop after its current tick.
        counting = false;
    }
}
