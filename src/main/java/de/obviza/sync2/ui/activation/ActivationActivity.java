/*
 * Takes the user through a set of cards one at a time before practice. For each card, the user
 * either activates it for practice or marks it as already known. When none are left, the activated
 * cards go to PrepareForTestActivity, or the homework cards are loaded instead. Cards come with
 * the intent for homework (lastUnitOrder -2) or from AdvancedModeCardsLoader. cardsMap holds the
 * pending cards, shuffledKeys orders them with the current card at its head, and activetedCards
 * collects what will be practised. Each answer updates these collections on the UI thread, queues
 * the database writes and sync on mService, then advances through animateAndShowNextCard and
 * showNextCard.
 */
package de.obviza.sync2.ui.activation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.HomeworkDao;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.HomeworkEntity;
import de.obviza.sync2.db.content.entity.PracticeStatisticsEntity;
import de.obviza.sync2.dto.ChangeReason;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.card_edit.CardEditActivity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.practice.views.QuestionAnswerView;
import de.obviza.sync2.ui.practice.views.QuestionView;
import de.obviza.sync2.ui.preparefortest.PrepareForTestActivity;
import de.obviza.sync2.ui.widgets.LearnProgressWidget;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.AnimationUtils;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@EActivity(R.layout.activity_activation)
public class ActivationActivity extends BaseSync2Activity implements NormalPracticeDialogFragment.NormalPracticeDialogListener {
    public static final String TAG = "ActivationActivity";
    /**
     * Serves both as the intent extra for the cards to activate and as the saved-state key under
     * which onSaveInstanceState stores cardsMap.
     */
    public static final String CARDS = "cards";
    /**
     * Saved-state key for activetedCards, read back in onCreate.
     */
    public static final String ACTIVATED_CARDS = "activated_cards";
    /**
     * Extra key for lastUnitOrder; the value -2 marks the homework entry, whose cards arrive in
     * the intent, while any other value makes injectExtras load cards through
     * mAdvancedModeCallback.
     */
    private static final String LAST_UNIT_ORDER = "last_unit_order";
    private static final String SUBJECT_ID = "subjectId";
    private static final String LEARN_DIRECTION = "learnDirection";
    private static final String RELENTLESS = "relentless";
    private static final String ADVANCED_MODE = "advancedMode";
    private static final String HOMEWORK = "homework";

    @ViewById(R.id.question_view)
    QuestionView questionView;

    @ViewById(R.id.progress)
    ProgressBar progress;

    @ViewById(R.id.question_answer_view)
    QuestionAnswerView questionAnswerView;
    @ViewById(R.id.learn_progress_widget)
    LearnProgressWidget phaseBar;

    /**
     * Values are the direction a card was activated in. Cards marked known through onYesClick are
     * never added, so they are not handed to practice; the bulk path in onReceiveBroadcast adds
     * every remaining card with clickedLearnDirection.
     */
    ConcurrentHashMap<String, LearnDirection> activetedCards; // cards under activation
    ConcurrentHashMap<String, String> cardsMap; // map of card ids and answer ids all cards to activate
    @Extra(SUBJECT_ID)
    String subjectId;
    /**
     * Loaded from cardDAO for the head of shuffledKeys by showNextCard; it stays null until the
     * first card has been shown.
     */
    CardEntity currentCard;
    /**
     * Direction applied to the shown card; in this class it is only ever set to
     * clickedLearnDirection, in init and onChangeDirectionClick.
     */
    LearnDirection cardActivationDirection;
    @Extra(LEARN_DIRECTION)
    LearnDirection clickedLearnDirection;
    @Extra(LAST_UNIT_ORDER)
    int lastUnitOrder;
    @Extra(RELENTLESS)
    boolean isRelentless;
    @Extra(HOMEWORK)
    boolean isHomeWork;
    int totalItemsCount; //total cards to activate
    /**
     * Display order of the pending card ids; index 0 is the card currently shown, and it is
     * removed only once that card is answered.
     */
    ArrayList<String> shuffledKeys;
    int cardsForPractice; //used for normal practice dialog
    int cardsWhichAreKnown; //used for normal practice dialog
    int screenWidth;
    private String currentKeyboard;
    /**
     * Chooses between a random batch (unit order -1) and a unit-based batch in
     * mAdvancedModeCallback, which forces it to false whenever lastUnitOrder is -1 or higher.
     */
    boolean selectRandome = true;
    CardDAO cardDAO;
    HomeworkDao homeworkDao;
    protected MenuItem editMenuItem;


