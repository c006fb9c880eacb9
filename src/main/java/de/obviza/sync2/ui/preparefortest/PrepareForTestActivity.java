/*
 * Runs a card-practice session. The static getIntent builders turn card ids into a shuffled list
 * of Model entries, one per card and direction. The activity then shows the head of cardModels,
 * judges the typed or self-rated answer, changes the phase of due cards, saves and syncs progress
 * and history, and requeues wrongly answered cards further down. alreadyDecreasedPhaseMap pins a
 * card's phase once it has changed, so later laps leave it alone. showNextCard must set
 * currentCard and currentCardModel before any answer handler runs, and an empty queue ends in
 * PracticeFinalActivity.
 */
package de.obviza.sync2.ui.preparefortest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.work.OneTimeWorkRequest;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import de.wellalor.Wellalor;
import de.obviza.freeversion.beta.R;
import de.obviza.shared.data.util.ACL;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.ActivationDAO;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.HomeworkDao;
import de.obviza.sync2.db.content.dao.LearningProgressDAO;
import de.obviza.sync2.db.content.dao.PhaseDAO;
import de.obviza.sync2.db.content.dao.PracticeWarningDao;
import de.obviza.sync2.db.content.entity.ActivationEntity;
import de.obviza.sync2.db.content.entity.AnnotationEntity;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.CardHistoryEntryEntity;
import de.obviza.sync2.db.content.entity.CardMetadataEntity;
import de.obviza.sync2.db.content.entity.HomeworkEntity;
import de.obviza.sync2.db.content.entity.LearningProgressEntity;
import de.obviza.sync2.db.content.entity.PhaseEntity;
import de.obviza.sync2.db.content.entity.PracticeStatisticsEntity;
import de.obviza.sync2.db.content.entity.PracticeWarningEntity;
import de.obviza.sync2.dto.CardHistoryEntry;
import de.obviza.sync2.dto.ChangeReason;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.service.workers.UnitSendWorker;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.base.dialogs.DeleteAnnotationDialog;
import de.obviza.sync2.ui.base.dialogs.EditAnnotationDialog;
import de.obviza.sync2.ui.card_edit.CardEditActivity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.play.game_2048.GameHelper;
import de.obviza.sync2.ui.practice.AnnotationListener;
import de.obviza.sync2.ui.practice.CardSide;
import de.obviza.sync2.ui.practice.FinishFirstPracticeDialog;
import de.obviza.sync2.ui.practice.PhaseProgressActivity_;
import de.obviza.sync2.ui.practice.PracticeFinalActivity;
import de.obviza.sync2.ui.practice.PracticeState;
import de.obviza.sync2.ui.practice.PracticedEntry;
import de.obviza.sync2.ui.practice.phase_tutorial.PhaseLoader;
import de.obviza.sync2.ui.practice.views.QuestionAnswerView;
import de.obviza.sync2.ui.practice.views.QuestionView;
import de.obviza.sync2.ui.practice.warning.PracticeCardCounter;
import de.obviza.sync2.ui.practice.warning.WarningCollector;
import de.obviza.sync2.ui.widgets.LearnProgressWidget;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.AnimationUtils;
import de.obviza.util.ArrayUtils;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

public class PrepareForTestActivity extends BaseSync2Activity implements TextView.OnEditorActionListener, AnnotationListener, EditAnnotationDialog.EditAnnotationCallback, DeleteAnnotationDialog.ConfirmationCallback {

    public static final String TAG = "PracticeActivity";
    public static final String ADVANCED_MODE = "advanced_mode";
    public static final String SUBJECT_ID = "subject_id";
    public static final String TOTAL_CARDS = "total_cards";
    public static final String WRONG_ANSWERS = "wrong_answers";
    private static final int REQUEST_CODE_EDIT = 0;
    public static final String LAST_UNIT_ORDER = "last_unit_order";
    public static final String HOMEWORK = "homework";
    /**
     * Static, so the work request prepared by the most recent getIntent call is the one
     * showFinishView starts, whichever instance reaches the finish. When setup throws, it keeps
     * its earlier value.
     */
    private static OneTimeWorkRequest lastUnitRequest;
    /**
     * Queue of remaining entries. Index 0 holds the card on screen, and it is removed only once
     * the answer has been processed, so the handlers can still inspect it (onMarkAsCorrect reads
     * its lap).
     */
    ArrayList<Model> cardModels;
    /**
     * Size of cardModels at the first init. Progress is this minus the remaining count, so 10
     * total with 4 left shows 6 done.
     */
    int totalItemsCount;
    /**
     * Key is card id plus direction name; the value keeps direction, original phase and new phase.
     * An entry means the phase for that card and direction has already changed this session, so
     * later wrong answers don't lower it again and showNextCard restores those phases when the
     * card returns. Undo removes the entry, and so does a right answer outside retype.
     */
    HashMap<String, PracticedEntry> alreadyDecreasedPhaseMap = new HashMap<>();
    /**
     * Phases delivered by the loader. showPhaseTour sets a phase's number to -1 once its tour has
     * run, so each phase's tour opens at most once per session.
     */
    ArrayList<PhaseEntity> phaseTour = new ArrayList<>();
    Model currentCardModel;
    Model previousCardModel;
    PracticeOption option;
    ActivationDAO activationDAO;
    CardDAO cardDAO;
    LearningProgressDAO learningProgressDAO;
    CardEntity currentCard;
    boolean retype;
    PhaseDAO phaseDAO;
    HomeworkDao homeworkDao;
    /**
     * Wrong attempts on the current card. The second one puts the card into wrongCards, and any
     * value above 1 makes a self-rated right answer go through the retype path.
     */
    int countOfWrongAnswers;
    /**
     * Set on return from the phase tour, so the next showNextCard shows the stored phase of the
     * next card instead of a new phase.
     */
    boolean fromPhaseTour;
    Random random;
    int screenWidth;
    /**
     * Last submitted answer text. showNextCard clears it for each card; it feeds history entries
     * and the length recorded in statistics.
     */
    String userInputString;
    /**
     * Keys are card id plus direction toString. Its size is sent as the wrong-answer count, so a
     * card missed several times in one direction counts once.
     */
    HashSet<String> wrongCards = new HashSet<>();
    boolean isTest;
    String testId;
    /**
     * init re-applies this, so a fresh start begins by scheduling the first card.
     */
    PracticeState practiceState = PracticeState.SHOW_NEXT_CARD;
    LearnProgressWidget phaseBar;
    boolean ignoreWarningTyping;
    View progressBar;
    UserEntity user;
    InputMethodManager inputMethodManager;
    /**
     * Tags every history entry of this run. It is generated only when the activity starts without
     * saved state.
     */
    String practiceSessionId;
    @ViewById(R.id.root)
    ViewGroup rootView;
    @ViewById(R.id.v_question)
    QuestionView questionView;
    @ViewById(R.id.v_question_answer)
    QuestionAnswerView questionAnswerView;
    @ViewById(R.id.view_next)
    View nextButton;
    @Extra(SUBJECT_ID)
    String subjectId;
    @Extra(ADVANCED_MODE)
    boolean advancedMode;
    @Extra(HOMEWORK)
    boolean isHomework;
    @Extra(LAST_UNIT_ORDER)
    Integer lastUnitOrder;
    private boolean inputEnabled;
    private int warningCount;
    /**
     * Per-user daily count of shown answers, kept in shared preferences. Warning streaks start to
     * grow only after 200 cards in a day.
     */
    private PracticeCardCounter practiceCardCounter;
    /**
     * Tracks streaks of right answers per input mode; wrong answers reset the streak.
     */
    private WarningCollector warningCollector;
    private PracticeWarningDao warningDao;
    private String currentKeyboard;
    private boolean animationEnded = true;
    private boolean ignoreCase;

