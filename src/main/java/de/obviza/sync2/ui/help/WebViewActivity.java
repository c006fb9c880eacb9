/*
 * Shows a titled web page restyled to the app's colors. The webView, title and url fields are not
 * assigned here and must be set before init runs; getIntent targets WebViewActivity_ with title
 * and url extras. init hides the WebView, then once a page finishes it injects script to set body
 * background and text color. The view is revealed after a short delay. Cookies are reset and set
 * before a URL is loaded, and only a non-empty, valid URL is loaded.
 */
package de.obviza.sync2.ui.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.request.KeycloakTestHelper;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.WebUrlLinkHelper;
import de.obviza.sync2.util.theme.ThemeUtil;

public class WebViewActivity extends BaseSync2Activity {

    public static final String TAG = WebViewActivity.class.getSimpleName();

    private static String BASE_URL = WebUrlLinkHelper.getBaseUrlForWebPages();

    WebView webView;
    String title;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void init() {
        // Kept hidden until onPageFinished has applied the colors, so the unstyled page is not
        // shown.
        webView.setVisibility(View.GONE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The color int is masked to RGB and formatted as six zero-padded lowercase hex
                // digits. For example, 0xFF1A2B3C gives "#1a2b3c" and 0xFF00000F gives "#00000f".
                String indicatorColor = String.format("#%06x", ContextCompat.getColor(WebViewActivity.this, R.color.list_item_background) & 0xFFFFFF);
                String textColor = String.format("#%06x", ContextCompat.getColor(WebViewActivity.this, R.color.text_main_color) & 0xFFFFFF);
                // A "javascript:" URL runs the script on the current page instead of navigating.
                view.loadUrl("javascript:document.body.style.setProperty(\"background\", \"" + indicatorColor + "\");");
                view.loadUrl("javascript:document.body.style.setProperty(\"color\", \"" + textColor + "\");");

                // Waits 300 ms before showing the view. This runs on every page finish, including
                // later navigations.
                new Handler().postDelayed(() -> webView.setVisibility(View.VISIBLE), 300);
            }
        });

        // In test mode, both this screen's URL and the static BASE_URL are rewritten, and the
        // static change persists for later instances.
        if (KeycloakTestHelper.isKeycloackTest()) {
            url = KeycloakTestHelper.updateUrl(url);
            BASE_URL = KeycloakTestHelper.updateUrl(BASE_URL);
        }

        setCookie();
        // Invalid or empty URLs are skipped, leaving the WebView hidden and blank.
        if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {
            webView.loadUrl(url);
        }

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        initToolBar();
    }

    @Override
    protected void onHomeClick() {
        // The up arrow behaves like a back press.
        onBackPressed();
    }

    public static Intent getIntent(Context context, String title, String url) {
        return WebViewActivity_
                .intent(context)
                .title(title)
                .url(url)
                .get();
    }

    private void setCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears all cookies, so only the dark-mode and skin cookies set below exist before the
        // load.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
         if ((Boolean) Preferences.DARK_MODE.getValue(this)) {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(BASE_URL, "darkmode=1");
            ThemeUtil.THEME_MAP.get((Integer) Preferences.CURRENT_THEME_ID.getValue(this)).getName();
        }
        // The skin cookie is set regardless of dark mode; an unknown theme id makes the map lookup
        // return null and throw.
        cookieManager.setCookie(BASE_URL, "skin=" + ThemeUtil.THEME_MAP.get((Integer) Preferences.CURRENT_THEME_ID.getValue(this)).getName());
        cookieSyncManager.sync();
    }

}
