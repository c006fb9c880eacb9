/*
 * Shows either an activity chart or a prediction chart in a WebView, but only for premium
 * accounts; other users see a stub image that opens the premium purchase screen. The chart choice
 * travels as a fragment argument that getInstance sets and onCreate reads back. Once the WebView
 * has been laid out, initWebView fills a URL template with the user, subject, measured size,
 * tokens and theme, and loads it with a theme cookie that is both put in the CookieManager and
 * sent as a request header. The host activity must be a ReportsActivity, since the subject id is
 * read from it.
 */
package de.obviza.sync2.ui.reports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.premium.PurchasePremiumAct;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

public class WebViewReportFrg extends Fragment
{

	/**
	 * Argument key under which getInstance stores the chart choice and onCreate reads it back.
	 */
	private static final String IS_ACTIVITY_CHART = "isActivityChart";

	/**
	 * initWebView replaces each bracketed placeholder literally; both templates have the same
	 * placeholders and differ only in the chart route.
	 */
	private static final String ACTIVITY_CHART_URL = "[server]/#/activityChart/[userId]/[subjectId]/[subjectOwnerId]/[width]/[height]/[lbtoken]/[jauthtoken]/[userTheme]/[themeMode]";
	private static final String PREDICTION_CHART_URL = "[server]/#/predictionChart/[userId]/[subjectId]/[subjectOwnerId]/[width]/[height]/[lbtoken]/[jauthtoken]/[userTheme]/[themeMode]";

	private WebView webView;

	private ImageView mPremiumStub;

	/**
	 * True selects the activity chart; it stays false, which means the prediction chart, when the
	 * fragment has no arguments.
	 */
	private boolean isActivityChart;

	/**
	 * The chart choice goes into the arguments so that it survives when the framework recreates
	 * the fragment through its no-argument constructor.
	 */
	public static WebViewReportFrg getInstance(boolean isActivityChart)
	{
		WebViewReportFrg frg = new WebViewReportFrg();
		Bundle arg = new Bundle();
		arg.putBoolean(IS_ACTIVITY_CHART, isActivityChart);
		frg.setArguments(arg);
		return frg;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.sync2_report_webview, parent, false);
		webView = contentView.findViewById(R.id.webView);
		mPremiumStub = contentView.findViewById(R.id.premium_stub);
		mPremiumStub.setOnClickListener(view ->
		{
			Intent intent = new Intent(getActivity(), PurchasePremiumAct.class);
			startActivity(intent);
		});

		// The measured width and height in the URL are only known after layout, so the premium
		// check and the page load wait for the first global layout.
		webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removing the listener first makes the load happen once; otherwise every later
				// layout pass would rebuild and reload the page.
				webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				if (UserManager.getInstance().getUser().hasPremiumAccount())
				{
					initWebView();
				}
				else
				{
					webView.setVisibility(View.GONE);
					mPremiumStub.setVisibility(View.VISIBLE);
				}
			}
		});

		return contentView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			isActivityChart = getArguments().getBoolean(IS_ACTIVITY_CHART);
		}
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView()
	{
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setInitialScale(100);
		webView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// Move events are consumed so the page never receives drags; down and up events first give
		// the view focus and then pass on to the WebView, so taps still reach the page.
		webView.setOnTouchListener((view, motionEvent) -> {
			switch (motionEvent.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!view.hasFocus())
					{
						view.requestFocus();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					return true;
			}
			return false;
		});

		// Casting throws ClassCastException if the host is not a ReportsActivity.
		String subjectId = ((ReportsActivity)getActivity()).getSubjectId();
		String userId = UserManager.getInstance().getUser().getUserDnsId();
		String subjectOwnerId = ContentDAOFactory.getSubjectDAO().getById(subjectId).getOwnerId();
		// Sizes are measured pixels: a view 1080 wide and 600 high gives "1080" and "600".
		String width = String.valueOf(webView.getMeasuredWidth());
		String height = String.valueOf(webView.getMeasuredHeight());
		String lbtoken = UserManager.getInstance().getUser().getEmail().toLowerCase();
		String jauthtoken = SharedPreferencesUtils.getCurrentUserP6pToken(ApplicationTrainer.getAppContext());
		String server;
		// Debuggable builds take the server from the servers array resource at the position saved
		// in the SERVERS preferences, or index 0 when none is saved.
		if (ApplicationTrainer.isDebuggable())
		{
			SharedPreferences preferences = getActivity().getSharedPreferences("SERVERS", Context.MODE_PRIVATE);
			int serverEntryPosition = preferences.getInt("SERVER_ENTRY_POSITION", 0);
			server = getActivity().getResources().getStringArray(R.array.servers)[serverEntryPosition];
		}
		else
		{
			server = "https://learn.trainer.example";
		}

		int userThemeId = (Integer) Preferences.CURRENT_THEME_ID.getValue(getContext());
		String userTheme = ThemeUtil.getThemeForWebParam(userThemeId);
		// The URL gets the word "dark" or "light", while setCoocies builds its own cookie value
		// from the same preference.
		String themeMode = (Boolean) Preferences.DARK_MODE.getValue(getContext()) ? "dark" : "light";

		String chartUrl = isActivityChart ? ACTIVITY_CHART_URL : PREDICTION_CHART_URL;
		// String.replace swaps every literal occurrence of each placeholder, with no encoding of
		// the inserted values.
		String url = chartUrl.replace("[server]", server)
				             .replace("[userId]", userId)
				             .replace("[subjectId]", subjectId)
				             .replace("[subjectOwnerId]", subjectOwnerId)
				             .replace("[width]", width)
				             .replace("[height]", height)
				             .replace("[lbtoken]", lbtoken)
				             .replace("[jauthtoken]", jauthtoken)
				             .replace("[userTheme]", userTheme)
				             .replace("[themeMode]", themeMode);

		// The returned map holds the theme cookie as a Cookie header, so the first request carries
		// it even though the cookie store is updated in an asynchronous callback.
		webView.loadUrl(url, setCoocies(server));
	}

	/**
	 * Writes the theme cookie for the chart server and the skin cookie for a second fixed host
	 * into the WebView cookie store, and returns loadUrl headers that hold only the theme cookie.
	 */
	private ArrayMap<String, String> setCoocies(String serverUrl)
	{
		ArrayMap<String, String> headers = new ArrayMap<>();
		CookieSyncManager.createInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		// The new cookies are set once the session cookies are removed, so they are not cleared with them.
		String cookie = "theme=" + ((Boolean) Preferences.DARK_MODE.getValue(getContext()) ? "darkMode" : "default");
		// The skin name comes from THEME_MAP, looked up by the current theme id.
		String skinCookie = "skin=" + ThemeUtil.THEME_MAP.get((Integer) Preferences.CURRENT_THEME_ID.getValue(getContext())).getName();
		cookieManager.removeSessionCookies(removed ->
		{
			cookieManager.setCookie(serverUrl, cookie);
			cookieManager.setCookie("https://www.trainer.example", skinCookie);
		});
		CookieSyncManager.getInstance().sync();
		headers.put("Cookie", cookie);
		return headers;
	}
}
