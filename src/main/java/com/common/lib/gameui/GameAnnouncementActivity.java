/*
 * Shows an announcement web page in a WebView and closes when the user taps a close view or the
 * page calls back into the app. While the views are being bound, findViewById reads the saved
 * token, picks a language and builds the page URL from the configured announcement address.
 * configureWebView then sets up JavaScript, zoom and mixed-content settings, registers two
 * JavaScript bridges and starts the load. Links tapped in the page stay inside the same WebView.
 */
package com.common.lib.gameui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.lib.bean.DataStore;
import com.common.lib.gamebase.GameBaseActivity;
import com.common.lib.gameutils.ActivityHelper;
import com.common.lib.gameutils.LanguageUtils;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;

public class GameAnnouncementActivity extends GameBaseActivity {
    private Context context = GameAnnouncementActivity.this;
    private ImageView closeImage;
    private WebView webView;
    private RelativeLayout closeLayout;

    private String token;
    private long timestamp;
    private String packageName;
    private String language;

    /**
     * Default address. findViewById replaces it with the built announcement URL before anything is
     * loaded.
     */
    private String url = "http://test.example/notice?token=YOUR_TOKEN&language=en_US";

    /**
     * 用于打开公告界面
     */
    public static void start(Activity activity) {
        // Uses request code 1005, so the caller's onActivityResult sees that code when this screen
        // finishes.
        Intent intent = new Intent(activity, GameAnnouncementActivity.class);
        activity.startActivityForResult(intent, 1005);
    }

    private void configureWebView(WebView webView, String url) {

        WebSettings webSettings = webView.getSettings();
        //设置支持Dom存储
        webSettings.setDomStorageEnabled(true);
        //支持Js
        webSettings.setJavaScriptEnabled(true);
        //设置不使用网络图片,如果图片要显示需设置false
        webSettings.setBlockNetworkImage(true);

        // The later call wins, so network images are loaded.
        webSettings.setBlockNetworkImage(false);
        //设置允许js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        // Zoom is allowed, but the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(false);
        // A wide viewport together with overview mode fits the page width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // setMixedContentMode exists only from Lollipop onward, so the call is guarded by the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//加载https、http混合内容
        }
        // Page scripts reach HtmlSourceBridge as window.local_obj and this activity as
        // window.android, whose sdkBack closes the screen.
        webView.addJavascriptInterface(new HtmlSourceBridge(), "local_obj");
        webView.addJavascriptInterface(this, "android");

        webView.setWebViewClient(new WebViewClient() {
            // After each page load, the injected script passes the page's inner HTML to
            // showSource. Its body is empty, so the HTML is dropped.
            @Override
            public void onPageFinished(WebView view, String url) {
                //页面加载结束后，调用 showSource() 获取整个页面的 html 源代码
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url); //加载url

                return true;
            }
        });

        webView.loadUrl(url);
    }

    @Override
    protected void gameLoadViewLayout() {
        setContentView("activity_announcemt");
    }

    @Override
    protected void findViewById() {
        closeImage = (ImageView) findViewById("announcemt_clone");
        webView = (WebView) findViewById("announcemt_webview");
        closeLayout = (RelativeLayout) findViewById("announcemt_clone_rl");

        // The token defaults to an empty string when none has been saved, and it is then sent
        // empty.
        token = (String) SharedPreferenceUtil.getPreference(context, "token", "");
        timestamp = System.currentTimeMillis();
        packageName = DataStore.getInstance().getContext().getPackageName();

        //用于获取当前语言
        if (TextUtils.isEmpty(LanguageUtils.getLanguage(DataStore.getInstance().getContext()))) {
            // Falls back to ActivityHelper when LanguageUtils returns null or an empty string.
            language = ActivityHelper.getLanguage();
        } else {
            language = LanguageUtils.getLanguage(DataStore.getInstance().getContext());
            // A stored language wins over ActivityHelper's. The bare code "en" becomes "en_US",
            // while others such as "zh" pass through unchanged.
            if (language.equals("en")) {
                language = "en_US";
            }
            LogUtils.e("EightdRoughtAnnouncementActivity", "post:language " + language);
        }


        // The current time in milliseconds is sent as time. Example: base BASE, token abc,
        // language en_US, package com.x and time 12345 give
        // BASE?token=abc&language=en_US&app_id=com.x&time=12345.
        url = DataStore.getInstance().getUrlData().getAnnouncementUrl() + "?token=" + token + "&language=" + language + "&app_id=" + packageName + "&time=" + timestamp;

        LogUtils.e("EightdRoughtAnnouncementActivity", "findViewById: 公告 URL ----  >    " + DataStore.getInstance().getUrlData().getAnnouncementUrl());

        // The WebView is configured and loaded here, so the page request starts as soon as the
        // views are bound.
        configureWebView(webView, url);
    }

    @Override
    protected void gameProcessLogic() {

    }

    @Override
    protected void gameSetListener() {
        closeImage.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void gameGetExtraParams() {

    }

    @Override
    public void onClick(View v) {
        // Both the close icon and its surrounding layout finish the activity. Their ids are looked
        // up by name at click time.
        if (v.getId() == ResourceUtils.getViewId(context, "announcemt_clone")
                || v.getId() == ResourceUtils.getViewId(context, "announcemt_clone_rl")
        ) {
            finish();
        }
    }

    @JavascriptInterface
    public void sdkBack(String str) {
        LogUtils.e("sdkBack--->", "sdkBack");
        finish();
    }

    /**
     * Target of the script injected in onPageFinished. showSource receives the page HTML but keeps
     * none of it.
     */
    final class HtmlSourceBridge {

        @JavascriptInterface
        public void showSource(String html) {

        }
    }


}
