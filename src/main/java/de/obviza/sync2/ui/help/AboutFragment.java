/*
 * Help and about list. onStart reads parallel resource arrays of page names, titles and icons,
 * changes the help title to one that carries the app version, and binds the rows through a
 * SimpleAdapter. Clicking position 4 opens the support page and position 5 opens the
 * data-protection screen. Any other position opens the matching bundled HTML page in
 * WebViewActivity.
 */
package de.obviza.sync2.ui.help;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.Log;
import de.obviza.vtrainer.base.BaseListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutFragment extends BaseListFragment
{
	public static final String TAG = AboutFragment.class.getSimpleName();

	private static final String KEY_TITLE = "title";
	private static final String KEY_ICON = "icon";
	/**
	 * Page names and titles are both indexed by list position, so they must keep the same order as
	 * the icons array.
	 */
	private String[] mPages;
	private String[] mTitles;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate(R.layout.sync2_about_list_conteiner, container, false);
	}

	@Override
	public void onListItemClick( ListView l, View v, int position, long id )
	{
		// Guards against positions past the pages array; mTitles is read at the same position.
		if ( position >= 0 && position < mPages.length )
		{
			if (position == 4) {
				try {
					String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName.replace(".", ".");
					// The support URL is formatted from the user's id, the platform name and the
					// app version.
					String url = getString(R.string.sync2_support_url, UserManager.getInstance().getUser().getUserDnsId(), "Android", versionName);
					startActivity(SupportActivity.getIntent(getActivity(), mTitles[position], url));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}

			if (position == 5) {

				Intent legalInformationActivityIntent = new Intent(getActivity(), DataProtectionActivity.class);
				startActivity(legalInformationActivityIntent);
				return;
			}

			// show the page from the bundled assets in a WebView
			String assetUri = String.format( "file:///android_asset/sync2_about/%s.html", mPages[ position ] );

			// The page name picks the asset file; for example, the page faq maps to
			// sync2_about/faq.html in the assets.
			startActivity(WebViewActivity.getIntent( getActivity(), mTitles[ position ], assetUri ) );
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_help_page_view), null, null);
		Resources res = getResources();

		// get titles & assets
		mPages = res.getStringArray( R.array.sync2_about_pages );

		// If the package lookup fails, a fixed version string is used so the help title can still
		// be formatted.
		String versionName;
		try {
			versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "android.content.pm.PackageManager.NameNotFoundException ", e);
			versionName = "7.5.0";
		}
		mTitles = res.getStringArray( R.array.sync2_about_titles);
		TypedArray ta = res.obtainTypedArray(R.array.sync2_about_icons);

		List<Map<String,Object>> itemList = new ArrayList<Map<String,Object>>();
		String help = getString(R.string.sync2_about_new);

		for ( int i = 0; i < mTitles.length; i++ )
		{
			Map<String,Object> item = new HashMap<String,Object>();
			// Only the title equal to sync2_about_new is replaced, with the version-formatted help
			// title. The replaced text is also the title passed on when that row is clicked.
			if (mTitles[i].equals(help)) {
				mTitles[i] = getString(R.string.sync2_about_help_version, versionName);
			}
			item.put( KEY_TITLE, mTitles[ i ] );
			// An icon entry with no resource yields id 0.
			item.put( KEY_ICON, ta.getResourceId( i, 0 ) );

			itemList.add( item );
		}

		// Releases the TypedArray once all icon ids have been read.
		ta.recycle();

		String[] fromArray = new String[ 2 ];
		fromArray[ 0 ] = KEY_TITLE;
		fromArray[ 1 ] = KEY_ICON;

		int[] toArray = new int[ 2 ];
		// The row layout must contain views with these ids for SimpleAdapter to fill in the title
		// and icon.
		toArray[ 0 ] = androidx.loader.R.id.title;
		toArray[ 1 ] = androidx.loader.R.id.icon;

		SimpleAdapter adapter = new SimpleAdapter( getActivity(), itemList, R.layout.sync2_about_row, fromArray, toArray );
		setListAdapter( adapter );
	}
}
