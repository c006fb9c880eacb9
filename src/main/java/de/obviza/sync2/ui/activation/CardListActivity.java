/*
 * Shows the cards of the given units as a checkable list and passes the chosen cards on to
 * SummaryActivity. A CursorLoader queries the content provider, and CardListAdapter draws the
 * rows; the adapter reports each checkbox change back through onSelect. The selection lives in
 * selectedCards, which maps a card id to its question-answer id, and the adapter reads the key set
 * of that same map. A content observer is active only between onResume and onPause, and it
 * restarts the loader one second after the first change it sees. When the selection holds more
 * than 20 cards and the screen is not in test mode, CardLimitDialog asks which cards to keep
 * before SummaryActivity opens.
 */
package de.obviza.sync2.ui.activation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CardListActivity extends BaseSync2Activity implements LoaderManager.LoaderCallbacks<Cursor>, OnCardSelectListener, CardLimitDialog.CardLimitCallback {

    /**
     * Delay in milliseconds between the first content change and the list reload.
     */
    private static final int REFRESH_LIST_DELAY = 1000;
    private static final int REFRESH_LIST_MESSAGE = 1;

    /**
     * Returns an intent that carries no extras, so unitList stays null until an extra sets it, and
     * onCreateLoader needs that list.
     */
    public static Intent getIntent(Context context) {
        return CardListActivity_.intent(context).get();
    }

    /**
     * Each extra is stored under the key constant that CardListActivity_.injectExtras_ reads back,
     * so both sides must keep the same keys.
     */
    public static Intent getIntent(Context context, String subjectId, ArrayList<String> units, boolean test, boolean isRelentless) {
        Intent intent = getIntent(context);
        intent.putStringArrayListExtra(CardListActivity_.UNIT_LIST_EXTRA, units);
        intent.putExtra(CardListActivity_.SUBJECT_ID_EXTRA, subjectId);
        intent.putExtra(CardListActivity_.IS_TEST_EXTRA, test);
        intent.putExtra(CardListActivity_.IS_RELENTLESS_EXTRA, isRelentless);
        return intent;
    }

    protected Button nextButton;

    ListView listView;

    CheckBox selectAllCheckBox;

    ArrayList<String> unitList;

    String subjectId;

    boolean isTest;

    boolean isRelentless;

    /**
     * Maps each selected card id to its question-answer id; the adapter holds a view of this map's
     * keys, so a put or a remove shows up in the rows at their next bind.
     */
    HashMap<String, String> selectedCards;

    /**
     * True while every row should be drawn checked; the adapter draws every row checked while this
     * is true, whatever the map holds.
     */
    boolean selectAll;

    CardListAdapter cursorAdapter;

    boolean hintWasShown;

    /**
     * Runs on the thread that created the activity, so the loader restart happens on that thread
     * and not on the observer's.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_LIST_MESSAGE)
                getSupportLoaderManager().restartLoader(0, null, CardListActivity.this);
        }
    };

    // Reloads the list with a delay so that bursts of changes cause a single reload
    ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Only the first change schedules a message; further changes within the next 1000 ms
            // find it pending and add nothing, so a burst of changes leads to one restart.
            if (!handler.hasMessages(REFRESH_LIST_MESSAGE)) {
                handler.sendEmptyMessageDelayed(REFRESH_LIST_MESSAGE, REFRESH_LIST_DELAY);
            }
        }
    };

    /**
     * Runs from onViewChanged after the views are bound, so nextButton is set by the time it is
     * animated; it starts with every card selected.
     */
    void init() {
        initToolBar();
        selectAll = true;
        showProgressDialog();
        getSupportLoaderManager().initLoader(0, null, this);
        // The flag is stored per user email and reads as true until something stores false, so the
        // blink and the event repeat on each opening until then.
        if (SharedPreferencesUtils.getBoolean(this, "firstPractice" + UserManager.getInstance().getUser().getEmail(), true)) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink_button);
            nextButton.startAnimation(animation);
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_activation_cards_screen_A), null, null);
        }
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = super.getIntentFilter();
        filter.addAction("action_activate");
        return filter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so changes that arrive while the activity is
        // paused trigger no reload.
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = new CursorLoader(this);
        // Test mode lists the cards prepared for a test; otherwise it lists the inactive cards of
        // the units.
        if (isTest) {
            cursorLoader.setUri(DataProvider.CARDS_PREPARE_FOR_TEST_URI);
        } else {
            cursorLoader.setUri(DataProvider.INACTIVE_CARDS_FOR_UNITS_URI);
        }
        // Passes one selection argument per unit; a null unitList throws here.
        cursorLoader.setSelectionArgs(unitList.toArray(new String[unitList.size()]));
        return cursorLoader;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getContentResolver().registerContentObserver(DataProvider.MANAGEMENT_URI, false, contentObserver);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // On the first result a new map replaces any selection restored from saved state and is
        // filled with every row, so the list opens fully selected.
        if (cursorAdapter == null) {
            selectedCards = new HashMap<>();
            // The adapter gets the key set before addAllIds fills the map; the set is a view of
            // the map, so the rows still see every id.
            cursorAdapter = new CardListAdapter(this, cursor, this, selectAll, selectedCards.keySet());
            addAllIds();
            listView.setAdapter(cursorAdapter);
            hideProgressDialog();
        } else {
            // Later loads swap in the new cursor and keep the existing adapter and selection.
            cursorAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the old cursor so the adapter stops reading it after the loader releases it.
        cursorAdapter.swapCursor(null);
    }

    void onSelectAllClicked() {
        if (selectAllCheckBox.isChecked()) {
            selectAll = true;
            addAllIds();
        } else {
            removeAllIds();
            selectAll = false;
        }
        // The row checkboxes are redrawn from the new selectAll value once the data set is
        // invalidated.
        cursorAdapter.setSelectAll(selectAll);
        cursorAdapter.notifyDataSetInvalidated();
    }

    void onNextClicked() {
        // A null or empty selection only shows a message.
        if (selectedCards == null || selectedCards.size() <= 0) {
            Toast.makeText(this, R.string.msg_no_cards_selected, Toast.LENGTH_LONG).show();
        } else {
            // Example: 21 selected cards outside test mode open the dialog, while 20 cards, or any
            // number in test mode, go straight to the summary.
            if (selectedCards.size() > 20 && !isTest) {
                FragmentManager fm = getSupportFragmentManager();
                CardLimitDialog dialog = CardLimitDialog.newInstance(selectedCards.size());
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.show(fm, null);
            } else {
                startActivity(SummaryActivity.getIntent(this, subjectId, selectedCards, isTest, isRelentless, ""));
            }
        }
    }

    @Override
    public void onSelect(String cardId, String qaId, boolean checked) {
        if (checked) {
            if (selectedCards == null) {
                selectedCards = new HashMap<>();
            }
            selectedCards.put(cardId, qaId);
            // selectAll turns true when the last unchecked row is checked; with 5 rows, checking
            // the fifth makes the size 5, equal to the count.
            selectAll = selectedCards.size() == cursorAdapter.getCount();
            selectAllCheckBox.setChecked(selectAll);
        } else {
            if (selectedCards != null) {
                selectedCards.remove(cardId);
            }
            // Unchecking any row clears select-all both on the checkbox and in the adapter, so the
            // remaining rows follow the map again.
            selectAllCheckBox.setChecked(false);
            selectAll = false;
            cursorAdapter.setSelectAll(false);
        }
        // Gives the adapter the key set again, because onSelect may have created the map for the
        // first time.
        cursorAdapter.setSelectedCards(selectedCards.keySet());
    }

    /**
     * Walks the adapter's current cursor from the first row and puts every card id with its
     * question-answer id; an empty cursor adds nothing.
     */
    private void addAllIds() {
        if (selectedCards == null) {
            selectedCards = new HashMap<>();
        }
        Cursor moveCursor = cursorAdapter.getCursor();
        if (moveCursor.moveToFirst()) {
            do {
                String id = moveCursor.getString(moveCursor.getColumnIndex("_id"));
                String qaId = moveCursor.getString(moveCursor.getColumnIndex("question_answer_id"));
                selectedCards.put(id, qaId);
            } while (moveCursor.moveToNext());
        }
    }

    private void removeAllIds() {
        if (selectedCards != null) {
            selectedCards.clear();
        }
    }

    /**
     * Callback from CardLimitDialog that keeps the whole selection.
     */
    @Override
    public void allCards() {
        startActivity(SummaryActivity.getIntent(this, subjectId, selectedCards, isTest, isRelentless, ""));
    }

    /**
     * Copies entries in the map's iteration order until the copy reaches limit; the size is
     * checked after each put, so a limit of 0 or less still keeps one card.
     */
    @Override
    public void recommendedCars(int limit) {
        HashMap<String, String> reducedSet = new HashMap<>();
        for (Map.Entry<String, String> entry : selectedCards.entrySet()) {
            reducedSet.put(entry.getKey(), entry.getValue());
            if (reducedSet.size() >=limit) {
                break;
            }
        }
        startActivity(SummaryActivity.getIntent(this, subjectId, reducedSet, isTest, isRelentless, ""));
    }
}