    /**
     * A cached pool gives each queued task its own thread as needed, so the writes for cards
     * answered in quick succession can run at the same time.
     */
    private ExecutorService mService = Executors.newCachedThreadPool();

    private static final int REQUEST_CODE_EDIT = 0;


    /**
     * Intent for the loader-driven entry: the cards extra is stored, but because lastUnitOrder is
     * passed as given, injectExtras takes the loader branch unless it is -2.
     */
    public static Intent getIntent(Context context, String subjectId, HashMap<String, String> cards, LearnDirection learnDirection, boolean isRelentless, int lastUnitOrder) {
        return ActivationActivity_
                .intent(context).get()
                .putExtra(SUBJECT_ID, subjectId)
                .putExtra(CARDS, cards)
                .putExtra(LEARN_DIRECTION, learnDirection)
                .putExtra(RELENTLESS, isRelentless)
                .putExtra(LAST_UNIT_ORDER, lastUnitOrder);
    }

    /**
     * Intent for homework: lastUnitOrder -2 makes injectExtras copy the given cards into cardsMap
     * instead of starting the loader.
     */
    public static Intent getIntent(Context context, String subjectId, HashMap<String, String> cards, boolean isHomeWork) {
        return ActivationActivity_
                .intent(context).get()
                .putExtra(SUBJECT_ID, subjectId)
                .putExtra(CARDS, cards)
                .putExtra(HOMEWORK, isHomeWork)
                .putExtra(LAST_UNIT_ORDER, -2);
    }

    /**
     * Saved state wins over the intent. When cards were saved, injectExtras is skipped, so the
     * loader is not restarted and the restored remaining cards are shown again by init. Without a
     * saved state or an intent, the activity finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDAO();

        if (savedInstanceState != null && savedInstanceState.getSerializable(ACTIVATED_CARDS) != null) {
            activetedCards = new ConcurrentHashMap<>((Map<String, LearnDirection>) savedInstanceState.getSerializable(ACTIVATED_CARDS));
        }

        if (savedInstanceState != null && savedInstanceState.getSerializable(CARDS) != null) {
            cardsMap = new ConcurrentHashMap<String, String>((Map<String, String>) savedInstanceState.getSerializable(CARDS));
        } else if (getIntent() != null) {
            injectExtras(getIntent().getExtras());
        } else {
            finish();
        }
    }

    /**
     * Re-reads the extras whenever the intent is replaced. In the loader branch this resets
     * cardsMap and activetedCards and reloads; the homework branch only fills cardsMap when it is
     * still null.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        if (getIntent() != null) {
            injectExtras(getIntent().getExtras());
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(CARDS, cardsMap);
        outState.putSerializable(ACTIVATED_CARDS, activetedCards);

    }

    /**
     * Runs once the layout views are bound; the screen width and the default input method id read
     * here are passed on to the card views.
     */
    @AfterViews
    void init() {
        Display display = getWindowManager().getDefaultDisplay();
        currentKeyboard = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        if (clickedLearnDirection != null) {
            cardActivationDirection = clickedLearnDirection;
        } else {
            cardActivationDirection = LearnDirection.NORMAL;
            clickedLearnDirection = LearnDirection.NORMAL;
        }

        // On the loader path cardsMap is still empty here, so the total stays 0 and is set from
        // the batch size in onLoadFinished.
        if (cardsMap != null && totalItemsCount == 0) {
            this.totalItemsCount = cardsMap.size();
            setupPhaseBar();
        }
        shuffledKeys = new ArrayList<String>();
        shuffledKeysCards();
        // Only the homework intent (lastUnitOrder -2) arrives with its cards already in the
        // intent, so the first card is shown right away. A recreated activity also shows a card
        // from its restored cards. Every other entry path loads its cards in
        // mAdvancedModeCallback, and onLoadFinished shows the first card.
        if (lastUnitOrder == -2 || !cardsMap.isEmpty()) showNextCard();
    }

    /**
     * Appends to shuffledKeys rather than replacing it, so any keys still listed stay ahead of the
     * newly added ones.
     */
    private void shuffledKeysCards() {
        for (Map.Entry<String, String> entry : cardsMap.entrySet()) {
            shuffledKeys.add(entry.getKey());
        }
        // Relentless mode keeps the map's iteration order; otherwise the order is random.
        if (! isRelentless) Collections.shuffle(this.shuffledKeys);
    }

