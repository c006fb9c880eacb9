/*
 * Activity base that lays out a content container with an optional side drawer, binds the shop
 * service while started, and shows or updates a single progress dialog. onCreate installs the base
 * layout, and later setContentView calls from subclasses inflate into the container instead of
 * replacing the window. When the layout has a drawer, an ActionBarDrawerToggle links the action
 * bar home button to it; without one, the activity reports dual-pane mode. The service is bound in
 * onStart and unbound in onStop.
 */
package de.obviza.vtrainer.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import de.obviza.services.ShopService;
import de.obviza.vtrainer.ProgressDialogFragment;
import de.obviza.vtrainer.SideMenuFragment;

/**
 * The base activity of Phase6.
 * 
 */
public class BaseSync1Activity extends BaseActivity implements
		ProgressDialogFragmentInterface {

	/* -------------------------------- */
	/* --------- Private Members ------ */
	/* -------------------------------- */
	private boolean mContentViewSet = false;
	/**
	 * Holds subclass layouts; it is found once the base layout is set in onCreate, and every
	 * setContentView call after the first needs it.
	 */
	private FrameLayout mContentContainer;
	protected DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ShopServiceConnectionHelper mShopServiceHelper;
	@SuppressWarnings("unused")
	private boolean mProcessed = false;

	private boolean mDualPane = false;

	/*------------------------------*/
	/*-------- Public API ---------*/
	/*------------------------------*/

	public ShopService getShopService() {
		// Returns null until the service connection arrives after onStart, and again after a
		// disconnect.
		return mShopServiceHelper.getService();
	}

	@Override
	public void setContentView(int layoutResID) {
		// The first call, made by onCreate with the base layout, sets the whole window; later
		// calls swap only the children of the content container, which keeps the drawer and action
		// bar.
		if (!mContentViewSet) {
			super.setContentView(layoutResID);
			mContentViewSet = true;
		} else {
			mContentContainer.removeAllViews();
			LayoutInflater.from(this).inflate(layoutResID, mContentContainer);
		}
	}

	public boolean isDualPane() {
		return mDualPane;
	}

	/*-----------------------------*/
	/*-------- Activity Life Cycle --------*/
	/*-----------------------------*/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(de.obviza.freeversion.beta.R.layout.activity_base);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		mDrawerLayout = (DrawerLayout) findViewById(de.obviza.freeversion.beta.R.id.drawer);

		mContentContainer = (FrameLayout) findViewById(de.obviza.shared.R.id.content);

		// without a drawer both panes are shown side by side
		mDualPane = mDrawerLayout == null;
		mShopServiceHelper = new ShopServiceConnectionHelper();

		// Only a layout with a drawer gets a toggle; in dual-pane mode mDrawerToggle stays null
		// and the drawer hooks below skip it.
		if (mDrawerLayout != null) {
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					0, 0);
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mShopServiceHelper != null) {
			// It is bound here and unbound in onStop, so the binding lasts only while the activity
			// is started.
			mShopServiceHelper.bind(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected SideMenuFragment getSideMenuFragment() {
		// Returns null when no fragment has been added under that tag.
		return (SideMenuFragment) getSupportFragmentManager()
				.findFragmentByTag(SideMenuFragment.TAG);
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mShopServiceHelper != null) {
			mShopServiceHelper.unbind(this);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}

	}

	@Override
	public void showProgress(int max, int progress) {
		// Delegates to the three-argument form with true as the third argument.
		showProgress(max, progress, true);
	}

	@Override
	public void showProgress(int current, int count, boolean isRest) {
		ProgressDialogFragment dialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
				.findFragmentByTag(ProgressDialogFragment.TAG);
		// Looking the dialog up by tag reuses a dialog already shown instead of stacking a second
		// one; the arguments go in the same order to newInstance and update.
		if (dialogFragment == null) {
			ProgressDialogFragment.newInstance(current, count, isRest).show(
					getSupportFragmentManager(), ProgressDialogFragment.TAG);
		} else {
			dialogFragment.update(current, count, isRest);
		}
	}

	@Override
	public void hideProgress() {
		// The dismissal is posted to the UI thread, so callers on a background task can hide the
		// dialog too.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ProgressDialogFragment dialogFragment = (ProgressDialogFragment) getSupportFragmentManager()
						.findFragmentByTag(ProgressDialogFragment.TAG);
				// Because a missing or hidden dialog is skipped, repeated calls have no effect.
				if (dialogFragment != null && !dialogFragment.isHidden()) {
					dialogFragment.dismiss();
				}
			}
		});

	}

	public void hideSideMenu() {
		// In dual-pane mode there is no drawer to close.
		if (mDrawerLayout == null) {
			return;
		}
		mDrawerLayout.closeDrawer(Gravity.START);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
	}
}
