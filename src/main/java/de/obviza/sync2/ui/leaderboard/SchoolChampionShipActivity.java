/*
 * Shows the school challenges web page in a WebView, with a button to invite friends. onCreate
 * sets the layout, then configures the WebView. That step builds the URL from the user's session
 * id, rewrites it for Keycloak tests, sets theme cookies on BASE_URL and loads the page. It then
 * sets up the toolbar and wires the invite button. In strict mode that button shows a toast
 * instead of opening SchoolChallengeDialogFragment.
 */
package de.obviza.sync2.ui.leaderboard;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.request.KeycloakTestHelper;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.WebUrlLinkHelper;
import de.obviza.sync2.util.theme.ThemeUtil;

public class SchoolChampionShipActivity extends BaseSync2Activity {

    String url;

    /**
     * Static, so the Keycloak rewrite in setupWebView changes it for every later instance in the
     * same process.
     */
    private static String BASE_URL = WebUrlLinkHelper.getBaseUrlForWebPages();

    private WebView webView;
    private Button inviteFriendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sync2_activity_championship);
        webView = findViewById(R.id.webView);
        inviteFriendButton = findViewById(R.id.inviteFriendButton);
        setupWebView();

        initToolBar();
        inviteFriendButton.setOnClickListener(v -> {
            if (UserManager.getInstance().getUser().isInStrictMode()) {
                Toast.makeText(this, R.string.strict_mode_locked_message, Toast.LENGTH_LONG).show();
            } else {
                FragmentManager fm = getSupportFragmentManager();
                SchoolChallengeDialogFragment dialog = new SchoolChallengeDialogFragment();
                dialog.show(fm, null);
            }
        });
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);
        // Requesting focus on touch down and up gives the WebView focus; returning false lets the
        // WebView still handle the event.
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
        // The user's session id is inserted into the URL format string resource.
        url = getString(R.string.sync2_school_challenges_url, UserManager.getInstance().getUser().getJossoSessionId());

        if (KeycloakTestHelper.isKeycloackTest()) {
            url = KeycloakTestHelper.updateUrl(url);
            BASE_URL = KeycloakTestHelper.updateUrl(BASE_URL);
        }
        // Cookies are set before loadUrl so the first request already carries them.
        setCookie();

        webView.loadUrl(url);
        setTitle(getString(R.string.btn_school_challenges));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setCookie() {
        String SKIN = "skin=";

        CookieManager cookiemanager = CookieManager.getInstance();
        // Existing cookies are cleared first, so only the theme cookies set below are present. The
        // skin cookie is always set, and darkmode=1 only when DARK_MODE is on.
        cookiemanager.removeAllCookie();
        cookiemanager.removeSessionCookie();
        CookieSyncManager cookiesyncmanager = CookieSyncManager.createInstance(webView.getContext());
        if ((boolean) Preferences.DARK_MODE.getValue(this)) {
            cookiemanager.setAcceptCookie(true);
            cookiemanager.removeSessionCookie();
            cookiemanager.setCookie(BASE_URL, "darkmode=1");
            SKIN += ThemeUtil.THEME_MAP.get(
                    (Integer) Preferences.CURRENT_THEME_ID.getValue(this)
            )
                    .getName();
        }
        // The current theme id must be a key of THEME_MAP, otherwise getName throws
        // NullPointerException.
        cookiemanager.setCookie(BASE_URL, "skin=" + ThemeUtil.THEME_MAP.get(
                (Integer) Preferences.CURRENT_THEME_ID.getValue(this))
                .getName());
        // Flushes the cookies just set through CookieSyncManager.
        cookiesyncmanager.sync();
    }
}
