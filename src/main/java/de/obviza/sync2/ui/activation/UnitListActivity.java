/*
 * Screen listing a subject's units so the user can pick which ones to activate or prepare for a
 * test. init, called once views are bound, starts a cursor loader whose query depends on isTest,
 * and onLoadFinished fills a UnitListAdapter that shares the selectedUnits set. onSelect keeps
 * selectedUnits and the next-button label in step, and onNext moves on to CardListActivity with
 * the chosen units or, in relentless mode with nothing chosen, straight to SummaryActivity.
 * Broadcasts for finished activation hide the progress and return to HomeActivity.
 */
package de.obviza.sync2.ui.activation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.DataProvider;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class UnitListActivity extends BaseSync2Activity implements LoaderManager.LoaderCallbacks<Cursor>, OnItemSelectListener {

    /**
     * Task key passed to hideProgressForTask when an activation broadcast arrives.
     */
    public static final String ACTIVATION = "activation";
    String subjectId;

    boolean isTest;
    boolean isRelentless;
    boolean hintWasShown;
    Button nextButton;

    TextView numberOfCards;
    TextView emptyTextView;

    ListView listView;
    UnitListAdapter cursorAdapter;
    /**
     * Null until the first unit is selected; the same set is handed to the adapter so its rows
     * reflect the current choice.
     */
    HashSet<String> selectedUnits;

    public static Intent getIntent(Context context) {
        return UnitListActivity_.intent(context).get();
    }

    /**
     * Uses the same literal keys as SummaryActivity_'s extra constants.
     */
    public static Intent getIntent(Context context, String subjectId, boolean isTest, boolean isRelentless) {
        return getIntent(context)
                .putExtra("subject_id", subjectId)
                .putExtra("start_for_test", isTest)
                .putExtra("relentless", isRelentless);
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        // Only the two actions added in getIntentFilter are handled here, after the superclass has
        // seen the broadcast.
        switch (intent.getAction()) {
            case "action_activate":
                hideProgressForTask(ACTIVATION);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity forward and closes the
                // activities above it, including this one.
                startActivity(HomeActivity.getIntent(getApplicationContext()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case "action_get_cards_by_units":
                hideProgressForTask(ACTIVATION);
                HashMap<String, String> cardIds = (HashMap<String, String>) intent.getSerializableExtra("cards");
                // Home is started first so that ActivationActivity, started next, opens on top of
                // it.
                startActivity(HomeActivity.getIntent(getApplicationContext()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                startActivity(ActivationActivity.getIntent(UnitListActivity.this, subjectId, cardIds, null, isRelentless, -2));
                break;
        }
    }

    @Override
    public IntentFilter getIntentFilter() {
        // Extends the base filter so the superclass's actions keep arriving.
        IntentFilter intentFilter = super.getIntentFilter();
        intentFilter.addAction("action_activate");
        intentFilter.addAction("action_get_cards_by_units");
        return intentFilter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
    }

    void init() {
        initToolBar();
        showProgressDialog();
        // Count label depends on mode: cards in test mode, inactive cards otherwise.
        numberOfCards.setText(isTest ? R.string.card : R.string.inactive_cards);
        // Loader id 0; initLoader reuses an existing loader after recreation, and the progress
        // dialog shown above is hidden in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
        // Per-user key, "firstPractice" followed by the user's email, defaulting to true, so the
        // blink and the analytics event run until something stores false.
        if (SharedPreferencesUtils.getBoolean(this, "firstPractice" + UserManager.getInstance().getUser().getEmail(), true)) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink_button);
            nextButton.startAnimation(animation);
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_activation_unit_screen_A), null, null);
        }
        if (isRelentless) {
            // Relentless mode with no selection offers a random activation; the label is formatted
            // with 20.
            if (selectedUnits == null || selectedUnits.isEmpty()) {
                nextButton.setText(getString(R.string.txt_active_book_random, 20));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Test mode lists units for test preparation; otherwise units with inactive cards; both
        // are filtered by subject_id.
        if (isTest) {
            return new CursorLoader(this, DataProvider.UNITS_PREPARE_FOR_TEST_URI,
                    null, "subject_id = ?", new String[]{subjectId}, null);
        } else {
            return new CursorLoader(this, DataProvider.UNITS_PER_SUBJECT_WITH_INACTIVE_CARDS_URI,
                    null, "subject_id = ?", new String[]{subjectId}, null);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        hideProgressDialog();
        // An empty result hides the next button; an existing adapter still gets the cursor so an
        // earlier list is cleared.
        if (data.getCount() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            if (cursorAdapter != null) {
                cursorAdapter.swapCursor(data);
            }
        } else {
            emptyTextView.setVisibility(View.GONE);
            nextButton.setVisibility(View.VISIBLE);
            if (cursorAdapter == null) {
                // The adapter is created once with this activity as OnItemSelectListener; later
                // loads only swap cursors.
                cursorAdapter = new UnitListAdapter(this, data, this, selectedUnits);
                listView.setAdapter(cursorAdapter);
            } else {
                cursorAdapter.swapCursor(data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (cursorAdapter != null) {
            // Releases the adapter's cursor when the loader resets.
            cursorAdapter.swapCursor(null);
        }
    }

    void onNext() {
        if (selectedUnits == null || selectedUnits.size() <= 0) {
            // Nothing selected: relentless mode goes to the summary with an empty card map and an
            // empty string; otherwise an error toast is shown.
            if (isRelentless && (selectedUnits == null || selectedUnits.isEmpty())) {
                startActivity(SummaryActivity.getIntent(this, subjectId, new HashMap<String, String>(), isTest, isRelentless, ""));
            } else {
                Toast.makeText(this, R.string.no_units_selected_error_message, Toast.LENGTH_LONG).show();
            }
        } else {
            // The set is copied into a new list for the card list screen.
            startActivity(CardListActivity.getIntent(this, subjectId, new ArrayList<>(selectedUnits), isTest, isRelentless));

        }
    }

    @Override
    public void onSelect(String id, boolean isSelected) {
        if (isSelected) {
            // The set is created lazily on the first selection.
            if (selectedUnits == null) {
                selectedUnits = new HashSet<>();
            }
            selectedUnits.add(id);
        } else {
            if (selectedUnits != null) {
                selectedUnits.remove(id);
            }
        }
        // The label returns to random activation once the last unit is deselected in relentless
        // mode.
        if (isRelentless && selectedUnits.isEmpty()) {
            nextButton.setText(getString(R.string.txt_active_book_random, 20));
        } else {
            nextButton.setText(R.string.next);
        }
        // Keeps the adapter's selection state in step with this set.
        cursorAdapter.setSelectedUnits(selectedUnits);
    }
}
