/*
 * Shows one subject's hub screen, with buttons for activating new cards, practising due or
 * homework cards, taking tests and opening reports, and keeps their labels, colours and counters
 * in line with the local database. onCreate works out the relentless flag, and init lays out the
 * toolbar, cover, practice button and activation button. onResume then starts background threads
 * that query unit IDs, the hero-word count, the last practice date and the actual number of due
 * cards, and each thread posts its result back with runOnUiThread to relabel the views. The
 * subjectDTO field is the shared state: background threads write counters into it and the UI code
 * reads them, so a redraw shows whatever the latest query stored. Click handlers choose the next
 * screen from advancedMode, isRelentless, the homework counters and the fetched unit IDs. Homework
 * practice first runs a loader whose callbacks show the progress bar and open the next screen once
 * card IDs arrive.
 */
package de.obviza.sync2.ui.yoursubjects;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.activation.ActivationActivity;
import de.obviza.sync2.ui.activation.AdvancedModeCardsLoader;
import de.obviza.sync2.ui.activation.CardListActivity;
import de.obviza.sync2.ui.activation.HomeworkCardsLoader;
import de.obviza.sync2.ui.activation.HomeworkMemorizeCardsLoader;
import de.obviza.sync2.ui.activation.SummaryActivity;
import de.obviza.sync2.ui.activation.UnitListActivity;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.practice.PracticeActivity;
import de.obviza.sync2.ui.practice.tasks.TestOverviewActivity;
import de.obviza.sync2.ui.preparefortest.PracticeOption;
import de.obviza.sync2.ui.preparefortest.PrepareForTestActivity;
import de.obviza.sync2.ui.reports.monster.ReportsMonsterActivity;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for displaying UI switching between cards activation and practicing for tests
 * Various actions are handled like user is able to test his knowledge or learn unknown words
 */
public class YourSubjectActivity extends BaseSync2Activity {

    /**
     * Public key strings named for the subject and the advanced-mode flag; this class itself never
     * reads them.
     */
    public static final String SUBJECT_DTO = "subject";
    public static final String ADVANCED_MODE = "advancedMode";

    TextView mTestBookTextView;

    // UI counters
    TextView mUserScoreTextView;
    TextView mActiveCardsTextView;

    TextView mPracticeBookTextView;
    ImageView mBookImage;
    TextView mReportsTextView;
    View mPracticeView;
    TextView mStartPracticeTopTextView;
    TextView mDueCardsCount;
    ProgressBar progress;

    // Counters related to practice tasks
    SubjectDTO subjectDTO;
    /**
     * Switches the activation, test and hero-word labels to their advanced variants and changes
     * where the activation and practice buttons lead.
     */
    boolean advancedMode;
    /**
     * True only when both the global relentless preference and the subject's own flag are set;
     * computed once in onCreate.
     */
    boolean isRelentless;
    /**
     * Number of card IDs returned by the last practice query in handlePracticeButtons; it stays 0
     * until that thread finishes.
     */
    int dueCards;

    // Ids for units depending on action
    String unitIdFoActivation;
    String unitIdFoPrepareForTest;
    /**
     * Count of the subject's words in the last phase, refreshed on every resume and shown only in
     * advanced mode.
     */
    int heroWords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own background, so only the layout's backgrounds are painted.
        getWindow().setBackgroundDrawable(null);
        // The preference value comes back untyped and is cast to boolean. The && means a subject
        // not marked relentless stays non-relentless even when the global preference is on.
        isRelentless = (boolean) Preferences.RELENTLESS_MODE.getValue(YourSubjectActivity.this) && subjectDTO.isRelentless();

