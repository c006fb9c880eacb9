package de.obviza.sync2.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

public class PracticeUtil {

	/**
	 * Screen size modes in dp
	 */
	private enum Screen {
		LARGE_SCREEN(640, 480),
		EXTRA_LARGE_SCREEN(960, 720);

		public final int largerSideDp;
		public final int smallerSideDp;

		Screen(int largerSideDp, int smallerSideDp) {
			this.largerSideDp = largerSideDp;
			this.smallerSideDp = smallerSideDp;
		}
	}

	/**
	 * Determines size of the screen and enlarges web view text on large screens (tablets)
	 *
	 * @param context  current context
	 * @param settings web settings to modify
	 */
	public static void scaleWebView(Context context, WebSettings settings) {
		// dp = px / density, e.g. 1600 px at density 2.0 gives 800 dp.
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		//Device specific pixels converted to logical density independent pixels (dp)
		float widthDp = displayMetrics.widthPixels / displayMetrics.density;
		float heightDp = displayMetrics.heightPixels / displayMetrics.density;

		//get larger and smaller sides (depending on orientation)
		float largerSideDp = Math.max(widthDp, heightDp);
		float smallerSideDp = Math.min(widthDp, heightDp);

		// Both sides must reach the thresholds, whatever the orientation. The extra-large test
		// comes first because such screens also pass the large test. 1280x800 dp gives 225,
		// 800x600 dp gives 175, and smaller screens leave the zoom unchanged.
		if (largerSideDp >= Screen.EXTRA_LARGE_SCREEN.largerSideDp && smallerSideDp >= Screen.EXTRA_LARGE_SCREEN.smallerSideDp) {
			settings.setTextZoom(225);//enlarge text on an extra large screen
		} else if (largerSideDp >= Screen.LARGE_SCREEN.largerSideDp && smallerSideDp >= Screen.LARGE_SCREEN.smallerSideDp) {
			settings.setTextZoom(175);//enlarge text on a large screen
		}
	}
}