    /**
     * Builds the launch intent for a fixed direction option. Ids are shuffled, each card is loaded
     * to get the learning-progress id of the chosen side, and the upload work for the card ids is
     * prepared before the intent is returned. A card is skipped when the option matches none of
     * the three branches.
     */
    public static Intent getIntent(Context context, String subjectId, ArrayList<String> cardsIds, PracticeOption option, boolean advancedMode, boolean isTest, String testId) {
        cardsIds = ArrayUtils.shuffleArray(cardsIds);
        ArrayList<Model> models = new ArrayList<>();
        for (String cardId : cardsIds) {
            CardEntity cardEntity = ContentDAOFactory.getCardDAO().getById(cardId);
            if (option.equals(PracticeOption.ORIGINAL)) {
                models.add(new Model(cardId, cardEntity.getQuestionAnswerIdNormal(), LearnDirection.NORMAL));
            } else if (option.equals(PracticeOption.OPPOSITE)) {
                models.add(new Model(cardId, cardEntity.getQuestionAnswerIdOpposite(), LearnDirection.OPPOSITE));
            } else if (option.equals(PracticeOption.BOTH)) {
                // For BOTH the normal entry goes to the front and the opposite one to the end, so
                // every normal entry precedes every opposite one. Shuffled ids a, b give b-normal,
                // a-normal, a-opposite, b-opposite.
                models.add(0, new Model(cardId, cardEntity.getQuestionAnswerIdNormal(), LearnDirection.NORMAL));
                models.add(new Model(cardId, cardEntity.getQuestionAnswerIdOpposite(), LearnDirection.OPPOSITE));
            }
        }
        saveCardsIdes(models);
        return PrepareForTestActivity_.intent(context).get()
                .putExtra(SUBJECT_ID, subjectId)
                .putParcelableArrayListExtra("model", models)
                .putExtra("option", option)
                .putExtra("isTest", isTest)
                .putExtra("testId", testId)
                .putExtra(ADVANCED_MODE, advancedMode);
    }

    /**
     * Works like the option-based builder, but the direction comes per card from the map. It
     * passes the advanced, homework and last-unit-order extras instead of option and test data.
     */
    public static Intent getIntent(Context context, String subjectId, Map<String, LearnDirection> cardsIds, boolean ycnModePractice, boolean isHomework, Integer lastUnitOrder) {
        ArrayList<Model> models = new ArrayList<>();
        List<String> keys = new ArrayList<>(cardsIds.keySet());
        // Map keys are copied and shuffled, so each run presents the cards in a different order.
        Collections.shuffle(keys);
        for (String cardId : keys) {
            CardEntity cardEntity = ContentDAOFactory.getCardDAO().getById(cardId);
            if (cardsIds.get(cardId).equals(LearnDirection.NORMAL)) {
                models.add(new Model(cardId, cardEntity.getQuestionAnswerIdNormal(), LearnDirection.NORMAL));
            } else if (cardsIds.get(cardId).equals(LearnDirection.OPPOSITE)) {
                models.add(new Model(cardId, cardEntity.getQuestionAnswerIdOpposite(), LearnDirection.OPPOSITE));
            } else if (cardsIds.get(cardId).equals(LearnDirection.BOTH)) {
                // BOTH entries follow the same front/back split as in the option-based builder.
                models.add(0, new Model(cardId, cardEntity.getQuestionAnswerIdNormal(), LearnDirection.NORMAL));
                models.add(new Model(cardId, cardEntity.getQuestionAnswerIdOpposite(), LearnDirection.OPPOSITE));
            }
        }
        saveCardsIdes(models);
        return PrepareForTestActivity_.intent(context).get()
                .putExtra(SUBJECT_ID, subjectId)
                .putParcelableArrayListExtra("model", models)
                .putExtra(ADVANCED_MODE, ycnModePractice)
                .putExtra(HOMEWORK, isHomework)
                .putExtra(LAST_UNIT_ORDER, lastUnitOrder);
    }

    /**
     * Collects the card id of each entry, so a card practiced in both directions appears twice,
     * and prepares the upload work for the current user. The work is started only in
     * showFinishView.
     */
    private static void saveCardsIdes(ArrayList<Model> models) {
        List<String> cardIds = new ArrayList<>();
        for (Model model : models) {
            cardIds.add(model.getCardId());
        }
        try {
            // Any exception here is only recorded to Crashlytics; the intent is still built and
            // the session starts.
            lastUnitRequest = UnitSendWorker.setupWork(UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()), cardIds);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        ignoreCase = (Boolean) Preferences.IGNORE_CASE.getValue(ApplicationTrainer.getAppContext());
        user = UserManager.getInstance().getUser();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (savedInstanceState == null) {
            practiceSessionId = UUID.randomUUID().toString();
        }
        initDAO();
        inputEnabled = (Boolean) Preferences.INPUT_ENABLED.getValue(getApplicationContext());
        random = new Random();
        // Loads the phase list in the background. Until it arrives phaseTour stays empty, so no
        // phase tour can open.
        getSupportLoaderManager().initLoader(R.id.phase_tour_loader_test, null, phaseLoaderCallbacks);
        // The counter key is per user. A counter stored on an earlier day is reset to the current
        // time and zero cards, so 150 cards from yesterday become 0 today.
        practiceCardCounter = SharedPreferencesUtils.getUserPracticeCardCounter(this, "cards_practiced_today" + user.getUserDnsId());
        if (practiceCardCounter != null) {
            if (!DateUtil.isSameDay(practiceCardCounter.getTime(), System.currentTimeMillis())) {
                practiceCardCounter.setTime(System.currentTimeMillis());
                practiceCardCounter.setPracticedCards(0);
            }
        } else {
            practiceCardCounter = new PracticeCardCounter();
        }
        warningCollector = new WarningCollector();
        // Warnings already issued. handleWarnings continues from this number to pick the next
        // message.
        warningCount = warningDao.getWarningCount();
    }

    private void initDAO() {
        cardDAO = ContentDAOFactory.getCardDAO();
        learningProgressDAO = ContentDAOFactory.getLearningProgressDAO();
        activationDAO = ContentDAOFactory.getActivationDAO();
        phaseDAO = ContentDAOFactory.getPhaseDAO();
        homeworkDao = ContentDAOFactory.getHomeworkDao();
        warningDao = ContentDAOFactory.getPracticeWarningDao();
    }

