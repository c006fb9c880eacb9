/*
 * Loads the page given by the "url" extra into a WebView and stores, per user, the time the screen
 * was opened. Before loading, it resets cookies and sets dark-mode and skin cookies on the base
 * URL. The WebViewClient intercepts navigation: an inform-parent link becomes a share action, and
 * the home link brings HomeActivity forward and finishes this screen. Other URLs load in the same
 * WebView. A host-lookup failure shows a no-connection view with a refresh button. Back steps
 * through web history before leaving.
 */
package de.obviza.sync2.ui.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.KeycloakTestHelper;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.util.WebUrlLinkHelper;
import de.obviza.sync2.util.deeplinks.DeepLinkHelper;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class GdprActivity extends BaseSync2Activity {

    /**
     * Extra key written by getIntent and read in onCreate.
     */
    public static final String URL = "url";

    /**
     * These static URLs are computed once at class load. INFORM_PARENT_URL and OPEN_HOME_URL keep
     * the value BASE_URL had then, even if BASE_URL is reassigned in onCreate.
     */
    private static String BASE_URL = WebUrlLinkHelper.getBaseUrlForWebPages();
    private static String INFORM_PARENT_URL = BASE_URL + "/pxp/popup/gdpr-reprofile/inform-parent.html?share=true";
    private static String OPEN_HOME_URL = BASE_URL + "/lernen";

    private WebView webView;
    private View noConnectionView;

    public static Intent getIntent(Context context, String url) {
        return new Intent(context, GdprActivity.class)
                .putExtra(URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_repfofile);

        String currentUserDnsId = UserManager.getInstance().getCurrentUserDnsId(this);
        // The key joins a fixed prefix with the user's DNS id, e.g. id "42" gives "gdpr_date42".
        // The value is the current epoch time in milliseconds.
        String preferenceKey = "gdpr_date" + currentUserDnsId;
        SharedPreferencesUtils.setLong(this, preferenceKey, System.currentTimeMillis());

        initToolBar();

        // This must run before setCookie so the cookies target the rewritten URL. Because BASE_URL
        // is static, the rewrite persists for later instances.
        if (KeycloakTestHelper.isKeycloackTest()) {
            BASE_URL = KeycloakTestHelper.updateUrl(BASE_URL);
        }

        noConnectionView = findViewById(R.id.no_connection);
        webView = findViewById(R.id.webView);
        // Needs webView already found, since setCookie uses its context. It runs before loadUrl so
        // the first request carries the cookies.
        setCookie();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(mViewClient);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        // Focus is requested on touch down and up so form fields in the page can receive input.
        // Returning false leaves the event to the WebView.
        webView.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!view.hasFocus()) {
                        view.requestFocus();
                    }
                    break;
            }
            return false;
        });
        // The extra is required; without extras, getExtras() returns null and this line throws.
        webView.loadUrl(getIntent().getExtras().get(URL).toString());

        findViewById(R.id.refresh_button).setOnClickListener(v -> webView.reload());
    }

    private void setCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every stored cookie, so before the load the store holds only the cookies set
        // below.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        if ((Boolean) Preferences.DARK_MODE.getValue(this)) {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(BASE_URL, "darkmode=1");
        }
        // The skin cookie is set whether or not dark mode is on. The name comes from THEME_MAP
        // keyed by the current theme id; an id missing from the map throws here.
        cookieManager.setCookie(BASE_URL, "skin=" + ThemeUtil.THEME_MAP.get((Integer) Preferences.CURRENT_THEME_ID.getValue(this)).getName());
        cookieSyncManager.sync();
    }

    @Override
    protected void initToolBar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    WebViewClient mViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Matching uses contains, so the same URL with extra query parameters also matches.
            // The "link" parameter is URL-decoded as UTF-8 and shared. Returning true keeps the
            // WebView from loading it. If decoding fails, execution falls through and the URL
            // loads like any other.
            if (url.contains(INFORM_PARENT_URL)) {

                try {
                    Map<String, String> query = DeepLinkHelper.splitQuery(url);
                    String link = query.get("link");

                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app),
                            null, AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_GDPR_SCREEN));

                    DeepLinkShareHelper.shareInformParentsLinkGDPR(GdprActivity.this,
                            URLDecoder.decode(link, "utf-8"),
                            getString(R.string.gdpr_letter_subject));

                    return true;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // Starts HomeActivity reordered to the front and finishes this screen. Execution still
            // continues to the loadUrl call below.
            if (url.contains(OPEN_HOME_URL)) {
                startActivity(HomeActivity.getIntent(GdprActivity.this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                finish();
            }

            // The URL is loaded in this WebView rather than handed to another app. Returning true
            // because the load was issued here.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only DNS failures show the no-connection view; all other errors get default
            // handling.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                noConnectionView.setVisibility(View.VISIBLE);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The no-connection view is hidden only when a page finishes while the network is
            // available.
            if (NetworkStateReceiver.isNetworkAvailable(ApplicationTrainer.getAppContext())) {
                noConnectionView.setVisibility(View.GONE);
            }

            super.onPageFinished(view, url);
        }
    };

    @Override
    public void onBackPressed() {
        // Walks back through the WebView history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
