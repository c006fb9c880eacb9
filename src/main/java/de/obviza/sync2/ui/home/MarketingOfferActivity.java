/*
 * Hosts a full-screen WebView created in code, with no layout resource.
 */
package de.obviza.sync2.ui.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.obviza.sync2.ui.base.BaseSync2Activity;

/**
 * Shows the marketing page whose address comes in the extra "url_key".
 */
public class MarketingOfferActivity extends BaseSync2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links on the page load inside this WebView rather than in an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url_key");
        // Without the extra, the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
