/*
 * Shows account web pages in a WebView and turns some link clicks into native screens.
 * onViewCreated sets theme cookies, configures the WebView, picks a start URL and loads it. The
 * start URL is either the fragment argument or a login URL carrying the current user's session id.
 * The shared client mViewClient decides, for each navigation, whether to stay in the WebView or
 * open a purchase, market, mail or share flow. It also toggles the no-connection view. The hosting
 * activity calls onBackPressed, which steps back through WebView history before going to the home
 * screen.
 */
package de.obviza.sync2.ui.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.KeycloakTestHelper;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.premium.PurchasePremiumAct;
import de.obviza.sync2.ui.shop.PurchaseFragment;
import de.obviza.sync2.util.WebUrlLinkHelper;
import de.obviza.sync2.util.deeplinks.DeepLinkHelper;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class ProfileFragment extends PurchaseFragment {
    public static final String TAG = "ProfileFragment";
    /**
     * Same string as ProfileActivity.KEY_URL; newInstance stores the start URL under it.
     */
    private static final String KEY_START_FROM_URL = "start_from_url";
    private static final String SHOP_PARENT_MODE = "wizardMode";
    private static final String PARENT_REDIRECT = "redirect-register";
    /**
     * Seven characters long, which is why the address is read with substring(7).
     */
    private static final String SEND_MAIL = "mailto:";

    /**
     * Not final: onViewCreated may rewrite it through KeycloakTestHelper, and setCookie reads the
     * current value. SEARCH and SHOP are built once from the value held at class load.
     */
    private static String BASE_URL = WebUrlLinkHelper.getBaseUrlForWebPages();
    private static final String SEARCH = BASE_URL + "/classic/search/";
    private static final String SHOP = BASE_URL + "/classic/shop/";

    private WebView webView;
    private View noConnectionView;
    private SwipeRefreshLayout swiperefresh;

    /**
     * Stays null when there is no start argument and no logged-in user.
     */
    private String url;

    public static ProfileFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_START_FROM_URL, url);

        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sync2_profile_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        noConnectionView = view.findViewById(R.id.no_connection);
        webView = view.findViewById(R.id.my_account_web_view);
        swiperefresh = view.findViewById(R.id.swiperefresh);

        // Cookies are set before the first loadUrl so the first page request already carries them.
        setCookie();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(mViewClient);
        webView.getSettings().setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);
        // Returning false leaves the touch to the WebView; the listener only regains focus on
        // press and release.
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
        // Exposed to the page as "ok"; lets the page close this screen.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void performClick() {
                // JavaScript interface calls do not run on the UI thread, so finish is posted
                // there. Exceptions are swallowed, for example when the fragment is no longer
                // attached and getActivity() returns null.
                try {
                    getActivity().runOnUiThread(() -> getActivity().finish());
                } catch (Exception e) {
                }
            }
        }, "ok");



        // The argument wins. Otherwise a logged-in user gives, for a session id "abc", BASE_URL +
        // "/classic/service/user/login/?JossoSessionID=abc".
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(KEY_START_FROM_URL))) {
            url = getArguments().getString(KEY_START_FROM_URL);
        } else if (UserManager.getInstance().getUser() != null) {
            url = BASE_URL + "/classic/service/user/login/" + "?JossoSessionID=" + UserManager
                    .getInstance().getUser().getJossoSessionId();
        }
        // This runs after url is built, so only later reads of BASE_URL see the rewritten base.
        if (KeycloakTestHelper.isKeycloackTest()) {
            BASE_URL = KeycloakTestHelper.updateUrl(BASE_URL);
        }

        webView.loadUrl(url);
        // The refresh button and the swipe gesture both reload the current page. The back arrow
        // finishes the activity without walking web history.
        view.findViewById(R.id.refresh_button).setOnClickListener(view1 -> webView.reload());
        view.findViewById(R.id.backArrowImageView).setOnClickListener(view1 -> getActivity().finish());
        swiperefresh.setOnRefreshListener(() -> webView.reload());
    }

    /**
     * Clears every cookie, including session cookies, then scopes new ones to BASE_URL.
     * "darkmode=1" is set only when the dark mode preference is true. The "skin" cookie is always
     * set to the name THEME_MAP holds for the current theme id. The sync pushes the changes to
     * cookie storage.
     */
    private void setCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(webView.getContext());
        boolean isDarkMode = (Boolean) Preferences.DARK_MODE.getValue(getContext());
        if (isDarkMode) {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(BASE_URL, "darkmode=1");
        }
        cookieManager.setCookie(BASE_URL, "skin=" + ThemeUtil.THEME_MAP.get((Integer) Preferences.CURRENT_THEME_ID.getValue(getContext())).getName());
        cookieSyncMngr.sync();
    }


    /**
     * mViewClient is reinstalled before going back because the page.link branch removes the
     * client. With no history, HomeActivity is started with REORDER_TO_FRONT, which brings an
     * existing instance forward.
     */
    public void onBackPressed(){
        if (webView.canGoBack()) {
            webView.setWebViewClient(mViewClient);
            webView.goBack();
        } else {
            startActivity(HomeActivity.getIntent(getActivity())
                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    /**
     * A single client instance is shared and set again in several places. Returning true means the
     * client handled the URL itself; returning false lets the WebView load it.
     */
    WebViewClient mViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Purchase and share links. These are URLs with ArticleID or inappId that are not
                // part of the register redirect, or any URL containing "share". For example,
                // "…?inappId=5" opens the premium screen and logs buy events.
                if (((url.contains("ArticleID") || url.contains("inappId")) && !url.contains(PARENT_REDIRECT))
                        || url.contains("share")) {
                    Map<String, String> map = DeepLinkHelper.splitQuery(url);

                    // A non-empty inappId takes priority over ArticleID.
                    if (!TextUtils.isEmpty(map.get("inappId"))) {
                        startActivity(new Intent(getActivity(), PurchasePremiumAct.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        ((BaseSync2Activity) getActivity()).logFirebaseCustomEvent(getString(R.string.firebase_press_buy_mine_konto), null);
                        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_press_buy_mine_konto), null, null);
                    } else {
                        // Article links other than demo content open the premium screen. The
                        // remote config value is recorded as an Amplitude user property before the
                        // view event is logged.
                        if (!TextUtils.isEmpty(map.get("ArticleID")) && !url.contains("get-demo-content")) {
                            startActivity(new Intent(getActivity(), PurchasePremiumAct.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

                            Identify identify = new Identify().set("ab_new_premium_screen", FirebaseRemoteConfig.getInstance().getValue("basket_new_premium_view"));
                            Amplitude.getInstance().identify(identify);
                            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_buy_premium_page),
                                    null, AmplitudeEventHelper.setViewedBasketScreen("mineKonto"));
                        } else if (url.contains("get-demo-content")) {
                            webView.loadUrl(url);
                            return true;
                        } else if (map.containsKey("link")) {
                            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app),
                                    null,
                                    AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_SHARE_TO_CHILD));
                            DeepLinkShareHelper.shareAppForChild(getActivity(),
                                    URLDecoder.decode(map.get("link"), "utf-8"),
                                    URLDecoder.decode(map.get("firstname") != null ? map.get("firstname") : "", "utf-8"));
                        } else {
                            webView.setWebViewClient(mViewClient);
                            view.loadUrl(url);
                        }
                    }
                    // Every case in this branch consumes the navigation.
                    return true;
                } else {
                    if (url.contains(SEND_MAIL)) {
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setType("text/plain");
                        intent.setData(Uri.parse(SEND_MAIL));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{url.substring(7)});
                        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(intent);
                        }
                        return true;
                    }
                    // An outside viewer is tried for PDFs, and returning false also lets the
                    // WebView load the URL.
                    if (url.contains(".pdf")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                        return false;
                    } else if (url.contains("phase6.page.link")) {
                        // Clearing the client hands this and later navigations to the WebView's
                        // default handling until mViewClient is set again, for example by
                        // onBackPressed.
                        webView.setWebViewClient(null);
                        webView.loadUrl(url);
                        return false;
                    } else {
                        webView.setWebViewClient(mViewClient);
                        if (url.contains("get-demo-content")) {
                            webView.loadUrl(url);
                            return true;
                        } else if ((url.contains(SHOP) || url.contains(SEARCH)) && !url.contains(SHOP_PARENT_MODE) && !url.contains("demo-content")) {

                            startActivity(new Intent(getActivity(), MarketActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_shop_page_A), null, null);
                            return true;
                        } else {
                            // Any other URL is loaded in the WebView itself.
                            webView.setWebViewClient(mViewClient);
                            view.loadUrl(url);
                            return true;
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // Only the UTF-8 decoding above can throw this. Control then reaches the final
                // return true, so the navigation is still consumed.
                e.printStackTrace();
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // -2 is WebViewClient.ERROR_HOST_LOOKUP. It shows the no-connection overlay; other
            // errors get the default handling.
            if (errorCode == -2) {
                noConnectionView.setVisibility(View.VISIBLE);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The overlay is hidden and the refresh spinner stopped only when the network is
            // available. Without a network the overlay stays visible after the page finishes.
            if (NetworkStateReceiver.isNetworkAvailable(ApplicationTrainer.getAppContext())) {
                noConnectionView.setVisibility(View.GONE);
                try {
                    swiperefresh.setRefreshing(false);
                } catch (Exception e) {
                }
            }
            super.onPageFinished(view, url);

        }
    };

}