        // Any homework at all, to memorize or to practise, triggers this one short reminder per
        // creation.
        if (subjectDTO.getHomeworkCardsMemorizeCounter() > 0 || subjectDTO.getHomeworkPracticeCardsCounter() > 0) {

            Toast.makeText(this, R.string.msg_homework_memorize, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads isRelentless and advancedMode, so those fields must be set before this runs. The
     * due-card count it draws comes from subjectDTO as passed in; handlePracticeButtons may
     * correct it later.
     */
    void init() {
        initToolBar();
        setTitle(subjectDTO.getName());
        loadImage();
        updatePracticeUI(subjectDTO);
        handleActiveButton();
        sendEvents();
    }

    /**
     * When user returns to the screen we basically refresh all the counters with updated situations
     **/
    @Override
    protected void onResume() {
        super.onResume();

        // Offline function that queries the local database for unit with inactive cards
        Thread unitThreadActivate = new Thread(() -> {
            // All three queries run off the main thread because they hit the local database. The
            // UI thread reads these fields later, in setHeroWords and the click handlers.
            unitIdFoActivation = ContentDAOFactory.getUnitDAO().getUnitIdWithInactiveCardsCount(subjectDTO.getId());
            unitIdFoPrepareForTest = ContentDAOFactory.getUnitDAO().getUnitIdWithCardsCountForPrepareForTest(subjectDTO.getId());
            heroWords = ContentDAOFactory.getSubjectDAO().getAmountOfWordsInLastPhase(subjectDTO.getId());

            // Only the hero-word label is redrawn here; the two unit IDs are read only when the
            // user taps a button.
            runOnUiThread(this::setHeroWords);
        });
        unitThreadActivate.start();

        // Starts its own background query and redraws the practice button only if the due count it
        // finds differs from the stored one.
        handlePracticeButtons();
        daysAfterLastPractice();
        // Runs at once with whatever heroWords already holds, which is 0 on the first resume. The
        // thread above overwrites the label once its count is ready.
        setHeroWords();
    }

    private void setHeroWords() {
        // Both conditions must hold: with heroWords 5 in advanced mode the label includes 5, while
        // with 5 in normal mode, or 0 in advanced mode, the plain label shows.
        if (heroWords > 0 && advancedMode) {
            mReportsTextView.setText(getString(R.string.action_reports_advanced, heroWords));
        } else {
            mReportsTextView.setText(R.string.action_reports);
        }
    }

    private void loadImage() {
        mBookImage.setImageBitmap(MediaUtils.getInstance().getSubjectCoverHighResolution(subjectDTO.getImageId(), subjectDTO.getSecondaryLang(), YourSubjectActivity.this));
    }

    /**
     * Shows how long ago the subject was last practiced
     */
    private void daysAfterLastPractice() {
        // call and stored in subjects
        new Thread(() -> {
            // The date is stored back into subjectDTO, so other code reading the subject sees the
            // refreshed value.
            subjectDTO.setLastPracticeDate(ContentDAOFactory.getSubjectMetadataDAO()
                    .getLastPracticedDateByID(
                            subjectDTO.getId()));

            // The label is built on the UI thread from the last practice date the query above
            // stored into subjectDTO.
            runOnUiThread(() -> {
                long diff = DateUtil.daysBetween(Calendar.getInstance().getTimeInMillis(), subjectDTO.getLastPracticeDate());
                String lastPracticeDate = "-";
                // With a stored date, a difference of 3 gives the formatted "days ago" text and 1
                // gives "yesterday". A date of 0 means no practice was recorded and always leaves
                // "-", as does any difference below 0.
                if (diff > 1 && subjectDTO.getLastPracticeDate() != 0) {
                    lastPracticeDate = getString(R.string.user_last_practice_date, diff);
                } else if (diff == 1 && subjectDTO.getLastPracticeDate() != 0) {
                    lastPracticeDate = getString(R.string.learned_yesterday);
                } else if (diff == 0 && subjectDTO.getLastPracticeDate() > 0) {
                    // Same-day practice needs a strictly positive date; any difference that
                    // matches no branch keeps "-".
                    lastPracticeDate = getString(R.string.action_learn_uben);
                }
                mUserScoreTextView.setText(lastPracticeDate);
            });
        }).start();
    }


    /**
     * Method where all the metamorphosis of the UI change depending on actions
     *
     * @param subject All data related to practice will be stored inside this object
     */
    private void updatePracticeUI(SubjectDTO subject) {
        // The pending-style labels are used only when the subject is not pending and has due
        // cards. A pending subject, or one with 0 due cards, gets the regular labels.
        if (!subject.isPending() && subject.getDueCardsCounter() != 0) {
            mStartPracticeTopTextView.setText((getString(R.string.txt_practice_book_top_pending)));
            mPracticeBookTextView.setText(getString(R.string.txt_practice_book_pending, subject.getDueCardsCounter()));
        } else {
            mStartPracticeTopTextView.setText(getString(R.string.txt_practice_book_top));
            mPracticeBookTextView.setText(getString(R.string.txt_practice_book, subject.getDueCardsCounter()));
        }

        // Homework overrides the labels and badge set above. With 3 cards to memorize and 2 to
        // practise, the badge shows 5 even if 12 cards are due.
        int homeworkCount = subject.getHomeworkCardsMemorizeCounter() + subject.getHomeworkPracticeCardsCounter();

        if (homeworkCount > 0) {
            mPracticeBookTextView.setText(getString(R.string.txt_homework_memorize, homeworkCount));
            mStartPracticeTopTextView.setText(getString(R.string.action_homework_activate));
            mDueCardsCount.setText("" + homeworkCount);
        } else {
            mDueCardsCount.setText("" + subject.getDueCardsCounter());
        }

        // The first-practice flag is stored per user by appending the email to the key and
        // defaults to true. Without a logged-in user the blink is skipped.
        if (UserManager.getInstance().getUser() != null) {
            boolean isFirstPractice = SharedPreferencesUtils.getBoolean(this, "firstPractice" +
                    UserManager.getInstance().getUser().getEmail(), true);

            if (isFirstPractice && subject.getDueCardsCounter() != 0) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink_button);
                mPracticeBookTextView.startAnimation(animation);
            }
        }

        // Test button
        mTestBookTextView.setBackgroundResource(R.drawable.rounded_button_white);
        mTestBookTextView.setTextColor(getResources().getColor(R.color.text_main_color));
        mTestBookTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_prepare_test, 0, 0, 0);
        // Outside advanced mode the test button keeps the text from its layout; only its style is
        // reset here.
        if (advancedMode) {
            mTestBookTextView.setText(R.string.txt_test_book_advanced_mood);
        }