    private void setupPhaseBar() {
        phaseBar.setCardsCount(totalItemsCount);
    }

    /**
     * The edit item is visible only when a card is shown, it belongs to the signed-in user, and
     * cards remain. With no current card, ownerId is null, the equals check fails, and the item is
     * hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean isCardFromUserLib = true;
        String ownerId = (currentCard != null) ? currentCard.getOwnerId() : null;

        if (!UserManager.getInstance().getUser().getUserDnsId().equals(ownerId)) {
            isCardFromUserLib = false;
        }
        boolean noCardsExists = false;
        if (cardsMap != null && cardsMap.size() == 0) {
            noCardsExists = true;
        }

        editMenuItem.setVisible(isCardFromUserLib && !noCardsExists);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The editor result comes back through onActivityResult under REQUEST_CODE_EDIT.
     */
    protected void onEditMenuItemClicked() {
        startActivityForResult(CardEditActivity.getIntentForPracticeEdit(this, currentCard.getId(), true).putExtra("DISABLE_CONTEXT_MENU", true), REQUEST_CODE_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_EDIT: {
                // The edited card is still at the head of shuffledKeys, so showNextCard reloads
                // and shows it again with the saved changes.
                showNextCard();
            }
        }
    }

    @Click(R.id.close_pratice)
    void onClosePractice(View v) {
        onBackPressed();
    }

    /**
     * Activates the shown card: it is moved into activetedCards and out of the pending collections
     * at once, so the next card can be picked before the database work has run.
     */
    @Click(R.id.next_card)
    void onNextCardClick(final View view) {
        removeCardFromListOfActivation();

        // Database writes and sync run on the pool, off the UI thread. The task uses the card
        // and direction captured when it was queued.
        final CardEntity activatedCard = currentCard;
        final LearnDirection activatedDirection = cardActivationDirection;
        mService.execute(new Runnable() {
            public void run() {
                // For homework only the homework record is updated (memorize off, new modified
                // time) and synced; any exception there is dropped, and the subject and statistics
                // updates below still run.
                if (isHomeWork) {
                    // get homeWorkEntity
                    HomeworkEntity homeworkEntity = homeworkDao.getHomeworkByCardId(activatedCard.getId());
                    if (homeworkEntity != null) {
                        try {
                            homeworkEntity.setMemorize(false);
                            homeworkEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
                            homeworkDao.createOrUpdateSilent(homeworkEntity);
                            SyncService.syncOneItem(homeworkEntity, OperationType.CREATE_UPDATE);
                        } catch (Exception e) {

                        }
                    }
                } else {
                    // Receives the live cardsMap and shuffledKeys, which the UI thread keeps
                    // changing while this task runs.
                    cardDAO.updateActivationSingle(activatedCard, activatedDirection, cardsMap, shuffledKeys);
                }
                // Marks the subject as practised now and syncs its metadata for every activated
                // card, homework or not.
                ContentDAOFactory.getSubjectMetadataDAO().updateLastPracticedDate(subjectId, SystemDate.getCurrentDate().getTime());
                SyncService.syncOneItem(ContentDAOFactory.getSubjectMetadataDAO().getById(subjectId), OperationType.CREATE_UPDATE);
                // Records an ACTIVATED statistics entry for the card, stamped with the device
                // clock, and syncs it.
                PracticeStatisticsEntity card = new PracticeStatisticsEntity(activatedCard.getCardId(), ChangeReason.ACTIVATED, System.currentTimeMillis(), 0, false);
                ContentDAOFactory.getPracticeStatisticsDao().createOrUpdate(card);
                SyncService.syncOneItem(card, OperationType.CREATE_UPDATE, false);
            }
        });

        // Runs right after queuing; it may replace currentCard through showNextCard, which is why
        // the task above uses its captured copy.
        animateAndShowNextCard(view);
    }

    /**
     * Counts cards sent to practice; the dialog appears only when the count reaches exactly 5, so
     * later taps do not show it again.
     */
    void onNoClick(View view) {
        cardsForPractice++;
        onNextCardClick(view);
        if (cardsForPractice == 5) {
            showNormalPracticeDialogFragment(false);

        }
    }

