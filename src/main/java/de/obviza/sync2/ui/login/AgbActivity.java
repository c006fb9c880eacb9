/*
 * Terms screen that loads the terms page into a WebView and lets the user accept it. The
 * AgbActivity_ subclass binds the view fields, fills url from the start intent, and then calls
 * init; onCreate here sets only window state. The URL defaults to a localized string resource, and
 * a test helper can rewrite it before the load.
 */
package de.obviza.sync2.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.request.KeycloakTestHelper;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.LocalizationUtils;

/**
 * Shows the terms page in a WebView. The caller only gets RESULT_CODE_ACCEPTED through the accept
 * button, which appears after a page load finishes without an error.
 */
public class AgbActivity extends BaseSync2Activity {

    /**
     * The accept code is the only result this class sets, and only from onAcceptButtonClicked.
     */
    public static final int RESULT_CODE_ACCEPTED = 10000;
    public static final int RESULT_CODE_DECLINED = 10001;

    public static final String URL = "url";
    protected WebView mWebView;
    protected ProgressBar mProgressBar;
    protected View mContentView;
    protected Button mAcceptButton;

    /**
     * Package-private so the subclass can write the "url" extra into it before init runs; null
     * here means init builds the default URL.
     */
    String url;

    /**
     * Returns an intent for the subclass, because only the subclass binds the views and calls
     * init.
     */
    public static Intent getIntent(Context context) {
        return AgbActivity_.intent(context).get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window background drawable, so the window draws no background behind the
        // layout.
        getWindow().setBackgroundDrawable(null);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Precondition: mWebView must already be bound, because it is used without a null check; the
     * subclass calls this after the layout is set.
     */
    protected void init() {
        mWebView.setWebViewClient(new AgbWebViewClient());
        CookieManager cookieManager = CookieManager.getInstance();
        // Clearing cookies before the load makes the page open without cookies kept from earlier
        // WebView sessions.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        if(url == null){
            String langCode = LocalizationUtils.getLangCode();
            // The terms string resource is used as a format with the current language code, so
            // each language gets its own terms URL.
            url = getString(R.string.agb, langCode);
        }
        // When the helper reports test mode, its updateUrl result replaces the URL, a URL passed
        // in the intent included.
        if (KeycloakTestHelper.isKeycloackTest()) {
            url = KeycloakTestHelper.updateUrl(url);
        }
        mWebView.loadUrl(url);
    }

    protected void onAcceptButtonClicked() {
        setResult(RESULT_CODE_ACCEPTED);
        finish();
    }


    private class AgbWebViewClient extends WebViewClient {
        /**
         * Never reset, so after one error on this client the button stays hidden for all later
         * loads in the same activity.
         */
        private boolean mLoadFailed;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The button stays hidden until a load finishes without an error, so the terms cannot
            // be accepted before they are shown.
            if (!mLoadFailed) {
                mAcceptButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only main-frame HTTP errors count, so a failing image or script does not keep the
            // terms from being accepted.
            if (request.isForMainFrame()) {
                mLoadFailed = true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Unlike the HTTP error callback, this one does not check the frame, so any error it
            // reports blocks the button.
            mLoadFailed = true;
        }
    }
}
