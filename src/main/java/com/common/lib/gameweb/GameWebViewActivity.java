/*
 * Shows a web page full screen in a WebView and lets the page close the screen or report a
 * password change through a JavaScript bridge named "android". Callers launch it through the
 * nested Builder, which puts the URL and flags into the Intent. onCreate then loads the layout,
 * finds the views, applies the title extras and configures and loads the WebView, in that order,
 * because initWebView needs both webView and webChromeClient from initViews. Activity results are
 * forwarded to GameWebChromeClient, and camera and storage permissions are requested when a
 * particular support page finishes loading.
 */
package com.common.lib.gameweb;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.common.lib.R;
import com.common.lib.bean.DataStore;
import com.common.lib.gameconfig.GameConstant;
import com.common.lib.gameutils.ViewUtils;
import com.common.lib.gameutils.GameWebChromeClient;
import com.common.lib.gameutils.LogUtils;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gamewidget.GameTopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 展示WebView的Activity
 *
 *
 */
public class GameWebViewActivity extends Activity{

    /**
     * Intent extra keys shared by Builder, which writes them, and the getters below, which read
     * them.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_FINISH = "is_finish";
    private static final String EXTRA_SWITCH_ACCOUNT = "is_switch_account";
    WebView webView;
    ProgressBar progressBar;
    TextView titleView;
    TextView rightTitleView;
    private GameTopBarView topBar;
    /**
     * Created in initViews with the progress bar and title view; it is also the receiver of every
     * onActivityResult call.
     */
    private GameWebChromeClient webChromeClient;

    // 申请相机和存储权限
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraAndStoragePermissions() {
        // When either permission is missing, camera and read-storage are both requested together
        // with request code 103. Below API 23 there are no runtime permissions, so nothing is
        // done. The answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 103);
            }
        }
    }

    /**
     * Returns null when the extra is missing; launches made through Builder.start always set it.
     */
    private String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    private String getPageTitle() {
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    private void initViews() {
        // View ids are resolved by name through ResourceUtils, so the "activity_web_view" layout
        // must define each of these names.
        topBar = findViewById(ResourceUtils.getViewId(this, "topbar"));
        progressBar = findViewById(ResourceUtils.getViewId(this, "progress_bar"));
        webView = findViewById(ResourceUtils.getViewId(this, "web_view"));
        titleView = findViewById(ResourceUtils.getViewId(this, "tcTopBarTitle"));
        rightTitleView = findViewById(ResourceUtils.getViewId(this, "tvRightTitle"));
        TextView tvTitle = findViewById(ResourceUtils.getViewId(this, "tvTitle"));
        Drawable left = ViewUtils.getDrawable(this, ResourceUtils.getDrawableId(this, "login_logo"));

        // setCompoundDrawables uses the drawable's current bounds, so the logo is given a 55 x 25
        // dp box before it is placed to the left of tvTitle.
        left.setBounds(0, 0, ViewUtils.dp2px(this, 55.0F), ViewUtils.dp2px(this, 25.0F));
        if (tvTitle != null) {
            tvTitle.setCompoundDrawables(left, null, null, null);
        }
        // The top bar's left button steps back through web history first, and finishes the
        // activity only when there is no earlier page.
        topBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();

                } else {
                    finish();
                }
            }
        });

        // Built after progressBar and titleView have been found, so that the client receives real
        // views.
        webChromeClient = new GameWebChromeClient(this,progressBar,titleView);
    }

    private void setupWebClients() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                LogUtils.e("WEBURL--->",url);
                if (url.contains("termsofuse")){

                }
                // The top bar is hidden after every finished page load, including the first one.
                topBar.setVisibility(View.GONE);
                // Camera and storage permissions are requested only when the finished URL contains
                // this support page address.
                if (url.contains("https://m.example/support/func/?do=ask&platform=sdk")) {
                    //打开web 申請權限
                    requestCameraAndStoragePermissions();
                }
            }
            // On an SSL error, a dialog is shown whose only button cancels the load through the
            // handler.
            public void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(GameWebViewActivity.this);
                builder.setMessage("SSL Certificate error");
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sslErrorHandler.cancel();
                    }
                });
                builder.create().show();
            }
        });

        webView.setWebChromeClient(webChromeClient);
    }

    protected void initWebView(Bundle savedInstanceState) {
        WebSettings mWebSettings = webView.getSettings();

        // JavaScript must be enabled for page scripts to reach sdkBack and sdkChangePsd on the
        // "android" bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load skips the cache; onKeyDown sets the same mode again before going back.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        setupWebClients();

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Exposes this activity's @JavascriptInterface methods to page scripts under the name
        // "android".
        webView.addJavascriptInterface(this, "android");
        webView.getSettings().setUserAgentString(GameConstant.USERAGENT);
        // Loading starts only after the settings, clients and bridge are in place, so the first
        // page already has all of them.
        webView.loadUrl(getUrl());
    }

    protected void setupTitleBar() {
        // The title and right-hand text come from the "extra_title" and "rightText" extras; when
        // these are empty, the views keep their layout values.
        if (!TextUtils.isEmpty(getPageTitle())) {
            titleView.setText(getPageTitle());
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("rightText"))) {
            rightTitleView.setVisibility(View.VISIBLE);
            rightTitleView.setText(getIntent().getStringExtra("rightText"));
        }

        rightTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are passed to the chrome client before the default handling runs.
        webChromeClient.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"activity_web_view"));
        // The window is made full screen after the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initViews must run first, because setupTitleBar and initWebView both use the views it
        // assigns.
        initViews();
        setupTitleBar();
        initWebView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is destroyed when the activity ends, and any dialogs still shown through
            // DialogManager are closed as well.
            webView.destroy();
        }
        DialogManager.dismissAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is used for web history while there is a page to return to; otherwise the
        // default handling runs and finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 103 matches the code used in requestCameraAndStoragePermissions.
        if (requestCode == 103) {//打开web 申請權限
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
                // permissions and grantResults are parallel arrays, and any denied entry produces
                // a single toast. Example: camera granted and storage denied gives a list holding
                // only storage, so the toast is shown once.
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (!deniedPermissions.isEmpty()) {
                    Toast.makeText(this, R.string.please_open_limits, Toast.LENGTH_SHORT).show();

                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @JavascriptInterface
    public void sdkBack(String paramData) {
        LogUtils.e("sdkBack--->","sdkBack");
        finish();
    }

    @JavascriptInterface
    public void sdkChangePsd(String paramData) {
        LogUtils.e("sdkChangePsd--->",paramData);
        if (DataStore.getInstance().getmFloatAccountChangeListner()!=null){
            DataStore.getInstance().getmFloatAccountChangeListner().onsuccess();
        }
        Toast.makeText(GameWebViewActivity.this, R.string.please_relogin,Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Collects the launch values. finishOnClose defaults to true and switchAccount to false, and
     * there are no setters for them, so those defaults always go into the Intent.
     */
    public static class Builder {
        private Context context;
        private String url;
        private boolean finishOnClose = true;

        private boolean switchAccount = false;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public void start() {
            // Throws when the context is null or the URL is null or empty, so the activity is
            // never started without a page to load.
            if (context == null || TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("context and url do not be null");
            }
            Intent intent = new Intent(context, GameWebViewActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_FINISH, finishOnClose);
            intent.putExtra(EXTRA_SWITCH_ACCOUNT, switchAccount);
            // The activity is started from whatever context was supplied to setContext.
            context.startActivity(intent);
        }
    }
}
