/*
 * Fragment that shows the URL from its arguments in a WebView with JavaScript and DOM storage
 * enabled. Before loading, it resets cookies and sets dark-mode and skin cookies for a fixed host.
 * Every WebViewClient callback just calls super, so links keep default WebView handling.
 */
package de.obviza.sync2.ui.help;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.util.theme.ThemeUtil;

public class SupportFragment extends Fragment {
    public static final String URL_KEY = "url";
    private WebView webView;

    /**
     * The URL is stored in the arguments bundle, so it survives fragment recreation.
     */
    public static SupportFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        SupportFragment fragment = new SupportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(R.layout.support_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The WebView is set up in onViewCreated, so webView is null until the view exists.
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);

        webView.setWebViewClient(mViewClient);
        webView.getSettings().setDomStorageEnabled(true);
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
        // Runs before loadUrl so the first request carries the cookies.
        setCookie();

        // Falls back to an empty string when no URL argument was given.
        String url = getArguments().getString(URL_KEY, "");
        webView.loadUrl(url);

    }

    private void setCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears all cookies before setting new ones. The cookies here target a fixed host, not
        // the base URL used by the activities.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        if ((Boolean) Preferences.DARK_MODE.getValue(getContext())) {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie("http://sync.trainer.example/", "darkmode=1");
            ThemeUtil.THEME_MAP.get((Integer) Preferences.CURRENT_THEME_ID.getValue(getContext())).getName();
        }
        // The skin cookie is set regardless of dark mode; an unknown theme id makes the map lookup
        // return null and throw.
        cookieManager.setCookie("http://sync.trainer.example/", "skin=" + ThemeUtil.THEME_MAP.get((Integer) Preferences.CURRENT_THEME_ID.getValue(getContext())).getName());
        cookieSyncManager.sync();
    }

    WebViewClient mViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default result lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };
}
