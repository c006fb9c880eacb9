/*
 * Shows a points-redemption web page in a WebView, loading it with the current user's DNS id
 * appended to the address. A custom WebViewClient manages a no-connection overlay. It shows the
 * overlay when a host lookup fails and hides it when a page finishes while the network is
 * available. A refresh button reloads the page, and the toolbar home item closes the activity.
 */
package de.obviza.sync2.ui.share_app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.vtrainer.ApplicationTrainer;

public class SpendPointsActivity extends BaseSync2Activity {

    /**
     * Overlay that onReceivedError shows and onPageFinished hides; it is assigned in onCreate
     * before the first load, so the client callbacks can reach it.
     */
    private View noConnectionView;
    /**
     * Ends with the query parameter whose value, the user's DNS id, is concatenated on in
     * onCreate.
     */
    private String url = "https://www.vocab-trainer.example/pxp/mobile/points-redeem/?UserDnsID=";
    private WebView webView;

    WebViewClient mViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only a failed host lookup reveals the overlay; every other error code gets the
            // default WebViewClient handling.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                noConnectionView.setVisibility(View.VISIBLE);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // WebView calls onPageFinished even after a failed lookup, so the network check keeps
            // the overlay visible while offline.
            if (NetworkStateReceiver.isNetworkAvailable(ApplicationTrainer.getAppContext())) {
                noConnectionView.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_spend_points);
        initToolBar();
        noConnectionView = findViewById(R.id.no_connection);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(mViewClient);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        // Requesting focus on press and release lets fields inside the page take keyboard input;
        // returning false leaves normal touch handling to the WebView.
        webView.setOnTouchListener((View v, MotionEvent event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
            }
            return false;
        });
        // Needs a logged-in user, because getUser() is dereferenced with no null check.
        webView.loadUrl(url + UserManager.getInstance().getUser().getUserDnsId());

        // Reloading retries the same address, and a successful finish while online hides the
        // overlay again.
        findViewById(R.id.refresh_button).setOnClickListener(view -> webView.reload());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
