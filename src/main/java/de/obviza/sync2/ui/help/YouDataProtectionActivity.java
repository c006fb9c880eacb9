/*
 * Shows the page named by the url extra in a WebView with JavaScript and DOM storage enabled.
 * Before the page loads, it passes the app's theme to the site through cookies set on BASE_URL.
 * The WebViewClient keeps clicked links inside the view and switches a no-connection view on host
 * lookup errors and finished loads. The back key and the toolbar home button step back through the
 * page history before the activity closes; a refresh button reloads the current page.
 */
package de.obviza.sync2.ui.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.KeycloakTestHelper;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.WebUrlLinkHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.vtrainer.ApplicationTrainer;

public class YouDataProtectionActivity extends BaseSync2Activity {

	public static final String URL = "url";

	/**
	 * Static, so the test-mode rewrite in onCreate changes the value that setCookie uses, for this
	 * instance and for later ones.
	 */
	private static String BASE_URL = WebUrlLinkHelper.getBaseUrlForWebPages();

	private WebView webView;

	private View mNoConnection;

	WebViewClient mViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading every clicked link in the same view and returning true keeps navigation
			// inside this activity.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only a failed host lookup shows the no-connection view; every other error goes to
			// the default handling.
			if (errorCode == ERROR_HOST_LOOKUP) {
				mNoConnection.setVisibility(View.VISIBLE);
			} else {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The no-connection view is hidden only when a network is reported; a page that
			// finishes without one leaves the view as it was.
			if (NetworkStateReceiver.isNetworkAvailable(ApplicationTrainer.getAppContext())) {
				mNoConnection.setVisibility(View.GONE);
			}
			super.onPageFinished(view, url);
		}
	};

	/**
	 * Pairs with onCreate, which reads the url extra under the same key.
	 */
	public static Intent getIntent(Context context, String url) {
		return new Intent(context, YouDataProtectionActivity.class).putExtra(URL, url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sync2_activity_you_data_protection);

		initToolBar();

		mNoConnection = findViewById(R.id.no_connection);

		webView = findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(mViewClient);
		webView.getSettings().setDomStorageEnabled(true);
		webView.requestFocus(View.FOCUS_DOWN);
		// Focusing the view on press and release lets input fields on the page get the keyboard;
		// returning false leaves the touch itself to the WebView.
		webView.setOnTouchListener((view, event) -> {
			int eventAction = event.getAction();
			switch (eventAction) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!view.hasFocus()) {
						view.requestFocus();
					}
					break;
			}
			return false;
		});
		String loadUrl = getIntent().getExtras().get(URL).toString();

		if (KeycloakTestHelper.isKeycloackTest()) {
			loadUrl = KeycloakTestHelper.updateUrl(loadUrl);
			BASE_URL = KeycloakTestHelper.updateUrl(BASE_URL);
		}
		// Runs before loadUrl, so the first page request already carries the cookies.
		setCookie();

		webView.loadUrl(loadUrl);

		findViewById(R.id.refresh_button).setOnClickListener(v -> webView.reload());
	}

	private void setCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		// Every cookie is removed first, so only the values set below reach the site.
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();

		CookieSyncManager.createInstance(webView.getContext());
		// darkmode=1 is set only while dark mode is on; skin is set in every case to the name of
		// the THEME_MAP entry for the current theme id.
		if ((Boolean) Preferences.DARK_MODE.getValue(this)) {
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			cookieManager.setCookie(BASE_URL, "darkmode=" + 1);

			String name = ThemeUtil.THEME_MAP.get((Integer) Preferences.CURRENT_THEME_ID.getValue(this)).getName();
		}
		cookieManager.setCookie(BASE_URL,
				"skin=" + ThemeUtil.THEME_MAP.get((Integer) Preferences.CURRENT_THEME_ID.getValue(this)).getName());
		// The sync flushes the new cookies before loadUrl runs in onCreate.
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home acts like back, and the item is still passed on to the superclass afterwards.
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Web history is used up first; only a view with no page to return to closes the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
