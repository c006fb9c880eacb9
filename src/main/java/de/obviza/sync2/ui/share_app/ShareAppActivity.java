/*
 * Screen offering one month of premium for sharing the app: it shows the offer text rendered from
 * HTML markup. Tapping the share view logs a share event tagged with the one-month screen and
 * starts sharing through DeepLinkShareHelper, and the toolbar's home button closes the screen.
 */
package de.obviza.sync2.ui.share_app;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.base.LoaderActivity;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;

public class ShareAppActivity extends LoaderActivity
{
	private TextView mGetOneMonthPremiumTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync2_activity_share_app);
		initToolBar();

		mGetOneMonthPremiumTextView = findViewById(R.id.tv_get_one_month_premium);
        mGetOneMonthPremiumTextView.setText(Html.fromHtml(getString(R.string.msg_1_month_premium)));
		// The event is logged before sharing starts, tagged with the same screen constant that the
		// share call receives.
		findViewById(R.id.tv_share_app).setOnClickListener(view -> {


            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null,
                    AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_1_MONTH));


			DeepLinkShareHelper.shareAppClick(ShareAppActivity.this,
					DeepLinkShareHelper.SHARED_SCREEN_1_MONTH);


		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the home item is handled here; every other item goes to the superclass.
		switch ((item.getItemId()))
		{
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
