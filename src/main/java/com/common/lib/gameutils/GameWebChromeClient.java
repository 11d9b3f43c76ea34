/*
 * Connects a WebView to the screen's progress bar, its title view and the system file picker.
 * onShowFileChooser stores the page's callback and launches a chooser. The activity forwards
 * onActivityResult here, which hands the picked files back to the page.
 */
package com.common.lib.gameutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the page's loading progress and title, and lets the page pick files (support uploads).
 * The activity forwards onActivityResult here.
 */
public class GameWebChromeClient extends WebChromeClient {

    /**
     * Request code for the chooser; it must differ from every other request code the hosting
     * activity uses, or results would go to the wrong handler.
     */
    private static final int REQUEST_FILE_CHOOSER = 1101;

    private final Activity activity;
    private final ProgressBar progressBar;
    private final TextView titleView;
    /**
     * The one callback still waiting for picked files, or null when no chooser is open.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public GameWebChromeClient(Activity activity, ProgressBar progressBar, TextView titleView) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.titleView = titleView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar hides at 100 and shows again whenever a new load reports less.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The page title fills the title bar only when the caller gave none.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleView != null && TextUtils.isEmpty(titleView.getText())) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // Any pending callback is answered with null first, because the WebView waits for every
        // callback to be answered before it asks for another chooser.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // Returning false without calling the callback tells the WebView that no chooser was
            // shown.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_CHOOSER && filePathCallback != null) {
            // A cancelled pick gives null from parseResult, which tells the page that nothing was
            // chosen.
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, intent));
            filePathCallback = null;
        }
    }
}