    /**
     * Runs once the views are bound. totalItemsCount is set only while it is still 0, so a second
     * run keeps the original total and the phase bar's card count.
     */
    @AfterViews
    void init() {
        progressBar.setVisibility(View.GONE);
        Display display = getWindowManager().getDefaultDisplay();
        currentKeyboard = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // Screens at or below high density get a different logo scale in the answer view.
        if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            questionAnswerView.scaleTypeForPublisherLogoOnSmallScreen();
        }
        questionView.getInputAnswerEditText().setOnEditorActionListener(this);
        if (cardModels != null && totalItemsCount == 0) {
            totalItemsCount = cardModels.size();
            setupPhaseBar();
        }
        // Re-applies the current state. On a fresh start that is SHOW_NEXT_CARD, which loads the
        // head card after a short delay.
        setState(practiceState);
    }

    void onPhaseBarClick(final View view) {
        questionAnswerView.hideAdditionalOptions();
    }

    void onBackToStartClick() {
        startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Request code 1001 is the phase tour: it resumes the right-answer path that startPhaseTour
     * interrupted. Any other result, such as the card editor with code 0, reloads the head card
     * after 500 ms and shows its answer side directly. Clearing currentCardModel first keeps
     * previousCardModel pointing at the card before it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            fromPhaseTour = true;
            processWrongUsualWorkflow(false);
        } else {
            new Handler().postDelayed(() -> {
                currentCardModel = null;
                showNextCard(false);
            }, 500);
        }
    }

    @Override
    public boolean onEditorAction(final TextView textView, int actionId, KeyEvent event) {
        if (textView.getId() == R.id.input_answer) {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == KeyEvent.KEYCODE_UNKNOWN) {
                onEnterClick(textView.getText().toString());
            }
        }
        return false;
    }

    /**
     * Judges a typed answer. A wrong answer lowers the phase at once when the card is due, or sits
     * at the top phase in advanced mode, and has not been changed yet; then the answer side is
     * shown. With the accelerate preference on, a right answer skips the answer side and goes
     * straight to processRightAnswer.
     */
    private void onEnterClick(final String userInputString) {
        inputMethodManager.hideSoftInputFromWindow(questionView.getWindowToken(), 0);
        this.userInputString = userInputString;
        boolean studentAnswerCorrect;
        studentAnswerCorrect = isStudentAnswerCorrect(userInputString);
        // Lets processRightAnswer reset the typing warning streak only for answers that were typed
        // correctly.
        ignoreWarningTyping = studentAnswerCorrect;
        if (!studentAnswerCorrect) {
            countOfWrongAnswers++;
            // Only a repeated miss counts the card as wrong here; after a first miss the answer
            // can still be accepted as correct.
            if (countOfWrongAnswers > 1) {
                wrongCards.add(currentCard.getId() + currentCard.getCurrentCardLearnDirection().toString());
            }
            LearningProgressEntity learningEntry = learningProgressDAO.getLearningProgress(currentCard.getQuestionAnswerIdByLD(currentCardModel.getLearnDirection()));
            ActivationEntity activationEntry = ContentDAOFactory.getActivationDAO().getActivation(currentCard, currentCardModel.getLearnDirection());
            // For example, a card at the maximum phase in advanced mode is lowered even when it is
            // not due. Recording it in the map keeps a later wrong answer or retype from lowering
            // it twice.
            if ((isDue(learningEntry, activationEntry) || (advancedMode &&
                    currentCard.getOriginalCardPhase() == phaseDAO.getMaxPhase().getNumber()))
                    && !alreadyDecreasedPhaseMap.containsKey(currentCard.getId() + currentCardModel.learnDirection.name())) {
                decreasePhase();
                alreadyDecreasedPhaseMap.put(currentCard.getId() + currentCardModel.learnDirection.name(), new PracticedEntry(currentCard.getCurrentCardLearnDirection(), currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase()));
                saveChanges(CardHistoryEntry.Type.NORMAL, this.userInputString, currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
                storePracticeStatistic(currentCard.getNewCardPhase() > currentCard.getOriginalCardPhase(), false);
                phaseBar.updatePhase(currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
            }
        }
        // Without the accelerate preference, right and wrong answers alike go to the answer side,
        // where the user confirms.
        if (!(Boolean) Preferences.ACCELERATE_PRACTICE.getValue(getApplicationContext())) {
            setState(PracticeState.SHOW_ANSWER);
        } else if (studentAnswerCorrect) {
            // A card whose phase has already changed this session is processed without being
            // raised again.
            if (alreadyDecreasedPhaseMap.containsKey(currentCard.getId() + currentCardModel.learnDirection.name())) {
                processRightAnswer(CardHistoryEntry.Type.NORMAL, this.userInputString, retype, true);
            } else {
                increasePhase();
                if ((Boolean) Preferences.ACCELERATE_PRACTICE.getValue(getApplicationContext())) {
                    processRightAnswer(CardHistoryEntry.Type.NORMAL, this.userInputString, retype, true);
                } else {
                    processRightAnswer(CardHistoryEntry.Type.NORMAL, this.userInputString, retype, false);
                }
            }
        } else {
            setState(PracticeState.SHOW_ANSWER);
        }
    }

    /**
     * Writes a statistics row on a background thread and syncs it. improved selects the change
     * reason, the input length is 0 for empty input, and hasBeenNotDue is passed true from the
     * not-due branches. currentCard and userInputString are read when the thread runs.
     */
    private void storePracticeStatistic(boolean improved, boolean hasBeenNotDue) {
        new Thread(() -> {
            PracticeStatisticsEntity entity = new PracticeStatisticsEntity(
                    currentCard.getCardId(),
                    improved ? ChangeReason.ANSWERED_CORRECTLY : ChangeReason.ANSWERED_INCORRECTLY,
                    System.currentTimeMillis(),
                    TextUtils.isEmpty(userInputString) ? 0 : userInputString.length(),
                    hasBeenNotDue);
            ContentDAOFactory.getPracticeStatisticsDao().createOrUpdate(entity);
            SyncService.syncOneItem(entity, OperationType.CREATE_UPDATE, false);
        }).start();
    }

    /**
     * In the normal direction the card's answer side is expected, otherwise its question side. ACL
     * users are compared only against the plain answer; everyone else goes through Wellalor with
     * the transcription and example, each null replaced by an empty string.
     */
    private boolean isStudentAnswerCorrect(String userInputString) {
        String plainAnswer;
        String plainAnswerExample;
        String jtcForReadingText;
        if (currentCardModel.getLearnDirection().equals(LearnDirection.NORMAL)) {
            plainAnswer = currentCard.getPlainAnswer();
            plainAnswerExample = currentCard.getPlainAnswerExample();
            jtcForReadingText = currentCard.getAnswerTranscription();
        } else {
            plainAnswer = currentCard.getPlainQuestion();
            plainAnswerExample = currentCard.getPlainQuestionExample();
            jtcForReadingText = currentCard.getQuestionTranscription();
        }
        if (user != null && user.hasACL()) {
            return ACL.INSTANCE.compareAnswer(userInputString,
                    plainAnswer,false);
        }
        return Wellalor.isStudentAnswerCorrect(userInputString,
                plainAnswer == null ? "" : plainAnswer,
                jtcForReadingText == null ? "" : jtcForReadingText,
                plainAnswerExample == null ? "" : plainAnswerExample
        );
    }

    /**
     * Central transition. SHOW_NEXT_CARD loads the head after 200 ms, SHOW_ANSWER counts one more
     * card for today and shows the answer view, and FINISH opens the result screen after 500 ms.
     */
    private void setState(PracticeState state) {
        practiceState = state;
        questionAnswerView.hideAdditionalOptions();
        switch (state) {
            case SHOW_NEXT_CARD:
                new Handler().postDelayed(() -> {
                    showNextCard(true);
                }, 200);
                break;
            case SHOW_ANSWER:
                // Each visit to the answer side counts as a practiced card, including repeated
                // laps of the same card.
                practiceCardCounter.setPracticedCards(practiceCardCounter.getPracticedCards() + 1);
                showQuestionAnswerView();

                break;
            case FINISH:
                questionView.postDelayed(() -> {
                    showFinishView();
                }, 500);
                break;
            default:

        }
    }

    private void setupPhaseBar() {
        phaseBar.setCardsCount(totalItemsCount);
    }

    /**
     * Starts the queued upload of this session's card ids, then hands the totals to the final
     * screen. testId is passed only for tests, otherwise an empty string.
     */
    private void showFinishView() {
        if (lastUnitRequest != null) {
            UnitSendWorker.startWork(lastUnitRequest);
        }
        Intent intent = new Intent(this, PracticeFinalActivity.class)
                .putExtra(SUBJECT_ID, subjectId)
                .putExtra(TOTAL_CARDS, totalItemsCount)
                .putExtra(WRONG_ANSWERS, wrongCards.size())
                .putExtra("testId", isTest ? testId : "")
                .putExtra(ADVANCED_MODE, advancedMode)
                .putExtra(LAST_UNIT_ORDER, lastUnitOrder);
        startActivity(intent);
        // Saved before finish, so the daily count carries into the next session.
        saveLearnedCardsCounter();
        finish();
    }

    private void saveLearnedCardsCounter() {
        if (practiceCardCounter != null) {
            SharedPreferencesUtils.saveUserPracticeCardCounter(this, practiceCardCounter, "cards_practiced_today" + user.getUserDnsId());
        }
    }

    /**
     * Moves one phase up, capped at the maximum. With a maximum of 6, phase 2 becomes 3 and phase
     * 6 stays 6.
     */
    private void increasePhase() {
        currentCard.setNewCardPhase(Math.min(phaseDAO.getMaxPhase().getNumber(), currentCard.getOriginalCardPhase() + 1));
    }

    /**
     * With reset-on-bad-answer the new phase is 1. Otherwise it drops one phase, floored at 1: 4
     * becomes 3, and 1 or 0 become 1.
     */
    private void decreasePhase() {
        boolean resetIfBad = (Boolean) Preferences.RESET_PHASE_ON_BAD_ANSWER.getValue(this);
        currentCard.setNewCardPhase(1);
        if (!resetIfBad) {
            currentCard.setNewCardPhase(currentCard.getOriginalCardPhase() - 1);
            if (currentCard.getNewCardPhase() < 1) {
                currentCard.setNewCardPhase(1);
            }
        }
    }

    /**
     * Request code 0 leads to the default branch of onActivityResult, which reloads the edited
     * card.
     */
    void onEditCardClick() {
        questionAnswerView.hideAdditionalOptions();
        startActivityForResult(CardEditActivity.getIntentForPracticeEdit(this, currentCard.getId(), true)
                .putExtra("DISABLE_CONTEXT_MENU", true), REQUEST_CODE_EDIT);
    }

    /**
     * Lifts the card to the top phase, saves it as I_WAS_RIGHT and records it in the map before
     * processRightAnswer runs. That method raises only phases of 1 or less, so the top phase
     * stands.
     */
    void putTolastPhaseClick() {
        questionAnswerView.hideAdditionalOptions();
        currentCard.setNewCardPhase(phaseDAO.getMaxPhase().getNumber());
        saveChanges(CardHistoryEntry.Type.I_WAS_RIGHT, userInputString, currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
        storePracticeStatistic(currentCard.getNewCardPhase() > currentCard.getOriginalCardPhase(), false);
        phaseBar.updatePhase(currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
        alreadyDecreasedPhaseMap.put(currentCard.getId() + currentCardModel.learnDirection.name(), new PracticedEntry(currentCard.getCurrentCardLearnDirection(), currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase()));
        processRightAnswer(CardHistoryEntry.Type.NORMAL, userInputString, retype, true);
    }

    void onMoreOptionsClick() {
        // Editing is offered only when the signed-in user owns the card. With no current card the
        // id is compared against null and the result is false.
        boolean allowEditing = user.getUserDnsId().equals(currentCard != null ? currentCard.getOwnerId() : null) ;
        questionAnswerView.onMoreOptionsClick(this, currentCard, allowEditing);
    }

    void onEnableInputClick(View v) {
        // A parental lock blocks the toggle. Otherwise the choice is persisted and applied to the
        // input field at once.
        if ((Boolean) Preferences.PARENT_2_INPUT_LOCKED_MOBILE.getValue(this)) {
            Toast.makeText(ApplicationTrainer.getAppContext(), R.string.restricted_by_parents, Toast.LENGTH_LONG).show();
        } else {
            inputEnabled = !inputEnabled;
            Preferences.INPUT_ENABLED.setValue(this, inputEnabled);
            questionView.updateInputField(inputEnabled);
            AmplitudeEventHelper.logAmplitudeEvent(getString(inputEnabled ?
                    R.string.amplitude_practice_input_enabled_A : R.string.amplitude_practice_input_disabled_A), null, null);
        }
    }

    void onClosePractice(final View view) {
        saveLearnedCardsCounter();
        closePractice();
    }

    void onAcceptInputClick(View v) {
        onEnterClick(questionView.getInputAnswerEditText().getText().toString());
    }

    void onSeeAnswerClick() {
        setState(PracticeState.SHOW_ANSWER);
    }

    /**
     * Moves the head entry back without judging it. It goes to index size minus the pinned count,
     * or to the end when that is 0 or less. For example, 9 entries left after removal with 3
     * pinned puts it at index 6.
     */
    void onPostponeClick() {
        Model movedCardToback = cardModels.remove(0);
        int insertAt = cardModels.size() - alreadyDecreasedPhaseMap.size();
        if (insertAt <= 0) {
            insertAt = cardModels.size();
        }
        cardModels.add(insertAt, movedCardToback);
        setState(PracticeState.SHOW_NEXT_CARD);
    }

    /**
     * Self-rated right answer. The phase rises only if it hasn't changed yet this session. After
     * more than one wrong try the answer is processed as a retype, so the card is queued again
     * instead of finished.
     */
    void onYesClick() {
        questionAnswerView.disableButtons();
        if (!alreadyDecreasedPhaseMap.containsKey(currentCard.getId() + currentCardModel.learnDirection.name())) {
            increasePhase();
        }
        if (countOfWrongAnswers <= 1) {
            processRightAnswer(CardHistoryEntry.Type.I_WAS_RIGHT, userInputString, false, true);
        } else {
            processRightAnswer(CardHistoryEntry.Type.I_WAS_RIGHT, userInputString, true, false);
        }
        countOfWrongAnswers = 0;
        questionView.getInputAnswerEditText().setHint(R.string.your_answer);
    }

    /**
     * With correct answers enforced, a card that had any wrong try can't be rated right: it goes
     * through the wrong path and comes back later.
     */
    void answerWasCorrect() {
        nextButton.setClickable(false);
        if ((Boolean) Preferences.ENFORCE_CORRECT_ANSWER.getValue(getApplicationContext()) && countOfWrongAnswers != 0) {
            countOfWrongAnswers = 0;
            onNextCardClick();
        } else {
            onYesClick();
        }
    }

    /**
     * Accepting a rejected typed answer raises the phase only on the first lap and outside retype
     * mode. The head entry checked here is still the current card, and an empty queue counts as
     * not first lap.
     */
    void onMarkAsCorrect() {
        questionAnswerView.disableButtons();
        boolean firstLap = !cardModels.isEmpty() && cardModels.get(0).getLap() <= 1 ? true : false;
        if (!retype && firstLap) {
            increasePhase();
        }
        if (countOfWrongAnswers <= 1) {
            processRightAnswer(CardHistoryEntry.Type.I_WAS_RIGHT, userInputString, false, true);
        } else {
            processRightAnswer(CardHistoryEntry.Type.I_WAS_RIGHT, userInputString, true, true);
        }
        countOfWrongAnswers = 0;
        questionView.getInputAnswerEditText().setHint(R.string.your_answer);
    }

    /**
     * Treats the card as wrong. Pinning it first makes processWrongAnswer skip the decrease for a
     * due card, so its phase stays as it is. The wrong counter is kept when correct answers are
     * enforced.
     */
    void onNextCardClick() {
        wrongCards.add(currentCard.getId() + currentCard.getCurrentCardLearnDirection().toString());
        if (!alreadyDecreasedPhaseMap.containsKey(currentCard.getId() + currentCardModel.learnDirection.name())) {
            alreadyDecreasedPhaseMap.put(currentCard.getId() + currentCardModel.learnDirection.name(), new PracticedEntry(currentCard.getCurrentCardLearnDirection(), currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase()));
        }
        if (!(Boolean) Preferences.ENFORCE_CORRECT_ANSWER.getValue(getApplicationContext())) {
            countOfWrongAnswers = 0;
        }
        onNoClick();
    }

    void onRetypeIncorrectClick() {
        onRetypeClick();
    }

    void onAccepAnswerIncorrectClick() {
        onMarkAsCorrect();
    }

    /**
     * Returns the current card to the question side so the user can retype the reference answer,
     * which is shown as the input hint. The card is pinned and counted wrong, and retype stays
     * true until showNextCard resets it, which sends the next right answer down the retype path.
     */
    void onRetypeClick() {
        wrongCards.add(currentCard.getId() + currentCard.getCurrentCardLearnDirection().toString());
        if (!alreadyDecreasedPhaseMap.containsKey(currentCard.getId() + currentCardModel.learnDirection.name())) {
            alreadyDecreasedPhaseMap.put(currentCard.getId() + currentCardModel.learnDirection.name(), new PracticedEntry(currentCard.getCurrentCardLearnDirection(), currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase()));
        }
        questionAnswerView.getPracticeControlsMarkAsCorrectContainer().setVisibility(View.VISIBLE);
        ++countOfWrongAnswers;
        this.retype = true;
        questionAnswerView.setVisibility(View.GONE);
        questionView.setVisibility(View.VISIBLE);

        questionView.setup(currentCard, previousCardModel != null ? previousCardModel.getCardId() : null, cardModels.size(), currentCardModel.getLearnDirection(), false, screenWidth, this, currentKeyboard, false);
        if (currentCard.getCurrentCardLearnDirection().equals(LearnDirection.NORMAL)) {
            // Line breaks become spaces and Html.fromHtml strips the remaining markup, so the hint
            // is plain text.
            Spanned htmlReferenceAnswer = Html.fromHtml(currentCard.getPlainAnswer().replace("<br>", " "));
            questionView.getInputAnswerEditText().setHint(htmlReferenceAnswer.toString().trim());
        } else {
            Spanned htmlReferenceAnswer = Html.fromHtml(currentCard.getPlainQuestion().replace("<br>", " "));
            questionView.getInputAnswerEditText().setHint(htmlReferenceAnswer.toString().trim());
        }
        questionView.focusOnEnterAnswer();
    }

    void onNoClick() {
        wrongCards.add(currentCard.getId() + currentCard.getCurrentCardLearnDirection().toString());
        questionAnswerView.disableButtons();
        processWrongAnswer(CardHistoryEntry.Type.NORMAL, userInputString);
    }

    /**
     * Steps back one card. Only one previous card is kept, and it is cleared here, so a second
     * undo in a row returns without effect until another card has been answered.
     */
    void onUndoClick() {
        if ((Boolean) Preferences.PARENT_2_LOCK_BACK_BUTTON_PRACTICE.getValue(this)) {
            Toast.makeText(ApplicationTrainer.getAppContext(), R.string.restricted_by_parents, Toast.LENGTH_LONG).show();
        } else {

            countOfWrongAnswers = 0;
            if (previousCardModel == null) return;
            if (!TextUtils.isEmpty(previousCardModel.getCardId())) {
                wrongCards.remove(previousCardModel.getCardId() + previousCardModel.getLearnDirection().toString());
            }
            CardEntity cardEntity = cardDAO.getById(previousCardModel.getCardId());
            LearningProgressEntity pr = null;
            if (cardEntity != null)
                pr = learningProgressDAO.getLearningProgress(cardEntity.getQuestionAnswerIdByLD(previousCardModel.getLearnDirection()));
            // The stored phase is rolled back only if it differs and a positive original phase was
            // recorded. An original phase of 0 means the card had no progress when it was shown.
            if (pr != null && pr.getPhase() != previousCardModel.getOriginalPhase() && previousCardModel.getOriginalPhase() > 0) {
                pr.setPhase(previousCardModel.getOriginalPhase());
                pr.setDueDate(phaseDAO.getByPhaseNumber(previousCardModel.getOriginalPhase()).getDueDate());
                pr.setModifiedOn(SystemDate.getCurrentDate().getTime());
                learningProgressDAO.update(pr);
                SyncService.syncOneItemPractice(pr, OperationType.CREATE_UPDATE);
                SyncService.syncOneItemPractice(new CardMetadataEntity(cardEntity.getQuestionAnswerIdNormal()), OperationType.CREATE_UPDATE);
            }
            // Drops any queued copy of the previous entry and puts a fresh one at the front. Its
            // lap drops from 1 to 0, so it still counts as a first lap.
            checkCardListForId(previousCardModel);
            Model model = new Model(previousCardModel.getCardId(), previousCardModel.getLearningProgressId(), previousCardModel.getLearnDirection());
            model.removeOneLap();
            cardModels.add(0, model);
            alreadyDecreasedPhaseMap.remove(previousCardModel.getCardId() + previousCardModel.getLearnDirection().name());
            previousCardModel = null;
            currentCard = null;
            currentCardModel = null;
            // With the map entry gone, the restored card's phase can change again when it is
            // answered.
            showNextCard(true);
        }
    }

    /**
     * Flips from the answer view to the question view over 300 ms, disabling the answer buttons
     * until the animation ends, and fills the question view with the current card and the
     * remaining count.
     */
    private void showQuestionView() {
        AnimationUtils.flipChangeAnimation(questionAnswerView, questionView, 300, new AnimationUtils.SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                questionAnswerView.setButtonEnable(false);
                animationEnded = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                questionAnswerView.setButtonEnable(true);
                animationEnded = true;
            }
        });
        questionView.setup(currentCard, previousCardModel != null ? previousCardModel.getCardId() : null, cardModels.size(), currentCardModel.getLearnDirection(), false, screenWidth, this, currentKeyboard, false);
    }

    /**
     * Loads the head entry as the current card. The outgoing card becomes previousCardModel, with
     * direction and phases copied from currentCard; onUndoClick uses these to restore progress. A
     * pinned card takes its phases from the map; otherwise its original phase comes from stored
     * progress, or 0 when there is none. An SQLException from loading is only printed.
     */
    private void showNextCard(boolean animate) {
        try {
            retype = false;
            if (cardModels.size() == 0) {
                setState(PracticeState.FINISH);
            } else {
                // With 10 total and 4 left it shows 6 done; the entry at the head still counts as
                // not done.
                phaseBar.setCardProgress(totalItemsCount, totalItemsCount - cardModels.size());
                if (currentCardModel != null) {
                    previousCardModel = currentCardModel;
                    previousCardModel.setLearnDirection(currentCard.getCurrentCardLearnDirection());
                    previousCardModel.setOriginalPhase(currentCard.getOriginalCardPhase());
                    previousCardModel.setNewPhase(currentCard.getNewCardPhase());
                }
                userInputString = null;
                this.currentCardModel = cardModels.get(0);
                currentCard = cardDAO.queryForId(currentCardModel.getCardId());
                LearningProgressEntity learningEntry = learningProgressDAO.getLearningProgress(currentCard.getQuestionAnswerIdByLD(currentCardModel.getLearnDirection()));
                ActivationEntity activationEntry = ContentDAOFactory.getActivationDAO().getActivation(currentCard, currentCardModel.getLearnDirection());
                if (alreadyDecreasedPhaseMap.containsKey(currentCard.getId() + currentCardModel.learnDirection.name())) {
                    currentCard.setNewCardPhase(alreadyDecreasedPhaseMap.get(currentCard.getId() + currentCardModel.learnDirection.name()).getCurrentPhase());
                    currentCard.setCurrentCardLearnDirection(alreadyDecreasedPhaseMap.get(currentCard.getId() + currentCardModel.learnDirection.name()).getLearnDirection());
                    currentCard.setOriginalCardPhase(alreadyDecreasedPhaseMap.get(currentCard.getId() + currentCardModel.learnDirection.name()).getOriginalPhase());
                } else {
                    currentCard.setCurrentCardLearnDirection(currentCardModel.getLearnDirection());
                    currentCard.setOriginalCardPhase(learningEntry == null ? 0 : learningEntry.getPhase());
                }
                // Due or advanced cards show their new phase if one is set, else the stored one.
                // Right after a phase tour the stored phase is shown. Cards that aren't due show
                // phase 1 against the new phase.
                if (isDue(learningEntry, activationEntry) || advancedMode) {
                    if (fromPhaseTour) {
                        fromPhaseTour = false;
                        phaseBar.updatePhase(learningEntry == null ? 0 : learningEntry.getPhase());
                    } else {
                        phaseBar.updatePhase(currentCard.getNewCardPhase() > 0 ? currentCard.getNewCardPhase() : (learningEntry == null ? 0 : learningEntry.getPhase()));
                    }
                } else {
                    phaseBar.updatePhase(1, currentCard.getNewCardPhase());
                }
                // With animation the question side appears after 500 ms; without it the answer
                // side appears at once, as after an edit.
                if (animate) {
                    questionView.postDelayed(() -> {
                        showQuestionView();
                    }, 500);
                } else {
                    showQuestionAnswerView();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Handles a confirmed wrong answer. A card that isn't due, outside the advanced top-phase
     * case, keeps its progress and gets only a history entry and a statistic. A due card not yet
     * pinned is lowered, saved and pinned. The card then leaves the head; outside advanced mode it
     * is reinserted at a random later position with its lap raised, while in advanced mode it
     * leaves the session.
     */
    private void processWrongAnswer(CardHistoryEntry.Type type, String userInputString) {
        {
            // A wrong answer breaks the streak for whichever input mode is active.
            if (warningCollector != null) {
                if (inputEnabled) {
                    warningCollector.setCardsInTyping(0);
                } else {
                    warningCollector.setCardsInIWasRight(0);
                }
            }
            LearningProgressEntity learningEntry = learningProgressDAO.getLearningProgress(currentCard.getQuestionAnswerIdByLD(currentCardModel.getLearnDirection()));
            ActivationEntity activationEntry = ContentDAOFactory.getActivationDAO().getActivation(currentCard, currentCardModel.getLearnDirection());
            if (!isDue(learningEntry, activationEntry) && !(advancedMode && currentCard.getOriginalCardPhase() == phaseDAO.getMaxPhase().getNumber())) {
                phaseBar.updatePhase(1, currentCard.getNewCardPhase());
                CardHistoryEntryEntity cardHistoryEntryEntity = CardHistoryEntryEntity.createForPrepareForTest(currentCard, currentCardModel.getLearnDirection(), phaseDAO.getByPhaseNumber(currentCard.getNewCardPhase()), currentCard.getOriginalCardPhase(), userInputString, practiceSessionId, type);
                new Thread(() -> {
                    ContentDAOFactory.getCardHistoryEntryDAO().createOrUpdate(cardHistoryEntryEntity);
                }).start();
                storePracticeStatistic(currentCard.getNewCardPhase() > currentCard.getOriginalCardPhase(), true);
                SyncService.syncOneItemPractice(cardHistoryEntryEntity, OperationType.CREATE_UPDATE);
            } else if (!alreadyDecreasedPhaseMap.containsKey(currentCard.getId() + currentCardModel.learnDirection.name())) {
                decreasePhase();
                saveChanges(type, userInputString, currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
                storePracticeStatistic(currentCard.getNewCardPhase() > currentCard.getOriginalCardPhase(), false);
                phaseBar.updatePhase(currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
                alreadyDecreasedPhaseMap.put(currentCard.getId() + currentCardModel.learnDirection.name(), new PracticedEntry(currentCard.getCurrentCardLearnDirection(), currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase()));
            }
        }
        // With an empty queue there is no head to requeue, so the method returns without showing
        // another card.
        try {
            cardModels.remove(0);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        checkCardListForId(currentCardModel);
        // Random reinsertion: base is max(0, size minus pinned count), the index is drawn from
        // base+1 to size+1 and then clamped to size. With 8 left and 3 pinned the base is 5 and
        // the draw gives 6, 7, 8 or 9, which becomes 8; with none left the card lands at 0.
        int insertAt = cardModels.size() - alreadyDecreasedPhaseMap.size();
        if (insertAt <= 0) {
            insertAt = 0;
        }
        insertAt = random.nextInt(cardModels.size() - insertAt + 1) + insertAt + 1;
        if (insertAt > cardModels.size()) {
            insertAt = cardModels.size();
        }
        if (!advancedMode) {
            currentCardModel.moveCardToNextLap();
            cardModels.add(insertAt, currentCardModel);
        }
        updateHomework();
        setState(PracticeState.SHOW_NEXT_CARD);
    }

    /**
     * Finishes a right answer. retype marks the card wrong and skips saving for due cards;
     * newCardphase only selects the statistic's reason. Due cards get at least phase 2 and are
     * saved, while cards that aren't due get only a history entry. The card leaves the head, then
     * either the phase tour opens for a newly reached phase or processWrongUsualWorkflow requeues
     * or releases the card.
     */
    private void processRightAnswer(CardHistoryEntry.Type type, String userinputString, boolean retype, boolean newCardphase) {
        LearningProgressEntity learningEntry = learningProgressDAO.getLearningProgress(currentCard.getQuestionAnswerIdByLD(currentCardModel.getLearnDirection()));
        ActivationEntity activationEntry = ContentDAOFactory.getActivationDAO().getActivation(currentCard, currentCardModel.getLearnDirection());
        if (retype) {
            wrongCards.add(currentCard.getId() + currentCard.getCurrentCardLearnDirection().toString());
            // When the last remaining entry belongs to the same card as the previous one, the
            // wrong mark stored under the previous entry's direction is removed.
            if (previousCardModel != null && previousCardModel.getCardId().equals(currentCard.getId())) {
                if (cardModels.size() == 1) {
                    wrongCards.remove(currentCard.getId() + previousCardModel.getLearnDirection().toString());
                }
            }
        } else {
            if (warningCollector != null) {
                if (inputEnabled) {
                    // Typed answers judged correct reset the typing streak. Other right answers
                    // add to the streak only after 200 cards today, and in non-typing mode
                    // self-rated ones do too.
                    if (ignoreWarningTyping) {
                            ignoreWarningTyping = false;
                        warningCollector.setCardsInTyping(0);
                    } else if (practiceCardCounter.getPracticedCards() > 200) {
                        warningCollector.setCardsInTyping(warningCollector.getCardsInTyping() + 1);
                    }
                } else {
                    if (practiceCardCounter.getPracticedCards() > 200) {
                        warningCollector.setCardsInIWasRight(warningCollector.getCardsInIWasRight() + 1);
                    }
                }
            }
        }
        if (isDue(learningEntry, activationEntry)) {
            if (!retype) {
                // In this branch a due card is saved at phase 2 or above, so a card lowered to 1
                // earlier in the session is stored at 2.
                if (currentCard.getNewCardPhase() <= 1) {
                    currentCard.setNewCardPhase(2);
                }
                saveChanges(type, userinputString, currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
                storePracticeStatistic(newCardphase, false);
                phaseBar.updatePhase(currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
            }
        } else {
            // Right answers on cards that aren't due write the history entry and the subject's
            // practice date on a background thread; the learning progress itself is left
            // untouched.
            CardHistoryEntryEntity cardHistoryEntryEntity = CardHistoryEntryEntity.createForPrepareForTest(currentCard, currentCardModel.getLearnDirection(), phaseDAO.getByPhaseNumber(currentCard.getNewCardPhase()), currentCard.getOriginalCardPhase(), userinputString, practiceSessionId, type);
            new Thread(() -> {
                ContentDAOFactory.getCardHistoryEntryDAO().createOrUpdate(cardHistoryEntryEntity);
                ContentDAOFactory.getSubjectMetadataDAO().updateLastPracticedDate(subjectId, SystemDate.getCurrentDate().getTime());
                SyncService.syncOneItemPractice(ContentDAOFactory.getSubjectMetadataDAO().getById(subjectId), OperationType.CREATE_UPDATE);
            }).start();
            storePracticeStatistic(newCardphase, true);
            SyncService.syncOneItemPractice(cardHistoryEntryEntity, OperationType.CREATE_UPDATE);
        }
        try {
            cardModels.remove(0);
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        // showPhaseTour is evaluated first and marks the phase as toured even when the other
        // conditions fail. When the tour opens, the next card waits for onActivityResult.
        if (showPhaseTour(currentCard.getNewCardPhase()) && isDue(learningEntry, activationEntry) && !retype) {
            startPhaseTour();
        } else {
            processWrongUsualWorkflow(retype);
        }
        updateHomework();
        handleWarnings();
    }

    /**
     * A retyped card goes back into the queue under the same random rule as in processWrongAnswer,
     * with its lap raised. Otherwise its pin is dropped because the card is done. Either way the
     * next card follows.
     */
    private void processWrongUsualWorkflow(boolean retype) {
        if (retype) {
            int insertAt = cardModels.size() - alreadyDecreasedPhaseMap.size();
            if (insertAt <= 0) {
                insertAt = 0;
            }
            insertAt = random.nextInt(cardModels.size() - insertAt + 1) + insertAt + 1;
            if (insertAt > cardModels.size()) {
                insertAt = cardModels.size();
            }
            currentCardModel.moveCardToNextLap();
            cardModels.add(insertAt, currentCardModel);
        } else {
            {
                alreadyDecreasedPhaseMap.remove(currentCard.getId() + currentCardModel.learnDirection.name());
            }
        }
        setState(PracticeState.SHOW_NEXT_CARD);
    }

    private void showPracticeWarning(String text, boolean shouldShow) {
        if (!shouldShow) return;
        // The snackbar stays for 4000 ms unless OK dismisses it, and up to six lines of white text
        // fit the longer messages.
        Snackbar snackbar = Snackbar.make(rootView, text, 4000);
        snackbar.setAction(R.string.ok, view -> snackbar.dismiss())
                .setActionTextColor(getResources().getColor(R.color.orange));
        TextView tvText = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tvText.setTextColor(Color.WHITE);
        tvText.setMaxLines(6);
        snackbar.show();
    }

    /**
     * Persists a phase change. Warnings are checked first; then come a fresh learning-progress
     * record for the current direction with the phase's due date, the activation's practiced date,
     * a history entry, the subject's last practiced date and the card metadata, each synced. A
     * NullPointerException from any step is recorded to Crashlytics and the remaining steps are
     * skipped.
     */
    private void saveChanges(CardHistoryEntry.Type type, String userInputString, int originalPhase, int newPhase) {
        handleWarnings();
        try {
            // The record is built new rather than loaded, so every field that matters is set
            // below; modified and practiced dates share one timestamp.
            LearningProgressEntity learningProgressEntity = new LearningProgressEntity(currentCard.getQuestionAnswerIdByLD(currentCard.getCurrentCardLearnDirection()));
            long currentTime = System.currentTimeMillis();
            PhaseEntity phaseEntity = phaseDAO.getByPhaseNumber(newPhase);
            learningProgressEntity.setLearnDirection(currentCard.getCurrentCardLearnDirection());
            learningProgressEntity.setPhase(newPhase);
            learningProgressEntity.setDueDate(phaseEntity.getDueDate());
            learningProgressEntity.setModifiedOn(currentTime);
            learningProgressEntity.setPracticedDate(currentTime);

            ActivationEntity activationEntity = activationDAO.getActivation(currentCard, currentCard.getCurrentCardLearnDirection());
            activationEntity.setPracticedDate(currentTime);
            activationDAO.createOrUpdate(activationEntity);

            learningProgressDAO.createOrUpdate(learningProgressEntity);

            SyncService.syncOneItemPractice(learningProgressEntity, OperationType.CREATE_UPDATE);

            CardHistoryEntryEntity cardHistoryEntryEntity = CardHistoryEntryEntity.createForAnswerProcessing(currentCard,currentCard.getCurrentCardLearnDirection(),phaseEntity,originalPhase,userInputString,practiceSessionId,type);
            ContentDAOFactory.getCardHistoryEntryDAO().createOrUpdate(cardHistoryEntryEntity);
            SyncService.syncOneItemPractice(cardHistoryEntryEntity, OperationType.CREATE_UPDATE);
            ContentDAOFactory.getSubjectMetadataDAO().updateLastPracticedDate(subjectId, currentTime);
            SyncService.syncOneItemPractice(ContentDAOFactory.getSubjectMetadataDAO().getById(subjectId), OperationType.CREATE_UPDATE);
            // Card metadata is keyed by the normal-direction id for both directions.
            SyncService.syncOneItemPractice(new CardMetadataEntity(currentCard.getQuestionAnswerIdNormal()), OperationType.CREATE_UPDATE);
            updateHomework();

        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * When the collector reports a new warning for the current time and today's count,
     * warningCount rises. Messages 1 to 4 are shown if the preference allows, and analytics are
     * logged for the first four. Every warning is stored and synced regardless.
     */
    private void handleWarnings() {
        if (warningCollector != null && warningCollector.isNewWarning(
                                                  System.currentTimeMillis(),
                                                  practiceCardCounter.getPracticedCards())) {
            ++warningCount;
            boolean shouldShow = (Boolean) Preferences.SHOW_PRACTICE_WARNING.getValue(PrepareForTestActivity.this);
            switch (warningCount) {
                case 1:
                    showPracticeWarning(this.getString(R.string.msg_practice_warning_1), shouldShow);
                    break;
                case 2:
                    showPracticeWarning(this.getString(R.string.msg_practice_warning_2), shouldShow);
                    break;
                case 3:
                    showPracticeWarning(this.getString(R.string.msg_practice_warning_3), shouldShow);
                    break;
                case 4:
                    showPracticeWarning(this.getString(R.string.msg_practice_warning_4), shouldShow);
                    break;
            }
            if (warningCount <= 4) {
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_show_warning), null,
                        AmplitudeEventHelper.setWarningParam(warningCollector.getWarningType().name()));
            }

            PracticeWarningEntity entity = new PracticeWarningEntity(
                    UUID.randomUUID().toString(),
                    warningCollector.getWarningType());
            entity.setModifiedOn(System.currentTimeMillis());
            try {
                warningDao.createOrUpdate(entity);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            SyncService.syncOneItem(entity, OperationType.CREATE_UPDATE, true);
        }
    }

    /**
     * If the current card has homework, it is marked done and no longer to memorize, then synced.
     * Errors are only printed.
     */
    private void updateHomework() {
        HomeworkEntity homework = homeworkDao.getHomeworkByCardId(currentCard.getId());
        if (homework != null) {
            try {
                homework.setMemorize(false);
                homework.setDone(true);
                homework.setModifiedOn(SystemDate.getCurrentDate().getTime());
                homeworkDao.setHomeworkDone(currentCard.getId());
                SyncService.syncOneItem(homework, OperationType.CREATE_UPDATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes every queued entry that shares both card id and learning-progress id with the model,
     * so the two directions of one card stay apart.
     */
    private void checkCardListForId(Model model) {
        Iterator<Model> iterator = cardModels.iterator();
        while (iterator.hasNext()) {
            Model m = iterator.next();
            if (m.getCardId().equals(model.getCardId()) && m.getLearningProgressId().equals(model.getLearningProgressId()))
                iterator.remove();
        }
    }

    /**
     * Shows the answer side with the current card, the user's input, the ACL flag and the
     * ignore-case preference.
     */
    private void showQuestionAnswerView() {
        questionView.setVisibility(View.GONE);
        questionAnswerView.setVisibility(View.VISIBLE);
        supportInvalidateOptionsMenu();
        questionAnswerView.clearView();
        questionAnswerView.setup(QuestionAnswerView.Mode.PRACTICE, currentCard, currentCardModel.getLearnDirection(), userInputString, screenWidth, this, this, advancedMode, user.hasACL(), ignoreCase);
    }

    /**
     * A card is due only when both records exist and the activation is active. A due date already
     * passed counts. A due date later today counts only if the card was never practiced or was
     * practiced at least 6 hours ago: practiced at 03:00 and checked at 10:00 gives 7 hours, so
     * due; practiced at 08:00 gives 2, so not due.
     */
    public boolean isDue(LearningProgressEntity lp, ActivationEntity ae) {
        boolean isDue = false;
        if (ae != null && lp != null && ae.isActive()) {
            final Calendar today = Calendar.getInstance();
            final java.util.Date todayDate = today.getTime();
            java.util.Date dateToCompareDue = new java.util.Date(lp.getDueDate());
            if (dateToCompareDue.before(todayDate)) { // due date has already passed
                isDue = true;
            } else if (DateUtils.isSameDay(dateToCompareDue, todayDate)) { // due date is today

                if (lp.getPracticedDate() == 0 ||
                        TimeUnit.MILLISECONDS.toHours(todayDate.getTime() - lp.getPracticedDate()) >= 6) { //if card was not practised or was practised longer than 6 hours ago
                    isDue = true;
                }
            }

        }
        return isDue;
    }

    @Override
    public void onAddAnnotation(CardSide side) {
        EditAnnotationDialog.newInstance(side, "", currentCard.getPlainQuestion(), currentCard.getPlainAnswer())
                .show(getSupportFragmentManager(), "EditAnnotationDialog");
    }

    @Override
    public void onEditAnnotation(CardSide side, String annotation) {
        EditAnnotationDialog.newInstance(side, annotation, currentCard.getPlainQuestion(), currentCard.getPlainAnswer())
                .show(getSupportFragmentManager(), "EditAnnotationDialog");
    }

    /**
     * Stores an edited annotation. For cards shown in the opposite direction the sides swap,
     * because the displayed question is the card's answer. The card is written on a background
     * thread and an annotation entity is synced.
     */
    @Override
    public void onSuccess(CardSide side, String annotation) {
        if (CardSide.QUESTION.equals(side)) {
            if (currentCard.getCurrentCardLearnDirection().equals(LearnDirection.NORMAL)
                    || currentCard.getCurrentCardLearnDirection().equals(LearnDirection.BOTH)) {
                currentCard.setQuestionAnnotation(annotation);
            } else {
                currentCard.setAnswerAnnotation(annotation);
            }
        } else {
            if (currentCard.getCurrentCardLearnDirection().equals(LearnDirection.NORMAL)
                    || currentCard.getCurrentCardLearnDirection().equals(LearnDirection.BOTH)) {
                currentCard.setAnswerAnnotation(annotation);
            } else {
                currentCard.setQuestionAnnotation(annotation);
            }
        }
        new Thread(() -> ContentDAOFactory.getCardDAO().updateAnnotations(currentCard)).start();
        questionAnswerView.updateAnnotation(this, side, annotation);

        SyncService.syncOneItemPractice(new AnnotationEntity(currentCard.getId(), currentCard.getOwnerId()), OperationType.CREATE_UPDATE);
    }

    /**
     * Confirming a delete stores an empty annotation for that side.
     */
    @Override
    public void onConfirm(CardSide side, int which) {
        if (which == Dialog.BUTTON_POSITIVE) {
            onSuccess(side, "");
        }
    }

    /**
     * Left empty, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * On the user's first practice a summary dialog shows done and remaining counts; 10 total with
     * 4 left passes 6 and 4. Otherwise the cancellation is logged, noting whether the subject
     * belongs to someone else, and home is brought to the front.
     */
    private void closePractice() {
        GameHelper.updateGameStars();
        if (SharedPreferencesUtils.getBoolean(getApplicationContext(), "firstPractice" + user.getEmail(), true)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            FinishFirstPracticeDialog.newInstance(totalItemsCount - cardModels.size(), (totalItemsCount - (totalItemsCount - cardModels.size()))).show(fragmentTransaction, FinishFirstPracticeDialog.TAG);
        } else {
            final boolean isNotMine = !TextUtils.equals(currentCard.getSubject().getOwnerId(), user.getUserDnsId());
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_cancel_practice), null,
                    AmplitudeEventHelper.setCancelPracticeParams(totalItemsCount - cardModels.size(), totalItemsCount, isNotMine ? "publisher" : "self"));
            startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }

    }

    /**
     * Returns true once per phase: a match sets that phase's number to -1, so it can't match again
     * this session. Phase 1 has no tour.
     */
    private boolean showPhaseTour(int phase) {
        boolean shouldShow = false;
        if (phase == 1) {
            return false;
        }
        for (PhaseEntity p : phaseTour) {
            if (p.getNumber() == phase) {
                p.setNumber(-1);
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    private void startPhaseTour() {
        // The tour opens for the phase just reached, and its result arrives in onActivityResult
        // with request code 1001.
        int phase = currentCard.getNewCardPhase();
        startActivityForResult(PhaseProgressActivity_.getIntent(this, phase, totalItemsCount, totalItemsCount - cardModels.size()), 1001);
    }

    /**
     * Replaces phaseTour only with a non-empty result. The cast requires the loader to deliver an
     * ArrayList.
     */
    LoaderManager.LoaderCallbacks<List<PhaseEntity>> phaseLoaderCallbacks
            = new LoaderManager.LoaderCallbacks<List<PhaseEntity>>() {
        @Override
        public Loader<List<PhaseEntity>> onCreateLoader(int id, Bundle args) {
            return new PhaseLoader(PrepareForTestActivity.this, ContentDAOFactory.getPhaseDAO(), false);
        }

        @Override
        public void onLoadFinished(Loader<List<PhaseEntity>> loader, List<PhaseEntity> phaseList) {
            if (phaseList != null && !phaseList.isEmpty()) {
                phaseTour = (ArrayList<PhaseEntity>) phaseList;
            }
        }

        @Override
        public void onLoaderReset(Loader<List<PhaseEntity>> loader) {
        }
    };

    /**
     * Parcelable queue entry for one card in one direction. showNextCard fills in the phases when
     * the entry becomes the previous card. lap starts at 1 and counts how often the entry was
     * requeued.
     */
    static class Model implements Parcelable {
        public static final Parcelable.Creator<Model> CREATOR = new Parcelable.Creator<Model>() {
            @Override
            public Model createFromParcel(Parcel source) {
                return new Model(source);
            }

            @Override
            public Model[] newArray(int size) {
                return new Model[size];
            }
        };
        private String cardId;
        private LearnDirection learnDirection;
        private String learningProgressId;
        private int newPhase;
        private int originalPhase;
        private int lap = 1;

        /**
         * Read order must match writeToParcel: card id, progress id, direction, new phase,
         * original phase, lap.
         */
        private Model(Parcel in) {
            cardId = in.readString();
            learningProgressId = in.readString();
            learnDirection = (LearnDirection) in.readSerializable();
            newPhase = in.readInt();
            originalPhase = in.readInt();
            lap = in.readInt();
        }

        Model(final String cardId, String learningProgressId, LearnDirection currentLD) {
            this.cardId = cardId;
            this.learningProgressId = learningProgressId;
            learnDirection = currentLD;
        }


        public void moveCardToNextLap() {
            ++lap;
        }

        public void removeOneLap() {
            --lap;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getLearningProgressId() {
            return learningProgressId;
        }

        public void setLearningProgressId(String learningProgressId) {
            this.learningProgressId = learningProgressId;
        }

        public LearnDirection getLearnDirection() {
            return learnDirection;
        }

        public void setLearnDirection(LearnDirection learnDirection) {
            this.learnDirection = learnDirection;
        }

        public int getNewPhase() {
            return newPhase;
        }

        public void setNewPhase(int newPhase) {
            this.newPhase = newPhase;
        }

        public int getOriginalPhase() {
            return originalPhase;
        }

        public void setOriginalPhase(int originalPhase) {
            this.originalPhase = originalPhase;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cardId);
            dest.writeString(learningProgressId);
            dest.writeSerializable(learnDirection);
            dest.writeInt(newPhase);
            dest.writeInt(originalPhase);
            dest.writeInt(lap);
        }

        public int getLap() {
            return lap;
        }
    }
}