        // Colours depend only on the due count, not on homework. A subject with homework but 0 due
        // cards still gets the grey, inactive look.
        if (subject.getDueCardsCounter() == 0) {
            mPracticeBookTextView.setBackgroundResource(R.drawable.rounded_button_dark_grey);
            mStartPracticeTopTextView.setTextColor(Color.WHITE);
            mDueCardsCount.setTextColor(Color.WHITE);
            mDueCardsCount.setBackgroundColor(getResources().getColor(R.color.drawer_menu_text));
            mPracticeView.setBackgroundColor(getResources().getColor(R.color.drawer_menu_text));
            mStartPracticeTopTextView.setBackgroundColor(getResources().getColor(R.color.drawer_menu_text));
            mStartPracticeTopTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_learn_white_large, 0, 0);

        } else {
            mPracticeBookTextView.setBackgroundResource(R.drawable.rounded_button_orange);
            mStartPracticeTopTextView.setTextColor(getResources().getColor(R.color.text_main_color));
            mDueCardsCount.setTextColor(getResources().getColor(R.color.text_main_color));
            mDueCardsCount.setBackgroundColor(getResources().getColor(R.color.you_subject_screen_back_button_active));
            mPracticeView.setBackgroundColor(getResources().getColor(R.color.you_subject_screen_back_button_active));
            mStartPracticeTopTextView.setBackgroundColor(getResources().getColor(R.color.you_subject_screen_back_button_active));
            mStartPracticeTopTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_learn_grey_large, 0, 0);
        }
    }

    /**
     * In this method we perform quite important check whether we have cards to practice and do some math
     */
    private void handlePracticeButtons() {
        new Thread() {
            @Override
            public void run() {
                subjectDTO.setPracticedToday(
                        ContentDAOFactory.getSubjectDAO().getPracticedTodayCardBySubjectID
                                (subjectDTO.getId()));

                // The limit preference is stored as a string, so parseInt requires a plain decimal
                // number there.
                int practiceLimit = Integer.parseInt((String) Preferences
                        .TTH_LIMIT.getValue(getApplicationContext()));
                int limit = 0;
                if (subjectDTO.getDueCardsCounter() > 0) {
                    // Example: with a limit of 50 and 20 practised today, the query asks for 30
                    // cards. With 60 already practised, it falls back to 10. With no due cards,
                    // the limit stays 0.
                    limit = subjectDTO.getPracticedToday() < practiceLimit ?
                            practiceLimit - subjectDTO.getPracticedToday() : 10;
                }
                try {
                    dueCards = ContentDAOFactory.getCardDAO()
                            .getCardIdsForPracticeRaw(subjectDTO.getId(), limit)
                            .getResults().size();
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure, dueCards and the screen keep their previous values.
                    return;
                }

                runOnUiThread(() -> {
                    // Redrawing only on change avoids restarting the blink animation and resetting
                    // views when the count is the same.
                    if (dueCards != subjectDTO.getDueCardsCounter()) {
                        subjectDTO.setDueCardsCounter(dueCards);
                        updatePracticeUI(subjectDTO);
                    }
                });
            }
        }.start();
    }

    /**
     * Updates the activation button depending on how many cards are still inactive;
     * if no card has been activated yet, the button turns orange and blinks
     */
    private void handleActiveButton() {
        // Zero inactive cards means everything is already activated; this branch wins even for a
        // subject with no cards at all.
        if (subjectDTO.getInactiveCardsCounter() == 0) {
            mActiveCardsTextView.setText(getString(R.string.txt_unknown_words, subjectDTO.getInactiveCardsCounter()));
            mActiveCardsTextView.setTextColor(Color.WHITE);
            mActiveCardsTextView.setBackgroundResource(R.drawable.rounded_button_dark_grey);
            mActiveCardsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activation_white, 0, 0, 0);
        } else {
            // if it's first time user is trying to activate cards
            if (subjectDTO.getAllCardsCount() == subjectDTO.getInactiveCardsCounter()) {
                mActiveCardsTextView.setText(getString(R.string.action_try));
                mActiveCardsTextView.setTextColor(Color.WHITE);
                mActiveCardsTextView.setBackgroundResource(R.drawable.rounded_button_orange);
                mActiveCardsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activation_white, 0, 0, 0);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink_button);
                mActiveCardsTextView.startAnimation(animation);
            } else {
                // Relentless mode takes precedence over advanced mode, because advanced text is
                // used only when isRelentless is false.
                if (advancedMode && !isRelentless) {
                    String text;
                    // The advanced label is capped at 20: 35 inactive cards show 20, while 7 show
                    // 7.
                    if (subjectDTO.getInactiveCardsCounter() >= 20) {
                        text = getString(R.string.txt_active_book_advanced_mode, 20);
                    } else {
                        text = getString(R.string.txt_active_book_advanced_mode, subjectDTO.getInactiveCardsCounter());
                    }

                    mActiveCardsTextView.setText(text);
                } else if (isRelentless) {
                    mActiveCardsTextView.setText(R.string.txt_active_book_relentless_mode);

                } else {
                    mActiveCardsTextView.setText(getString(R.string.txt_unknown_words, subjectDTO.getInactiveCardsCounter()));
                }

                mActiveCardsTextView.setTextColor(getResources().getColor(R.color.text_main_color));
                mActiveCardsTextView.setBackgroundResource(R.drawable.rounded_button_white);
                mActiveCardsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activation_grey, 0, 0, 0);
            }
        }
    }

    /**
     * The stored flag defaults to false and is cleared after the first send, so each event fires
     * at most once per user after something sets it to true.
     */
    private void sendEvents() {
        try {
            // If getUser() returns null, the resulting exception is swallowed by the empty catch
            // and no event is sent.
            String email = UserManager.getInstance().getUser().getEmail();
            boolean firstHomeworkPractice = SharedPreferencesUtils.getBoolean(getApplicationContext(),
                    "event_intermediate_screen" + email, false);
            if (firstHomeworkPractice) {
                logFirebaseCustomEvent(getString(R.string.firebase_user_open_intermediate_screen), null);
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_user_open_intermediate_screen),
                        email, null);
                SharedPreferencesUtils.setBoolean(getApplicationContext(), "event_intermediate_screen" + email, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Practised cards are counted as all cards minus inactive ones. For example, 100 cards with
     * 100 inactive give 0, which shows the locked-reports message instead of opening the reports
     * screen.
     */
    void onReportClick() {
        // if there are no cards that have being practiced then you can't access reports
        if (subjectDTO.getAllCardsCount() - subjectDTO.getInactiveCardsCounter() == 0) {
            Toast.makeText(this, R.string.msg_you_need_practiced_to_unlock_reports,
                    Toast.LENGTH_LONG).show();
        } else {
            startActivity(ReportsMonsterActivity.getIntent(this, subjectDTO
                    .getId()));
        }
    }

    void onActiveCardsClick() {
        // Advanced mode skips unit selection, opens the summary screen with an empty card map and
        // closes this screen.
        if (advancedMode) {
            startActivity(SummaryActivity.getIntent(this, subjectDTO.getId(), new HashMap<>(), false, advancedMode, ""));
            finish();
        } else {
            // The unit ID comes from the onResume thread. If that query has not finished yet or
            // found nothing, control falls through to the unit list when inactive cards exist.
            if (!TextUtils.isEmpty(unitIdFoActivation)) {
                ArrayList<String> unitIds = new ArrayList<>();
                unitIds.add(unitIdFoActivation);
                startActivity(CardListActivity.getIntent(this, subjectDTO.getId(),
                        unitIds, false, isRelentless));

            } else if (subjectDTO.getInactiveCardsCounter() > 0) {
                startActivity(UnitListActivity.getIntent(this, subjectDTO.getId(),
                        false, isRelentless));

            } else {
                Toast.makeText(this, getString(R.string.msg_no_cards_for_activations), Toast.LENGTH_SHORT).show();
            }
        }
    }

    void onTestClick() {
        startActivity(TestOverviewActivity.Companion.getIntent(this, subjectDTO.getId()));
    }

    /**
     * Both practice buttons share the same routing in startPractice.
     */
    void onPracticeClick() {
        startPractice();
    }

    void onPracticeClickTop() {
        startPractice();
    }

    /**
     * Checks run in a fixed order. No due cards by both counts gives a message, even when homework
     * counters are positive. Otherwise memorize homework wins over practice homework, and regular
     * practice runs only when there is no homework.
     */
    private void startPractice() {
        if (dueCards == 0 && subjectDTO.getDueCardsCounter() == 0) {
            Toast.makeText(this, R.string.no_cards_for_practice_message, Toast.LENGTH_LONG).show();
        } else if (subjectDTO.getHomeworkCardsMemorizeCounter() > 0) {
            // Homework cards to memorize
            getSupportLoaderManager().restartLoader(R.id.memorize_cards_loader, null, mMemorizeCallback);
        } else if (subjectDTO.getHomeworkPracticeCardsCounter() > 0) {
            getSupportLoaderManager().restartLoader(R.id.homework_cards_loader, null, homeworkCardsLoader);
        } else {
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_start_practice_A), null,
                    AmplitudeEventHelper.setStartPracticeParams(subjectDTO.getDueCardsCounter(), "practice", false, "", "", true));
            // Regular practice, without homework
            startActivity(PracticeActivity.getIntent(this, subjectDTO.getId(), subjectDTO.getDueCardsCounter(),
                    advancedMode || isRelentless));
        }
    }
    /**
     * Shows the progress bar while homework memorize cards load, then opens activation with them.
     * An empty result only hides the bar and opens nothing.
     */
    LoaderManager.LoaderCallbacks<Map<String, String>> mMemorizeCallback = new LoaderManager
            .LoaderCallbacks<Map<String, String>>() {
        @NonNull
        @Override
        public Loader<Map<String, String>> onCreateLoader(int id, @Nullable Bundle args) {
            runOnUiThread(() -> progress.setVisibility(View.VISIBLE));
            return new HomeworkMemorizeCardsLoader(YourSubjectActivity.this, ContentDAOFactory.getCardDAO(),
                    subjectDTO.getId());
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Map<String, String>> loader, Map<String, String> cardIds) {
            runOnUiThread(() -> progress.setVisibility(View.GONE));
            if (!cardIds.isEmpty()) {
                // The cast requires the loader to deliver a HashMap; any other Map implementation
                // would throw here.
                startActivity(ActivationActivity.getIntent(YourSubjectActivity.this, subjectDTO.getId(),
                        (HashMap<String, String>) cardIds, true));
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Map<String, String>> loader) {
        }
    };
    /**
     * Same pattern as the memorize callback, but the map is keyed by card ID with a learn
     * direction, and the cards go to the prepare-for-test screen.
     */
    LoaderManager.LoaderCallbacks<Map<String, LearnDirection>> homeworkCardsLoader =
            new LoaderManager.LoaderCallbacks<Map<String, LearnDirection>>() {

                @NonNull
                @Override
                public Loader<Map<String, LearnDirection>> onCreateLoader(int id, @Nullable Bundle args) {
                    runOnUiThread(() -> progress.setVisibility(View.VISIBLE));
                    return new HomeworkCardsLoader(YourSubjectActivity.this, ContentDAOFactory.getCardDAO(),
                            subjectDTO.getId());
                }

                @Override
                public void onLoadFinished(@NonNull Loader<Map<String, LearnDirection>> loader,
                                           Map<String, LearnDirection> cardIds) {
                    runOnUiThread(() -> progress.setVisibility(View.GONE));
                    if (!cardIds.isEmpty()) {
                        startActivity(PrepareForTestActivity.getIntent(YourSubjectActivity.this,
                                subjectDTO.getId(), cardIds, false, true, -1));
                    }
                }

                @Override
                public void onLoaderReset(@NonNull Loader<Map<String, LearnDirection>> loader) {
                }
            };
    /**
     * Loads cards for advanced-mode test preparation. A null result changes nothing except hiding
     * the progress bar.
     */
    LoaderManager.LoaderCallbacks<Map<String, String>> mAdvancedModeCallback = new LoaderManager
            .LoaderCallbacks<Map<String, String>>() {
        @NonNull
        @Override
        public Loader<Map<String, String>> onCreateLoader(int id, @Nullable Bundle args) {
            runOnUiThread(() -> progress.setVisibility(View.VISIBLE));
            return new AdvancedModeCardsLoader(YourSubjectActivity.this, ContentDAOFactory
                    .getCardDAO(), subjectDTO.getId(), advancedMode, -1);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Map<String, String>> loader, Map<String, String>
                cardIds) {
            runOnUiThread(() -> progress.setVisibility(View.GONE));

            if (cardIds != null) {
                // An empty result means no cards are in the last phase. A Snackbar shown for 5000
                // ms offers an action that clicks the activation button programmatically, running
                // whatever click handling that view has.
                if (cardIds.isEmpty()) {
                    runOnUiThread(() -> {
                        Snackbar snackbar = Snackbar.make(mTestBookTextView,
                                R.string.msg_no_cards_in_last_phase, 5000);
                        snackbar.setAction(R.string.btn_start_advanced_mode, (view) -> mActiveCardsTextView
                                .performClick());
                        snackbar.setActionTextColor(getResources().getColor(R.color.orange));
                        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        // Up to three lines are allowed so the longer message is not cut off.
                        textView.setMaxLines(3);
                        snackbar.show();
                    });
                } else {
                    // Only the card IDs, the map's keys, are passed on; the map's values are
                    // dropped.
                    startActivity(PrepareForTestActivity.getIntent(YourSubjectActivity.this,
                            subjectDTO.getId(), new ArrayList<String>(cardIds.keySet()),
                            PracticeOption.BOTH, advancedMode, false, ""));
                }
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Map<String, String>> loader) {
        }
    };
}
