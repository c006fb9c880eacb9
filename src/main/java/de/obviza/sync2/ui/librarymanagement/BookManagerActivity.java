/*
 * Lists the user's subjects from the content provider in a ListView, either for browsing, where a
 * tap opens the card manager, or in select mode, where a tap returns the subject's _id and name to
 * the caller and finishes. The mode flag must be set before onCreate runs, because onCreate,
 * onResume and refreshUI pick the loader id from it; BookManagerActivity_ sets it from the intent
 * extra. onLoadFinished builds the adapter from the first cursor and swaps cursors after that,
 * then updates the total label that init adds above the list. The popup actions on a row open the
 * edit or delete dialog for the subject id the adapter holds.
 */
package de.obviza.sync2.ui.librarymanagement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.ui.base.BaseS2NavigationDrawerAct;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.yoursubjects.DeleteSubjectDialogFragment;

public class BookManagerActivity extends BaseS2NavigationDrawerAct implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Bundle key that onCreateLoader reads for the name filter text.
	 */
	public static final String CONTAINS = "contains";
	
	/**
	 * Milliseconds passed to setUpdateThrottle, so content changes reload the list at most once
	 * every 1.5 seconds.
	 */
	private static final int REFRESH_LIST_DELAY = 1500;
	
	/**
	 * When true, the screen picks a subject for a caller instead of managing the library; it also
	 * selects loader id 62 over 60 and the _WITHOUT_CLASSROOM provider URI.
	 */
	protected boolean mSelectMode = false;
	
	View progressContainer;
	
	ListView mListView;
	
	BookManagerListAdapter mCursorAdapter = null;
	
	private TextView mTxvTotalItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each mode has its own loader id, and restartLoader discards any earlier load under that
		// id.
		if (mSelectMode) {
			getSupportLoaderManager().restartLoader(62, null,
                BookManagerActivity.this);
		} else { 
			getSupportLoaderManager().restartLoader(60, null,
                BookManagerActivity.this); 
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on every resume picks up subjects that were added or changed while another
		// screen was in front.
		if (mSelectMode) {
			getSupportLoaderManager().restartLoader(62, null,
                    BookManagerActivity.this);
		} else { 
			getSupportLoaderManager().restartLoader(60, null,
                    BookManagerActivity.this); 
		}
	}
	
	/**
	 * Called once the layout views are bound. Select mode locks the drawer closed and hides the up
	 * arrow, so the user can only leave by choosing a row or going back.
	 */
	void init() {
		
		if (mSelectMode) {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// The checks stop repeated calls from adding a second label. The view is added as a
		// non-selectable header, which makes the ListView wrap its adapter in a
		// HeaderViewListAdapter.
		if (mListView.getFooterViewsCount() == 0 && mTxvTotalItems == null) {
			View footerView = LayoutInflater.from(this).inflate(
					R.layout.sync2_library_manager_footer, mListView, false);
			mTxvTotalItems = (TextView) footerView;
			mListView.addHeaderView(mTxvTotalItems, null, false);
			showTotalItems();
		}
	}
	
	/**
	 * Receives the adapter's item for the tapped row, which is the cursor moved to that row, so
	 * reading its columns gives that row's values.
	 */
	void listViewItemClicked(Object object) {
		CursorWrapper item = (CursorWrapper) object;
		int idColumnIndex = item.getColumnIndex("_id");
		int nameColumnIndex = item.getColumnIndex("name");
		String subjectId = item.getString(idColumnIndex);
		String subjectName = item.getString(nameColumnIndex);
		
		// In select mode the caller gets the chosen subject back as the _id and name extras
		// instead of navigating onward.
		if (mSelectMode) {
			setResult(Activity.RESULT_OK, new Intent()
				.putExtra("_id", subjectId)
				.putExtra("name", subjectName));
			finish();
		} else {
			startActivity(CardManagerActivity.getIntent(this,
                    subjectId, subjectName));
		}
	}
	
	void onMoreContentClick() {
		Intent i = new Intent(this, MarketActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}
	
	void onMoreAddCard() {
		menuAdd();
	}
	
	@Override
	public void onBackPressed() {
		// In select mode, backing out reports RESULT_CANCELED instead of a subject.
		if (mSelectMode) {
			finish();
			setResult(RESULT_CANCELED);
		} else {
			super.onBackPressed();
		}
	}
	
	void menuAdd() {
		BookCreateDialogFragment dialog = BookCreateDialogFragment.newInstance();
        dialog.show(getSupportFragmentManager(), BookCreateDialogFragment.class.getName());
	}

	@Override
	public void finish() {
		super.finish();

		// Select mode uses its own exit animation; overridePendingTransition takes effect when
		// called right after finish.
		if (mSelectMode) {
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right_fade);
		}
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Stays null unless args carry CONTAINS; the restarts in this class pass no args.
		String contains = null;
		
		if (args != null) {
			contains = args.getString(CONTAINS);
		}

		CursorLoader loader;
		if (mSelectMode) {
			loader = new CursorLoader(
					this,
					DataProvider.SUBJECT_FOR_LIBRARY_MANAGEMENT_URI_WITHOUT_CLASSROOM,
					null, "name LIKE %?%",
					new String[] { contains }, null);
		} else {
			loader = new CursorLoader(this,
					DataProvider.SUBJECT_FOR_LIBRARY_MANAGEMENT_URI, null,
					"name LIKE %?%",
					new String[] { contains }, null);
		}

		loader.setUpdateThrottle(REFRESH_LIST_DELAY);

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		
		// The spinner is hidden even when no cursor arrived.
		progressContainer.setVisibility(View.GONE);
		
		if (data == null) {
			return;
		}

		// The adapter is created only once, so the popup listener is attached once; later results
		// only swap in the new cursor.
		if (mCursorAdapter == null) {
			mCursorAdapter = new BookManagerListAdapter(this, data);
			mCursorAdapter.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                	// The adapter has to be unwrapped from the header wrapper that init's
                	// addHeaderView introduced; its subjectId is the row whose more button opened
                	// this popup.
                	BookManagerListAdapter adp = (BookManagerListAdapter) ((HeaderViewListAdapter) mListView.getAdapter()).getWrappedAdapter();
                	if (item.getItemId() == R.id.menu_edit) {
						BookCreateDialogFragment dialog = BookCreateDialogFragment
								.newInstance(adp.subjectId);
						dialog.show(getSupportFragmentManager(),
								BookCreateDialogFragment.class.getName());
					} else if (item.getItemId() == R.id.menu_remove) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        DeleteSubjectDialogFragment.newInstance(adp.subjectId, 0).show(transaction, "");
                    }
                    return false;
                }
            });
			mListView.setAdapter(mCursorAdapter);
		} else {
			mCursorAdapter.swapCursor(data);
		}

		showTotalItems();
	}


	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	
	/**
	 * Restarts the loader for the current mode, as onCreate and onResume do.
	 */
	private void refreshUI() {
        
        if (mSelectMode) {
            getSupportLoaderManager().restartLoader(62, null,
                BookManagerActivity.this);
        } else { 
            getSupportLoaderManager().restartLoader(60, null,
                BookManagerActivity.this); 
        }
    }

	/**
	 * Shows the sum of the card counts across the loaded subjects, not the number of rows, and 0
	 * before the first load. For rows with 10, 0 and 5 cards the label shows 15.
	 */
	private void showTotalItems() {
		long count = 0;
		if (mCursorAdapter != null) {
			count = mCursorAdapter.getTotalItems();
		}
		mTxvTotalItems.setText(getString(R.string.library_total_items, count));
	}
	
	/**
	 * Both factories target BookManagerActivity_, which reads the extras into mSelectMode before
	 * onCreate; the select variant sets that extra to true, and the caller must start it for a
	 * result to receive the chosen subject.
	 */
	public static Intent getIntent(Context ctx) {
		return BookManagerActivity_.intent(ctx).get();
	}
	
	public static Intent getSelectIntent(Context ctx) {
		return BookManagerActivity_.intent(ctx).mSelectMode(true).get();
	}
}
