/*
 * Opens the web page screen for a work-order url passed under another extra name.
 */
package com.common.lib.gameweb;

import android.os.Bundle;

/**
 * The customer-service work-order page: the web page screen, opened with the url in extra "url".
 */
public class GameServiceWorkorderActivity extends GameWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The copy is made before super.onCreate, so the extra is already present when the base
        // screen is created. A missing "url" puts null there.
        getIntent().putExtra("extra_url", getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
    }
}