    private void showNormalPracticeDialogFragment(final boolean isBecauseOfRelentless) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        NormalPracticeDialogFragment.newInstance(cardsForPractice, cardsWhichAreKnown, subjectId, isBecauseOfRelentless).show(ft, NormalPracticeDialogFragment.TAG);
    }

    /**
     * Marks the card as known: it leaves cardsMap and shuffledKeys but is not added to
     * activetedCards, and activateCardAndSetMaxPhase runs in the background with the captured card
     * and direction.
     */
    void onYesClick(final View view) {
        cardsMap.remove(currentCard.getId()); //remove entry from the cardsMap
        for (Iterator<String> iter = shuffledKeys.iterator(); iter.hasNext(); ) {
            if (currentCard.getId().equals(iter.next())) {
                iter.remove();
            }
        }
        final CardEntity knownCard = currentCard;
        final LearnDirection knownDirection = cardActivationDirection;
        mService.execute(new Runnable() {
            public void run() {
                cardDAO.activateCardAndSetMaxPhase(knownCard, knownDirection);
            }
        });

        cardsWhichAreKnown++;
        animateAndShowNextCard(view);
    }

    /**
     * Must run before showNextCard, because showNextCard picks the head of shuffledKeys and would
     * otherwise show the same card again.
     */
    private void removeCardFromListOfActivation() {
        activetedCards.put(currentCard.getId(), cardActivationDirection);
        cardsMap.remove(currentCard.getId()); //remove entry from the cardsMap
        // The loop checks the whole list, so every occurrence of the card id is removed, not just
        // the first.
        for (Iterator<String> iter = shuffledKeys.iterator(); iter.hasNext(); ) {
            if (currentCard.getId().equals(iter.next())) {
                iter.remove();
            }
        }
    }

    /**
     * When no cards remain, relentless mode shows the dialog. Otherwise practice starts after a
     * 1000 ms pause with the progress bar visible. If cards remain, the answer view flips and the
     * next card is loaded.
     */
    private void animateAndShowNextCard(final View view) {
        if (cardsMap.size() == 0 && isRelentless) {
            showNormalPracticeDialogFragment(true);
        } else if (cardsMap.size() == 0) {
            phaseBar.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            questionAnswerView.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPractice();
                    ActivationActivity.this.overridePendingTransition(R.anim.bottom_up, R.anim.bottom_down);
                }
            }, 1000);
        } else {
            // The flip uses the same view as source and target; only its end callback matters
            // here, re-enabling the button that was tapped.
            AnimationUtils.flipChangeAnimation(questionAnswerView, questionAnswerView, 250L, new AnimationUtils.SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    super.onAnimationEnd(animation);
                    view.setEnabled(true);
                }
            });
            showNextCard();
        }
    }

    /**
     * Cycles NORMAL to OPPOSITE to BOTH and back to NORMAL, then redraws the current card in the
     * new direction without moving to another card.
     */
    void onChangeDirectionClick(View view) {
        switch (clickedLearnDirection) {
            case NORMAL:
                clickedLearnDirection = LearnDirection.OPPOSITE;
                break;
            case OPPOSITE:
                clickedLearnDirection = LearnDirection.BOTH;
                break;
            case BOTH:
                clickedLearnDirection = LearnDirection.NORMAL;
                break;
        }
        cardActivationDirection = clickedLearnDirection;
        showQuestionAnswerView(false);

    }

    @Click(R.id.show_answer)
    void showAnswerClick(View view) {
        showQuestionAnswerView(false);
    }

    /**
     * Decides where the cards come from. An intent with lastUnitOrder other than -2 gets fresh
     * empty maps and a restarted card loader. Otherwise the serialized cards extra is copied into
     * cardsMap, and the activity finishes if that copy throws.
     */
    private void injectExtras(Bundle bundle) {

        if (bundle != null && bundle.containsKey(LAST_UNIT_ORDER) && bundle.getInt(LAST_UNIT_ORDER) != -2) {

            cardsMap = new ConcurrentHashMap<String, String>();
            activetedCards = new ConcurrentHashMap<>();

            getSupportLoaderManager().restartLoader(R.id.advanced_mode_loader, null, mAdvancedModeCallback);
        } else {
            // The null check means cards already present, such as restored ones, are never
            // overwritten by the intent.
            if (bundle != null && cardsMap == null && bundle.containsKey(CARDS)) {
                cardsMap = new ConcurrentHashMap<String, String>();
                activetedCards = new ConcurrentHashMap<>();
                try {
                    cardsMap.putAll((Map<String, String>) bundle.getSerializable(CARDS));
                } catch (Exception e) {
                    finish();
                }
            }
        }
    }

    private void initDAO() {
        cardDAO = ContentDAOFactory.getCardDAO();
        homeworkDao = ContentDAOFactory.getHomeworkDao();
    }

    /**
     * A true argument starts the card on the question side; false shows the answer side, in
     * ADVANCED mode for relentless and ACTIVATION mode otherwise.
     */
    private void showQuestionAnswerView(boolean isBecauseOfRelentless) {
        if (isBecauseOfRelentless) {
            showQuestionView();
        } else {
            if (isRelentless) {
                questionView.setVisibility(View.GONE);
                questionAnswerView.setVisibility(View.VISIBLE);
                questionAnswerView.setup(QuestionAnswerView.Mode.ADVANCED, currentCard, cardActivationDirection, "", screenWidth, this, null, true, false, false);
            } else {
                questionView.setVisibility(View.GONE);
                questionAnswerView.setVisibility(View.VISIBLE);
                questionAnswerView.setup(QuestionAnswerView.Mode.ACTIVATION, currentCard, cardActivationDirection, "", screenWidth, this, null, isRelentless, false, false);
            }
        }
        if (isHomeWork) {
            questionAnswerView.hideLearnDirection();
        }
    }

    /**
     * Shows the card at the head of shuffledKeys, or ends the round when nothing is pending. On an
     * SQLException the error is reported to Crashlytics and the view stays as it was; the menu is
     * refreshed in every case.
     */
    private void showNextCard() {
        try {

            if (cardsMap.size() == 0 && isRelentless) {
                showNormalPracticeDialogFragment(true);
            } else if (cardsMap.size() == 0) {
                questionAnswerView.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPractice();
                    }
                }, 1000);

            } else {
                // Keys whose card no longer exists in the database are dropped from shuffledKeys
                // but stay in cardsMap, so cardsMap can be non-empty while no card is left to
                // show.
                if (!shuffledKeys.isEmpty()) {
                    while (shuffledKeys.size() > 0) {
                        currentCard = cardDAO.queryForId(shuffledKeys.get(0));
                        if (currentCard != null) break;
                        shuffledKeys.remove(0);
                    }
                }
                // Reached when every listed key was missing, or when the list was empty with
                // currentCard left unchanged; either way the round ends with startPractice.
                if (shuffledKeys.isEmpty()) {
                    startPractice();
                    return;
                }
                // The second argument is the number handled so far: with 10 cards in total and 3
                // still in cardsMap, it passes 10 and 7.
                phaseBar.setCardProgress(totalItemsCount, totalItemsCount - cardsMap.size());
                highlightPhase(0);
                // In relentless mode each card first appears as a question through
                // showQuestionView; otherwise its answer side is shown at once.
                showQuestionAnswerView(isRelentless);
            }
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Flips from the answer view to the question view over 300 ms; the answer view's buttons are
     * disabled while the flip runs.
     */
    private void showQuestionView() {
        AnimationUtils.flipChangeAnimation(questionAnswerView, questionView, 300L, new AnimationUtils.SimpleAnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                super.onAnimationStart(animation);
                questionAnswerView.setButtonEnable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                questionAnswerView.setButtonEnable(true);
            }
        });
        questionView.setup(currentCard, null, cardsMap.size(), cardActivationDirection, false, screenWidth, null, currentKeyboard, isRelentless);
    }

    private void highlightPhase(int phaseNum) {
        phaseBar.setNextPhase(phaseNum);
    }

    /**
     * Relentless mode always shows the practice dialog instead of leaving. With no cards left, or
     * for homework, it goes home. Otherwise it asks whether to activate the remaining cards.
     */
    @Override
    public void onBackPressed() {
        if (isRelentless) {
            showNormalPracticeDialogFragment(false);
        } else if (cardsMap.isEmpty()) {
            closeAndGoToHome();
        } else {
            if (isHomeWork) {
                closeAndGoToHome();
            } else {
                activateRestOfCardsDialog();
            }
        }
    }

    private void activateRestOfCardsDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The positive button carries the btn_no_activate label and goes home; the negative one
        // carries btn_yes_activate and starts bulk activation, which ends in the "action_activate"
        // broadcast handled in onReceiveBroadcast.
        alertDialog.setCancelable(true)
                .setTitle(R.string.title_activate_cards_and_start_practice)
                .setMessage(getString(R.string.text_activate_cards_and_start_practice, cardsMap.size()))
                .setPositiveButton(R.string.btn_no_activate,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                logAmplitudeEvent(false);
                                dialog.dismiss();
                                closeAndGoToHome();
                            }
                        })
                .setNegativeButton(R.string.btn_yes_activate,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                questionAnswerView.setVisibility(View.GONE);
                                showProgressForTask("activation");
                                // Calling keySet through AbstractMap binds to the Set-returning
                                // signature rather than ConcurrentHashMap's KeySetView one.
                                ActivationIntentService_
                                        .intent(ActivationActivity.this)
                                        .activateCards(new ArrayList<>(((AbstractMap<String, String>) cardsMap).keySet()), clickedLearnDirection)
                                        .start();
                                logAmplitudeEvent(true);
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * REORDER_TO_FRONT brings an existing HomeActivity in the task to the front instead of
     * stacking a new one.
     */
    private void closeAndGoToHome() {
        finish();
        startActivity(HomeActivity.getIntent(this)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    private void logAmplitudeEvent(boolean activate) {
        // Logged only while the per-user "firstPractice" preference is true (the default when
        // unset); the counts sent are the remaining cards and the total minus the remaining ones.
        if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "firstPractice" + UserManager.getInstance().getUser().getEmail(), true)) {
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_cancel_first_practice), null, AmplitudeEventHelper.setCancelFirstPracticeParams(cardsMap.size(), totalItemsCount - cardsMap.size(), activate ? "activate_rest_and_go_to_practice" : "finish_activation_and_go_to_learn_centre", "activation"));
        }
    }

    /**
     * Outside homework, the activated cards go to PrepareForTestActivity with unit order -1 and
     * this activity finishes. For homework, the homework cards loader runs instead and starts
     * practice itself.
     */
    private void startPractice() {
        if (!isHomeWork) {
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_start_practice_A), null, AmplitudeEventHelper.setStartPracticeParams(activetedCards.size(), "practice", true, "", "", true));
            startActivity(PrepareForTestActivity.getIntent(this, subjectId, activetedCards, isRelentless, false, -1));
            finish();
        } else {
            getSupportLoaderManager().restartLoader(R.id.homework_cards_loader, null, homeworkCardsLoader);
        }
    }

    @Override
    public void onMoreCardsClick(final int cardsSelectionOption) {
        if (cardsMap.size() == 0) {
            switch (cardsSelectionOption) {
                case 1:
                    selectRandome = true;
                    getSupportLoaderManager().restartLoader(R.id.advanced_mode_loader, null, mAdvancedModeCallback);
                    break;
                case 2:
                    startActivity(UnitListActivity
                            .getIntent(ActivationActivity.this, subjectId, false, isRelentless));

                    finish();
                    break;

                case 3:
                    selectRandome = false;
                    getSupportLoaderManager().restartLoader(R.id.advanced_mode_loader, null, mAdvancedModeCallback);
                    break;
            }
        }
    }

    @Override
    public void onNormalPracticeClick() {
        finish();

        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_start_practice_A), null, AmplitudeEventHelper.setStartPracticeParams(activetedCards.size(), "practice", true, "", "", true));
        startActivity(PrepareForTestActivity.getIntent(this, subjectId, activetedCards, isRelentless, false, currentCard.getUnit().getOrder()));
    }


    /**
     * Loads a new batch of cards as a map keyed by card id, then refills cardsMap and shows the
     * first card.
     */
    LoaderManager.LoaderCallbacks<Map<String, String>> mAdvancedModeCallback = new LoaderManager.LoaderCallbacks<Map<String, String>>() {

        @Override
        public Loader<Map<String, String>> onCreateLoader(int id, Bundle args) {
            // progress may not be bound yet when the loader is created from onCreate, hence the
            // null check.
            runOnUiThread(() -> {
                if (ActivationActivity.this.progress != null) {
                    ActivationActivity.this.progress.setVisibility(View.VISIBLE);
                }
            });
            // Together with the next check, this forces the unit-based pick for any lastUnitOrder
            // of -1 or higher, so only -2 honours the random choice. For example, lastUnitOrder 4
            // always loads with 4, and -1 loads with -1, as the random branch also does.
            if (ActivationActivity.this.lastUnitOrder != -2 && ActivationActivity.this.lastUnitOrder > -1) {

                selectRandome = false;
            }
            if (ActivationActivity.this.lastUnitOrder != -2 && ActivationActivity.this.lastUnitOrder == -1) {

                selectRandome = false;
            }
            if (selectRandome) {
                return new AdvancedModeCardsLoader(ActivationActivity.this, cardDAO, subjectId, false, -1);
            } else {
                try {
                    // For homework the unit comes from the last shown card: a card in unit 2 gives
                    // 2. If there is no current card or unit, the NullPointerException is caught
                    // and unit 0 is used.
                    return new AdvancedModeCardsLoader(ActivationActivity.this, cardDAO, subjectId, false, lastUnitOrder == -2 ? currentCard.getUnit().getOrder() : lastUnitOrder);
                } catch (NullPointerException nul) {
                    return new AdvancedModeCardsLoader(ActivationActivity.this, cardDAO, subjectId, false, 0);
                }
            }

        }

        @Override
        public void onLoadFinished(Loader<Map<String, String>> loader, final Map<String, String> data) {
            runOnUiThread(() -> ActivationActivity.this.progress.setVisibility(View.GONE));
            if (data == null) {
                return;
            }
            // An empty batch means nothing is left to activate, so a message is shown and the
            // activity finishes.
            if (data.size() == 0) {
                Toast.makeText(ApplicationTrainer.getAppContext(), R.string.msg_no_cards_for_assessment, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // The new batch replaces cardsMap, while activetedCards keeps what was already
            // activated, so earlier cards still reach practice.
            cardsMap = new ConcurrentHashMap<String, String>(data);
            if (activetedCards == null) activetedCards = new ConcurrentHashMap<>();
            shuffledKeysCards();
            // showNextCard runs before totalItemsCount is updated, so the call below corrects the
            // bar to the new batch; a batch of 8 ends at 8 total and 0 done.
            runOnUiThread(() -> {
                showNextCard();
                totalItemsCount = data.size();
                phaseBar.setCardProgress(totalItemsCount, totalItemsCount - cardsMap.size());

            });
        }

        @Override
        public void onLoaderReset(Loader<Map<String, String>> loader) {

        }
    };


    /**
     * Loads the homework cards with their directions once the homework round is finished, and
     * starts practice with them.
     */
    LoaderManager.LoaderCallbacks<Map<String, LearnDirection>> homeworkCardsLoader = new LoaderManager.LoaderCallbacks<Map<String, LearnDirection>>() {
        @Override
        public Loader<Map<String, LearnDirection>> onCreateLoader(final int i, final Bundle bundle) {
            runOnUiThread(() -> progress.setVisibility(View.VISIBLE));
            return new HomeworkCardsLoader(ActivationActivity.this, ContentDAOFactory.getCardDAO(), subjectId);
        }

        @Override
        public void onLoadFinished(Loader<Map<String, LearnDirection>> loader, final Map<String, LearnDirection> data) {
            runOnUiThread(() -> progress.setVisibility(View.GONE));
            // With no homework cards loaded nothing starts, and the activity stays open with the
            // progress bar hidden.
            if (!data.isEmpty())
                startActivity(PrepareForTestActivity.getIntent(ActivationActivity.this, ActivationActivity.this.subjectId, data, false, true, -1));
        }

        @Override
        public void onLoaderReset(Loader<Map<String, LearnDirection>> loader) {

        }
    };

    /**
     * Adds the action sent when bulk activation completes to the base filter.
     */
    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = super.getIntentFilter();
        intentFilter.addAction("action_activate");
        return intentFilter;
    }

    /**
     * On bulk activation completing, every card still in cardsMap is recorded as activated with
     * clickedLearnDirection before practice starts. finish() only schedules closing, so
     * startPractice still runs afterwards.
     */
    @Override
    public void onReceiveBroadcast(final Context context, final Intent intent) {
        super.onReceiveBroadcast(context, intent);
        switch (intent.getAction()) {
            case "action_activate": {
                hidePopupProgress();
                finish();
                final Iterator it = ((AbstractMap<String, String>) cardsMap).keySet().iterator();
                while (it.hasNext()) {
                    activetedCards.put((String) it.next(), clickedLearnDirection);
                }
                startPractice();
                break;
            }
        }
    }
}
