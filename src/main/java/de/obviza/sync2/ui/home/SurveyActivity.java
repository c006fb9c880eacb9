/*
 * Shows a survey web page in a WebView inside the navigation-drawer base activity, and closes when
 * the thank-you dialog is dismissed. onCreate enables JavaScript, handles focus, and installs a
 * client that sends any page load whose URL contains "play.google" to the store app. It then
 * writes theme cookies for the base web URL and loads a page. That page is the URL saved at the
 * last state save if there is one, otherwise the URL passed in the launching intent.
 * onSaveInstanceState stores the current page so that a recreated activity resumes where it left
 * off.
 */
package de.obviza.sync2.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.request.KeycloakTestHelper;
import de.obviza.sync2.ui.base.BaseS2NavigationDrawerAct;
import de.obviza.sync2.util.WebUrlLinkHelper;
import de.obviza.sync2.util.theme.ThemeUtil;

public class SurveyActivity extends BaseS2NavigationDrawerAct implements ThankYouFragment.ThankYouFragmentCallback {
    public static final String TAG = "SurveyActivity";
    public static final String URL = "url";
    public static final String LAST_URL = "last_url";
    /**
     * Cookie domain used by setCookie. It is static, so a rewrite made in onCreate is seen by
     * later instances in the same process.
     */
    private static String BASE_URL = WebUrlLinkHelper.getBaseUrlForWebPages();
    private WebView webView;

    /**
     * Builds the launch intent. Its URL extra is what onCreate loads when there is no saved state.
     */
    public static Intent getIntent(Context context, String URL) {
        return new Intent(context, SurveyActivity.class)
                .putExtra(SurveyActivity.URL, URL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_webview);
        webView = findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Gives the WebView focus on touch so the page can receive keyboard input. Returning false
        // leaves the event to the WebView's own handling.
        webView.setOnTouchListener((v, event) -> {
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
        setCookie();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A URL containing this text is not shown in the WebView. The store app is opened
                // instead and loading is stopped.
                if (url.contains("play.google")) {
                    openAppRating(getApplicationContext());
                    view.stopLoading();
                }
            }
        });
        String URL;
        // A restored page takes precedence over the intent extra. The extra is read only on a
        // fresh start or when no URL was saved.
        if (savedInstanceState != null && savedInstanceState.getString(LAST_URL) != null) {
            URL = savedInstanceState.getString(LAST_URL);
        } else {
            URL = getIntent().getExtras().get(SurveyActivity.URL).toString();
        }
        // In test mode both the page URL and the cookie base URL are rewritten. Cookies are
        // written again so they land on the rewritten base.
        if (KeycloakTestHelper.isKeycloackTest()) {
            URL = KeycloakTestHelper.updateUrl(URL);
            BASE_URL = KeycloakTestHelper.updateUrl(BASE_URL);
            setCookie();
        }
        webView.loadUrl(URL);
    }

    private void setCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every cookie in the WebView store, not only those for BASE_URL, before the theme
        // values are set.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        // Dark mode adds a darkmode=1 cookie. In both branches the skin cookie carries the name of
        // the theme that the current theme id maps to.
        if ((Boolean) Preferences.DARK_MODE.getValue(this)) {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(BASE_URL, "darkmode=1");
            cookieManager.setCookie(BASE_URL, "skin=" + ThemeUtil.THEME_MAP
                    .get((Integer) Preferences.CURRENT_THEME_ID.getValue(this)).getName());
            cookieSyncManager.sync();
        }
        cookieManager.setCookie(BASE_URL, "skin=" + ThemeUtil.THEME_MAP
                .get((Integer) Preferences.CURRENT_THEME_ID.getValue(this)).getName());
        cookieSyncManager.sync();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the page currently shown; onCreate reads it back as LAST_URL.
        savedInstanceState.putString(LAST_URL, webView.getUrl());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onClose() {
        // Called by ThankYouFragment when its OK button is pressed, and ends the survey screen.
        finish();
    }

    /**
     * Opens the app's page in the Play Store, or shows a toast if it can't be opened.
     */
    public static void openAppRating(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
