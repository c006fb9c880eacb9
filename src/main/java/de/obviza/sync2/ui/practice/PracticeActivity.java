/*
 * Runs a practice session over a queue of card-and-direction models that a loader supplies, and
 * persists each scored answer. For each card, a background thread reads the card at the head of
 * the queue, and then the question side is shown. A typed answer or a yes, no, retype or
 * mark-as-correct click then decides the card's new phase. saveChanges writes and syncs the
 * learning progress, history, statistics and homework. The card is then either dropped from the
 * queue or re-inserted further back. alreadyDecreasedPhaseMap records which cards were already
 * scored this session, so they are not scored twice, and its size also bounds where re-inserted
 * cards land. When the queue runs empty the session hands its totals to PracticeFinalActivity and
 * finishes.
 */
package de.obviza.sync2.ui.practice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.work.OneTimeWorkRequest;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import de.wellalor.Wellalor;
import de.obviza.shared.data.util.ACL;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.ActivationDAO;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.CardHistoryEntryDAO;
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
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Activity that receives the card queue and the phase list through two loaders, typed answers
 * through the editor listener, and annotation changes through the dialog callbacks.
 */
@EActivity(de.obviza.freeversion.beta.R.layout.activity_practice)
public class PracticeActivity extends BaseSync2Activity
    implements TextView.OnEditorActionListener,
        LoaderManager.LoaderCallbacks<List<CardsLoader.PracticeModel>>, AnnotationListener,
        EditAnnotationDialog.EditAnnotationCallback, DeleteAnnotationDialog.ConfirmationCallback {

  public static final String TAG = "PracticeActivity";

  /**
   * Bundle key under which the remaining queue is saved in onSaveInstanceState and restored in
   * onCreate.
   */
  public static final String CARDS_LIST = "CARDS_LIST";
  /**
   * Extra keys read by PracticeFinalActivity; ADVANCED_MODE also names the incoming extra that
   * fills advancedMode.
   */
  public static final String TOTAL_CARDS = "total_cards";
  public static final String WRONG_ANSWERS = "wrong_answers";
  public static final String SUBJECT_ID = "subject_id";
  public static final String ADVANCED_MODE = "advanced_mode";

  /** request code for {@link CardEditActivity} */
  private static final int REQUEST_CODE_EDIT = 0;

  @ViewById ViewGroup rootView;

  @ViewById QuestionView questionView;

  @ViewById QuestionAnswerView questionAnswerView;

  @ViewById(de.obviza.freeversion.beta.R.id.next_button)
  View nextButton;

  @ViewById LearnProgressWidget phaseBar;

  @ViewById(de.obviza.freeversion.beta.R.id.progress_bar)
  View progressBar;

  /**
   * Passed to CardsLoader to pick the cards, and used as the key when the subject's last practiced
   * date is updated.
   */
  @Extra String subjectId;
  /**
   * Passed unchanged to CardsLoader together with subjectId.
   */
  @Extra Integer dueCardsCount;
  /** Extra indicating which mode has been selected */
  @Extra(value = ADVANCED_MODE)
  boolean advancedMode;

  /**
   * True while the user retypes a wrong answer; showQuestion resets it for every card, and while
   * it is set, onMarkAsCorrect does not raise the phase.
   */
  boolean mRetype;
  /**
   * Card on screen. It is assigned on the background thread in showQuestion and read by the click
   * handlers on the UI thread; it is set to null before a reload so that showQuestion does not
   * record it as the previous card.
   */
  CardEntity currentCard;
  /**
   * Practice queue; its head is always the card on screen, and the answer handlers remove it only
   * after the answer has been scored.
   */
  LinkedList<CardsLoader.PracticeModel> cardsList = new LinkedList<>();

  /**
   * Queue size at the first loader delivery; 0 means the session is not set up yet. Progress is
   * computed as totalItemsCount minus the remaining queue size.
   */
  int totalItemsCount;
  int screenWidth;
  int screenHeight;
  /**
   * Last submitted answer; showQuestion clears it to null for each new card, so the yes and no
   * paths record null when nothing was typed.
   */
  String userInputString;
  /** the current system's keyboard */
  private String currentKeyboard;

  UserEntity user;
  /**
   * Wrong attempts on the current card. The second wrong attempt adds the card to wrongCards, and
   * a count above 1 makes the yes and mark-as-correct paths treat the card as retyped.
   */
  int countOfWrongAnswers;

  private boolean ignoreCase;

  Random random;
  InputMethodManager inputMethodManager;
  /**
   * Keyed by card id plus direction name. An entry means the card's phase was already scored this
   * session, so later answers do not change it again; showQuestion also reads the stored phase
   * back from it. Its size limits how near the head cards are re-inserted.
   */
  HashMap<String, PracticedEntry> alreadyDecreasedPhaseMap = new HashMap<>();
  /**
   * Card id plus direction for every card answered wrongly; its size is sent as WRONG_ANSWERS on
   * finish.
   */
  HashSet<String> wrongCards = new HashSet<>();
  ActivationDAO activationDAO;
  CardDAO cardDAO;
  PhaseDAO phaseDAO;
  LearningProgressDAO learningProgressDAO;
  private CardHistoryEntryDAO cardHistoryEntryDAO;
  private HomeworkDao homeworkDao;
  private PracticeWarningDao warningDao;
  /**
   * Phases that have a tutorial; showPhaseTour sets the number of each matched entry to -1, so
   * each tutorial opens at most once while this list is held.
   */
  ArrayList<PhaseEntity> phaseTour = new ArrayList<>();
  /**
   * Snapshot of the card shown before the current one, taken in showQuestion. onUndoClick uses it
   * to restore that card's stored phase.
   */
  int previousCardPhase;
  String previousCardId;
  LearnDirection previousCardLearnDirection;

  /**
   * Last state set; onLoadFinished applies it again, so a reload after recreation resumes the same
   * step.
   */
  PracticeState practiceState = PracticeState.SHOW_NEXT_CARD;

  /**
   * Per-user daily count of answer screens shown, stored in shared preferences; above 200 it
   * enables the warning streak counters in processRightAnswer.
   */
  private PracticeCardCounter practiceCardCounter;
  private WarningCollector warningCollector;
  /**
   * Starts from the number of stored warnings, so the message escalation continues across
   * sessions.
   */
  private int warningCount;
  /**
   * Work request built once from the loaded card ids; it is only enqueued in showFinishView, so
   * leaving the session early never starts it.
   */
  private OneTimeWorkRequest lastUnitRequest;

  /**
   * Keeps the previous phaseTour when the loader delivers null or an empty list. The cast assumes
   * the loader hands back an ArrayList.
   */
  LoaderManager.LoaderCallbacks<List<PhaseEntity>> phaseLoaderCallbacks =
      new LoaderManager.LoaderCallbacks<List<PhaseEntity>>() {

        @Override
        public Loader<List<PhaseEntity>> onCreateLoader(int id, Bundle args) {
          return new PhaseLoader(PracticeActivity.this, ContentDAOFactory.getPhaseDAO(), false);
        }

        @Override
        public void onLoadFinished(
            Loader<List<PhaseEntity>> loader, List<PhaseEntity> practiceCardModels) {
          if (practiceCardModels == null || practiceCardModels.isEmpty()) {
            return;
          }
          phaseTour = (ArrayList<PhaseEntity>) practiceCardModels;
        }

        @Override
        public void onLoaderReset(Loader<List<PhaseEntity>> loader) {
          // do nothing
        }
      };

  /**
   * Builds the launch intent; ADVANCED_MODE is added as a plain extra after the generated builder
   * has run.
   */
  public static Intent getIntent(
      Context context, String subjectId, Integer numberOfDueCards, boolean inAdvancedMode) {
    return PracticeActivity_.intent(context)
        .subjectId(subjectId)
        .dueCardsCount(numberOfDueCards)
        .get()
        .putExtra(ADVANCED_MODE, inAdvancedMode);
  }

  /**
   * Fresh random id stamped on every history entry of the session; it is generated only when
   * onCreate gets no saved state.
   */
  String practiceSessionId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setBackgroundDrawable(null);
    user = UserManager.getInstance().getUser();
    final Context applicationContext = ApplicationTrainer.getAppContext();
    // Case sensitivity is read once per activity and later handed to the answer view.
    ignoreCase = Preferences.IGNORE_CASE.getValue(applicationContext);
    screenHeight = getResources().getDisplayMetrics().heightPixels;
    random = new Random();
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    inputEnabled = Preferences.INPUT_ENABLED.getValue(getApplicationContext());
    // The DAOs must exist before warningDao is read at the end of onCreate and before any loader
    // callback arrives.
    initDAO();
    if (savedInstanceState == null) {
      practiceSessionId = UUID.randomUUID().toString();
    } else {
      // The restored queue is non-empty, so onLoadFinished keeps it instead of replacing it with
      // the freshly loaded cards.
      cardsList = new LinkedList<>((List<CardsLoader.PracticeModel>) savedInstanceState.getSerializable(CARDS_LIST));
    }

    // Counter key is per user; saveLearnedCardsCounter writes under the same key.
    String key = "cards_practiced_today" + user.getUserDnsId();

    practiceCardCounter = SharedPreferencesUtils.getUserPracticeCardCounter(this, key);
    // A counter stored on an earlier day is restarted at 0 with the current time. For example, a
    // counter at 180 from yesterday becomes 0 today, so the 200-card threshold counts from today's
    // first card.
    if (practiceCardCounter != null) {
      if (!DateUtil.isSameDay(practiceCardCounter.getTime(), System.currentTimeMillis())) {
        practiceCardCounter.setTime(System.currentTimeMillis());
        practiceCardCounter.setPracticedCards(0);
      }
    } else {
      practiceCardCounter = new PracticeCardCounter();
    }
    warningCollector = new WarningCollector();
    // The warning count is read after initDAO, because warningDao is only set there.
    warningCount = warningDao.getWarningCount();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only the queue is saved; the scoring map, wrongCards and the counters are held in fields
    // only.
    outState.putSerializable(CARDS_LIST, cardsList);
  }

  private void initDAO() {
    cardDAO = ContentDAOFactory.getCardDAO();
    learningProgressDAO = ContentDAOFactory.getLearningProgressDAO();
    activationDAO = ContentDAOFactory.getActivationDAO();
    phaseDAO = ContentDAOFactory.getPhaseDAO();
    cardHistoryEntryDAO = ContentDAOFactory.getCardHistoryEntryDAO();
    homeworkDao = ContentDAOFactory.getHomeworkDao();
    warningDao = ContentDAOFactory.getPracticeWarningDao();
  }

  @AfterViews
  void init() {
    // The default keyboard id is handed to QuestionView.setup on every card.
    currentKeyboard =
        Settings.Secure.getString(this.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    screenWidth = getResources().getDisplayMetrics().widthPixels;

    questionView.getInputAnswerEditText().setOnEditorActionListener(this);
    // Screens at 240 dpi or lower get a different scale type for the publisher logo in the answer
    // view.
    if(getResources().getDisplayMetrics().densityDpi <= 240){
      questionAnswerView.scaleTypeForPublisherLogoOnSmallScreen();
    }

    // Loader 0 delivers the card queue; the phase tutorial loader uses its own resource id so the
    // two results do not collide.
    getSupportLoaderManager().initLoader(0, null, this);
    getSupportLoaderManager()
        .initLoader(
            de.obviza.freeversion.beta.R.id.phase_tour_loader_practice, null, phaseLoaderCallbacks);
  }

  /**
   * Code 1001 returns from the phase tutorial that processRightAnswer opened instead of advancing,
   * so the deferred step runs now: the card is removed from the queue head and its map entry
   * dropped. Any other result, such as the card edit with code 0, reloads the same head card after
   * 500 ms and shows its answer side; currentCard is cleared first so it is not taken as the
   * previous card.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1001) {
      processWrongUsualWorkflow(false);
    } else {
      new Handler().postDelayed(() -> {
        currentCard = null;
        showNextCard(false);
      }, 500);
    }
  }

  @Override
  public Loader<List<CardsLoader.PracticeModel>> onCreateLoader(int id, Bundle args) {
    Log.d("Practice", "onCreateLoader. ");
    return new CardsLoader(this, subjectId, dueCardsCount);
  }

  /**
   * The loader result only replaces an empty queue. The cast requires the loader to deliver a
   * LinkedList, because cards are later added at chosen indexes.
   */
  @Override
  public void onLoadFinished(
      Loader<List<CardsLoader.PracticeModel>> loader, List<CardsLoader.PracticeModel> cards) {
    if (cardsList == null || cardsList.isEmpty()) {
      cardsList = (LinkedList<CardsLoader.PracticeModel>) cards;
    }
    // The totalItemsCount guard makes the phase bar and unit work set up only on the first
    // delivery. The card ids are taken from the loader result, not from a restored queue.
    if (cardsList != null && totalItemsCount == 0) {
      totalItemsCount = cardsList.size();

      final List<String> cardIds = new ArrayList<>();
      for (CardsLoader.PracticeModel model : cards) {
        cardIds.add(model.cardId);
      }

      setupPhaseBar();
      try{
        // A failure to build the work request is only reported to Crashlytics; the session goes on
        // and lastUnitRequest stays null.
        lastUnitRequest = UnitSendWorker.setupWork(UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()), cardIds);
      } catch (Exception e){
        FirebaseCrashlytics.getInstance().recordException(e);
      }
    }
    // Starts or resumes the flow; on a fresh start this is SHOW_NEXT_CARD.
    setState(practiceState);
  }

  /**
   * Called when an action is being performed.
   *
   * @param v The view that was clicked.
   * @param actionId Identifier of the action. This will be either the identifier you supplied, or
   *     {@link EditorInfo#IME_NULL} if being called due to the enter key being pressed.
   * @param event If triggered by an enter key, this is the event; otherwise, this is null.
   * @return Return true if you have consumed the action, else false.
   */
  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only the answer field is handled; action id 0 is IME_NULL, the Enter key, and the handler
    // returns false either way.
    if (v.getId() == de.obviza.freeversion.beta.R.id.input_answer) {
      if (actionId == EditorInfo.IME_ACTION_DONE || actionId == 0) {
        String userInput = v.getText().toString();
        onEnterClick(userInput);
      } else {
        Log.d(TAG, "action: " + actionId);
      }
    }

    return false;
  }

  /**
   * Called when an enter key being pressed.
   *
   * @param userInput string of user input to be processed
   */
  public void onEnterClick(String userInput) {
    inputMethodManager.hideSoftInputFromWindow(questionView.getWindowToken(), 0);
    this.userInputString = userInput;

    boolean onTypingDone = isStudentAnswerCorrect(userInputString);
    // Tells processRightAnswer that this card was typed correctly, so the typing warning streak
    // resets instead of growing.
    ignoreWarningTyping = onTypingDone;
    if (!onTypingDone) {
      countOfWrongAnswers += 1;
      // The first miss is forgiven for the final wrong count; only the second miss on the same
      // card marks it wrong.
      if (countOfWrongAnswers > 1) {
        wrongCards.add(currentCard.getId() + currentCard.getCurrentCardLearnDirection().toString());
      }

      if (!alreadyDecreasedPhaseMap.containsKey(
          currentCard.getId() + currentCard.getCurrentCardLearnDirection().name())) {
        decreasePhase();
        alreadyDecreasedPhaseMap.put(
            (currentCard.getId() + currentCard.getCurrentCardLearnDirection().name()),
            new PracticedEntry(
                currentCard.getCurrentCardLearnDirection(),
                currentCard.getOriginalCardPhase(),
                currentCard.getNewCardPhase()));
        phaseBar.updatePhase(currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
        saveChanges(
            CardHistoryEntry.Type.NORMAL,
            userInputString,
            currentCard.getOriginalCardPhase(),
            currentCard.getNewCardPhase());
      }
    }

    boolean isQuicklyPractice =
        Preferences.ACCELERATE_PRACTICE.getValue(getApplicationContext()).booleanValue();
    if (!isQuicklyPractice) {
      setState(PracticeState.SHOW_ANSWER);

    } else {
      // In accelerated mode a correct answer on a card already scored this session keeps the
      // stored phase; only a card not yet scored is raised by one. mRetype decides whether
      // processRightAnswer re-queues or drops the card.
      if (onTypingDone) {
        if (alreadyDecreasedPhaseMap.containsKey(
            currentCard.getId() + currentCard.getCurrentCardLearnDirection().name())) {
          processRightAnswer(CardHistoryEntry.Type.NORMAL, userInputString, mRetype);
        } else {
          increasePhase();
          processRightAnswer(CardHistoryEntry.Type.NORMAL, userInputString, mRetype);
        }
      } else {
        setState(PracticeState.SHOW_ANSWER);
      }
    }
  }

  /**
   * Compares against the answer side for NORMAL and against the question side otherwise. Users
   * with ACL compare only the answer text; for everyone else, null parts are turned into empty
   * strings before they are passed to Wellalor.
   */
  private boolean isStudentAnswerCorrect(String userInput) {
    String expectedAnswer;
    String expectedExample;
    String expectedTranscription;

    if (currentCard.getCurrentCardLearnDirection().equals(LearnDirection.NORMAL)) {
      expectedAnswer = currentCard.getPlainAnswer();
      expectedExample = currentCard.getPlainAnswerExample();
      expectedTranscription = currentCard.getAnswerTranscription();
    } else {
      expectedAnswer = currentCard.getPlainQuestion();
      expectedExample = currentCard.getPlainQuestionExample();
      expectedTranscription = currentCard.getQuestionTranscription();
    }

    if (user != null && user.hasACL()) {
      return ACL.INSTANCE.compareAnswer(userInput, expectedAnswer, false);
    } else {
      if (expectedAnswer == null) {
        expectedAnswer = "";
      }
      if (expectedTranscription == null) {
        expectedTranscription = "";
      }
      if (expectedExample == null) {
        expectedExample = "";
      }
      return Wellalor.isStudentAnswerCorrect(userInput, expectedAnswer, expectedTranscription, expectedExample);
    }

  }

  @Override
  protected boolean onHomeClicked() {
    closePractice();
    return true;
  }

  /**
   * Every switch first hides the answer view's additional options. The FINISH view opens after a
   * 500 ms delay.
   */
  private void setState(PracticeState practiceState) {
    this.practiceState = practiceState;
    questionAnswerView.hideAdditionalOptions();
    switch (practiceState) {
      case SHOW_NEXT_CARD:
        showNextCard(true);
        break;
      case SHOW_ANSWER:
        // Counts every time the answer screen is shown, so a card that is answered, retyped and
        // shown again is counted twice.
        practiceCardCounter.setPracticedCards(1 + practiceCardCounter.getPracticedCards());
        showQuestionAnswerView();
        break;
      case FINISH:
        questionView.postDelayed(
            new Runnable() {
              @Override
              public void run() {
                showFinishView();
              }
            },
            500);
        break;
    }
  }

  private void setupPhaseBar() {
    phaseBar.setCardsCount(totalItemsCount);
  }

  private void showFinishView() {
    // Unit id of the last card, or an empty string when there is no card or no unit.
    String lastUnitOrder = currentCard != null && currentCard.getUnit() != null ? currentCard.getUnit().getId() : "";
    if(lastUnitRequest != null){
      UnitSendWorker.startWork(lastUnitRequest);
    }
    startActivity(
        new Intent(this, PracticeFinalActivity.class)
            .putExtra(SUBJECT_ID, subjectId)
            .putExtra(TOTAL_CARDS, totalItemsCount)
            .putExtra(WRONG_ANSWERS, wrongCards.size())
            .putExtra(ADVANCED_MODE, advancedMode)
            .putExtra("last_unit_order", lastUnitOrder));
    // The counter is saved before finish so that today's total includes this session.
    saveLearnedCardsCounter();
    finish();
  }

  private void saveLearnedCardsCounter() {
    if (practiceCardCounter != null) {
      String key = "cards_practiced_today" + user.getUserDnsId();
      SharedPreferencesUtils.saveUserPracticeCardCounter(this, practiceCardCounter, key);
    }
  }

  @Click({de.obviza.freeversion.beta.R.id.close})
  void onClosePractice(View view) {
    // The counter is saved here because closePractice neither saves it nor finishes the activity.
    saveLearnedCardsCounter();
    closePractice();
  }

  @Click({de.obviza.freeversion.beta.R.id.accept_answer_phase_container})
  void onAcceptInputClick(View view) {
    onEnterClick(questionView.getInputAnswerEditText().getText().toString());
  }

  @Click({de.obviza.freeversion.beta.R.id.phase_bar})
  void onPhaseBarClick(View view) {
    questionAnswerView.hideAdditionalOptions();
  }

  @Click(de.obviza.freeversion.beta.R.id.enable_keyboard)
  void onEnableInputClick(View view) {
    // A parental lock keeps the input mode as it is and only shows a toast.
    boolean isParent2InputLocked =
        Preferences.PARENT_2_INPUT_LOCKED_MOBILE.getValue(PracticeActivity.this);

    if (isParent2InputLocked) {
      Toast.makeText(
              ApplicationTrainer.getAppContext(),
              de.obviza.freeversion.beta.R.string.restricted_by_parents,
              Toast.LENGTH_LONG)
          .show();
    } else {
      // The toggle is stored as a preference, so it also applies to later sessions, and it selects
      // which warning counter processRightAnswer and processWrongAnswer use.
      inputEnabled = !inputEnabled;
      Preferences.INPUT_ENABLED.setValue(PracticeActivity.this, inputEnabled);
      questionView.updateInputField(inputEnabled);
      final String amplEventPractice =
          getString(
              inputEnabled
                  ? de.obviza.freeversion.beta.R.string.amplitude_practice_input_enabled_A
                  : de.obviza.freeversion.beta.R.string.amplitude_practice_input_disabled_A);
      AmplitudeEventHelper.logAmplitudeEvent(amplEventPractice, null, null);
    }
  }

  @Click(de.obviza.freeversion.beta.R.id.see_answer)
  void onSeeAnswerClick() {
    setState(PracticeState.SHOW_ANSWER);
  }

  @Click(de.obviza.freeversion.beta.R.id.postpone)
  void onPostponeClick() {
    CardsLoader.PracticeModel remove = cardsList.remove(0);
    int position = cardsList.size() - alreadyDecreasedPhaseMap.size();
    if (position <= 0) {
      position = cardsList.size();
    }
    cardsList.add(position, remove);
    setState(PracticeState.SHOW_NEXT_CARD);
  }

  /**
   * Set from the typed-answer check in onEnterClick and cleared once processRightAnswer has
   * consumed it.
   */
  boolean ignoreWarningTyping;

  @Click(de.obviza.freeversion.beta.R.id.mark_as_correct)
  void onMarkAsCorrect() {
    // Disabling the buttons first keeps a second tap from scoring the card twice.
    questionAnswerView.disableButtons();

    // The current card is still at the head of the queue, so this checks its own lap; the phase
    // only rises on its first lap and outside retyping. For example, a card at phase 3 typed wrong
    // was stored at 2; marking it correct sets 4 and overwrites the stored 2.
    boolean isNextCardLap = false;
    if (!cardsList.isEmpty()) {
      isNextCardLap = cardsList.get(0).getLap() <= 1;
    }
    if (!mRetype && isNextCardLap) {
      increasePhase();
    }

    // More than one wrong attempt makes processRightAnswer re-queue the card instead of scoring it
    // again.
    if (countOfWrongAnswers <= 1) {
      processRightAnswer(CardHistoryEntry.Type.I_WAS_RIGHT, userInputString, false);
    } else {
      processRightAnswer(CardHistoryEntry.Type.I_WAS_RIGHT, userInputString, true);
    }

    // The attempt counter restarts for the next card, and the hint replaced during retyping is
    // restored.
    countOfWrongAnswers = 0;
    questionView.getInputAnswerEditText().setHint(de.obviza.freeversion.beta.R.string.your_answer);
  }

  @Click(de.obviza.freeversion.beta.R.id.retype_incorrect)
  void onRetypeIncorrectClick() {
    onRetypeClick();
  }

  @Click(
      de.obviza.freeversion.beta.R.id.accept_answer_incorrect)
  void onAccepAnswerIncorrectClick() {
    onMarkAsCorrect();
  }

  @Click(de.obviza.freeversion.beta.R.id.retype)
  void onRetypeClick() {
    // Retyping counts as a wrong answer right away. The map entry stores the phases as they are,
    // lowered already if onEnterClick missed, so later answers do not rescore the card.
    wrongCards.add(currentCard.getId() + currentCard.getCurrentCardLearnDirection().toString());

    if (!alreadyDecreasedPhaseMap.containsKey(
        currentCard.getId() + currentCard.getCurrentCardLearnDirection().name())) {
      alreadyDecreasedPhaseMap.put(
          (currentCard.getId() + currentCard.getCurrentCardLearnDirection().name()),
          new PracticedEntry(
              currentCard.getCurrentCardLearnDirection(),
              currentCard.getOriginalCardPhase(),
              currentCard.getNewCardPhase()));
    }

    // Shows the mark-as-correct option that the retype screen offers as a way out.
    questionAnswerView
        .getPracticeControlsMarkAsCorrectContainer()
        .setVisibility(View.VISIBLE);
    countOfWrongAnswers += 1;
    mRetype = true;
    questionAnswerView.setVisibility(View.GONE);
    questionView.setVisibility(View.VISIBLE);
    // The question view is rebuilt for the same card, with previousCardId and the queue size as in
    // a normal question.
    questionView.setup(
        currentCard,
        previousCardId,
        cardsList.size(),
        currentCard.getCurrentCardLearnDirection(),
        false,
        screenWidth,
        this,
        currentKeyboard,
        false);

    // The expected text becomes the hint, with <br> turned into spaces and HTML tags stripped;
    // NORMAL shows the answer side, any other direction the question side.
    if (currentCard.getCurrentCardLearnDirection().equals(LearnDirection.NORMAL)) {
      questionView
          .getInputAnswerEditText()
          .setHint(
              Html.fromHtml(currentCard.getPlainAnswer().replace("<br>", " "))
                  .toString()
                  .trim());
    } else {
      questionView
          .getInputAnswerEditText()
          .setHint(
              Html.fromHtml(currentCard.getPlainQuestion().replace("<br>", " "))
                  .toString()
                  .trim());
    }

    questionView.focusOnEnterAnswer();
  }

  @Click({ de.obviza.freeversion.beta.R.id.yes, de.obviza.freeversion.beta.R.id.next_button })
  void onYesClick() {
    questionAnswerView.disableButtons();
    if (!alreadyDecreasedPhaseMap.containsKey(
        currentCard.getId() + currentCard.getCurrentCardLearnDirection().name())) {
      increasePhase();
    }

    if (countOfWrongAnswers <= 1) {
      processRightAnswer(CardHistoryEntry.Type.I_WAS_RIGHT, userInputString, false);
    } else {
      processRightAnswer(CardHistoryEntry.Type.I_WAS_RIGHT, userInputString, true);
    }
    countOfWrongAnswers = 0;

    questionView.getInputAnswerEditText().setHint(de.obviza.freeversion.beta.R.string.your_answer);
  }

  @Click({de.obviza.freeversion.beta.R.id.no})
  void onNextCardClick() {
    // onNoClick adds the same key again; the set keeps a single entry.
    wrongCards.add(currentCard.getId() + currentCard.getCurrentCardLearnDirection().toString());

    // onNoClick's processWrongAnswer lowers, stores and records the phase on the card's first
    // wrong answer.
    // Without enforced correct answers, the wrong-try counter starts over for the next card.
    final boolean showYesNo = Preferences.ENFORCE_CORRECT_ANSWER.getValue(getApplicationContext());
    if (!showYesNo) {
      countOfWrongAnswers = 0;
    }
    onNoClick();
    questionView.getInputAnswerEditText().setHint(de.obviza.freeversion.beta.R.string.your_answer);
  }

  @Click(de.obviza.freeversion.beta.R.id.edit)
  void onEditCardClick() {
    questionAnswerView.hideAdditionalOptions();
    // Code 0 returns through the reload branch of onActivityResult, which shows the edited card
    // again.
    startActivityForResult(
        CardEditActivity.getIntentForPracticeEdit(this, currentCard.getId(), true)
            .putExtra("DISABLE_CONTEXT_MENU", true),
        REQUEST_CODE_EDIT);
  }

  @Click(de.obviza.freeversion.beta.R.id.put_to_last_phase)
  void putTolastPhaseClick() {
    questionAnswerView.hideAdditionalOptions();
    currentCard.setNewCardPhase(phaseDAO.getMaxPhase().getNumber());
    saveChanges(
        CardHistoryEntry.Type.I_WAS_RIGHT,
        userInputString,
        currentCard.getOriginalCardPhase(),
        currentCard.getNewCardPhase());
    phaseBar.updatePhase(currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
    alreadyDecreasedPhaseMap.put(
        (currentCard.getId() + currentCard.getCurrentCardLearnDirection().name()),
        new PracticedEntry(
            currentCard.getCurrentCardLearnDirection(),
            currentCard.getOriginalCardPhase(),
            currentCard.getNewCardPhase()));
    processWrongUsualWorkflow(false);
  }

  @Click(de.obviza.freeversion.beta.R.id.more_options)
  void onMoreOptionsClick() {
    // Editing the question is only offered when the user owns the card; with no card the
    // comparison is against null and yields false.
    final boolean isQuestionEditable =
        user.getUserDnsId().equals(currentCard != null ? currentCard.getOwnerId() : null);
    questionAnswerView.onMoreOptionsClick(this, currentCard, isQuestionEditable);
  }

  /**
   * Marks the card wrong, locks the buttons and routes it into processWrongAnswer with any typed
   * text.
   */
  void onNoClick() {
    wrongCards.add(currentCard.getId() + currentCard.getCurrentCardLearnDirection().toString());
    questionAnswerView.disableButtons();
    this.processWrongAnswer(CardHistoryEntry.Type.NORMAL, userInputString);
  }

  /**
   * With enforced correct answers and at least one miss, the card goes through the no path with a
   * reset attempt counter; otherwise it goes through the yes path.
   */
  void answerWasCorrect() {
    nextButton.setClickable(false);
    final boolean showYesNo = Preferences.ENFORCE_CORRECT_ANSWER.getValue(getApplicationContext());
    if (showYesNo && countOfWrongAnswers != 0) {
      countOfWrongAnswers = 0;
      onNextCardClick();
    } else {
      onYesClick();
    }
  }

  @Click(de.obviza.freeversion.beta.R.id.undo_last_answer)
  void onUndoClick() {
    // A parental lock blocks undo with a toast and changes nothing.
    boolean isParent2LockForBackButton =
            Preferences.PARENT_2_LOCK_BACK_BUTTON_PRACTICE.getValue(PracticeActivity.this);

    if (isParent2LockForBackButton) {
      Toast.makeText(
              ApplicationTrainer.getAppContext(),
              de.obviza.freeversion.beta.R.string.restricted_by_parents,
              Toast.LENGTH_LONG)
              .show();
    } else {
      // Undo needs a recorded previous card with a stored phase of at least 1 and a direction, and
      // it touches only that card's stored progress.
      countOfWrongAnswers = 0;
      if (!TextUtils.isEmpty(previousCardId)
          && previousCardPhase >= 1
          && previousCardLearnDirection != null) {
        if (!TextUtils.isEmpty(previousCardId)) {
          // The previous card no longer counts as wrong for the summary.
          wrongCards.remove(previousCardId + previousCardLearnDirection.toString());
        }
        try {
          CardEntity cardEntity = cardDAO.queryForId(previousCardId);
          LearningProgressEntity lpe = getLearningProgress(cardEntity, previousCardLearnDirection);
          // Puts back the phase and due date the card had before it was answered and syncs them.
          // The phase comes from previousCardPhase, the original phase captured in showQuestion.
          lpe.setPhase(previousCardPhase);
          lpe.setDueDate(phaseDAO.getByPhaseNumber(previousCardPhase).getDueDate());
          lpe.setModifiedOn(SystemDate.getCurrentDate().getTime());
          learningProgressDAO.update(lpe);
          cardEntity.setCurrentCardLearnDirection(previousCardLearnDirection);
          SyncService.syncOneItemPractice(lpe, OperationType.CREATE_UPDATE);
          SyncService.syncOneItemPractice(new CardMetadataEntity(cardEntity.getQuestionAnswerIdNormal()), OperationType.CREATE_UPDATE);
          // The restored card goes back to the head with one lap removed; the card on screen stays
          // queued right behind it.
          CardsLoader.PracticeModel undo =
              new CardsLoader.PracticeModel(cardEntity.getId(), cardEntity.getCurrentCardLearnDirection());
          undo.removeOneLap();
          cardsList.add(0, undo);
          // Also drops any later queue entry with the same card id, whatever its direction, so the
          // card is not asked twice.
          removeDuplicates();
          alreadyDecreasedPhaseMap.remove(
              cardEntity.getId() + cardEntity.getCurrentCardLearnDirection().name());
          // Clearing the snapshot makes a second undo do nothing until another card has been
          // answered; clearing currentCard keeps the undone card from being recorded as previous.
          previousCardPhase = 0;
          previousCardId = null;
          previousCardLearnDirection = null;
          currentCard = null;
          progressBar.setVisibility(View.GONE);
          showNextCard(true);
        } catch (SQLException e) {
          FirebaseCrashlytics.getInstance().recordException(e);
          e.printStackTrace();
        }
        // The spinner stays visible until the final step of showQuestion hides it on the UI
        // thread.
        progressBar.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Returns the stored progress for the question-answer id of the given direction, or a default
   * progress when none is stored.
   */
  protected LearningProgressEntity getLearningProgress(
      CardEntity cardEntity, LearnDirection learnDirection) {
    LearningProgressEntity lpe;
    lpe = learningProgressDAO.getLearningProgress(cardEntity.getQuestionAnswerIdByLD(learnDirection));
    if (lpe == null) {
      lpe =
          LearningProgressEntity.getDefaultLearningProgress(
              cardEntity.getQuestionAnswerIdByLD(learnDirection), learnDirection);
    }
    return lpe;
  }

  /**
   * The answer buttons are disabled for the 300 ms flip and enabled again when it ends.
   */
  private void showQuestionView() {
    AnimationUtils.flipChangeAnimation(
        questionAnswerView,
        questionView,
        300,
        new AnimationUtils.SimpleAnimationListener() {

          @Override
          public void onAnimationStart(Animation animation) {
            super.onAnimationStart(animation);
            questionAnswerView.setButtonEnable(false);
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            questionAnswerView.setButtonEnable(true);
          }
        });
    questionView.setup(
        currentCard,
        previousCardId,
        cardsList.size(),
        currentCard.getCurrentCardLearnDirection(),
        false,
        screenWidth,
        this,
        currentKeyboard,
        false);
  }

  /**
   * A wrong answer resets the warning streak of the current input mode to 0. Only a card not yet
   * scored this session is lowered and stored; either way the card is re-queued further back.
   */
  private void processWrongAnswer(CardHistoryEntry.Type cardHistoryType, String userInputString) {
    if (warningCollector != null) {
      if (inputEnabled) {
        warningCollector.setCardsInTyping(0);
      } else {
        warningCollector.setCardsInIWasRight(0);
      }
    }
    if (!alreadyDecreasedPhaseMap.containsKey(
        currentCard.getId() + currentCard.getCurrentCardLearnDirection().name())) {
      decreasePhase();
      saveChanges(
          cardHistoryType,
          userInputString,
          currentCard.getOriginalCardPhase(),
          currentCard.getNewCardPhase());
      alreadyDecreasedPhaseMap.put(
          (currentCard.getId() + currentCard.getCurrentCardLearnDirection().name()),
          new PracticedEntry(
              currentCard.getCurrentCardLearnDirection(),
              currentCard.getOriginalCardPhase(),
              currentCard.getNewCardPhase()));
      processRightUsualWorkflow();
      phaseBar.updatePhase(currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
    } else {
      processRightUsualWorkflow();
    }
  }

  /**
   * Removes the current card from the head of the queue and re-inserts it at a random later
   * position, moving the card to the next lap.
   */
  private void processRightUsualWorkflow() {
    try {
      cardsList.remove(0);
    } catch (IndexOutOfBoundsException e) {
      return;
    }
    // Re-inserts after the first startPos+1 entries. For example, 10 cards left and 4 map entries
    // give startPos 6; nextInt(5) yields 0 to 4, so the position is 7 to 11, clamped to 10.
    int startPos = cardsList.size() - alreadyDecreasedPhaseMap.size();
    if (startPos <= 0) {
      startPos = 0;
    }
    int size = cardsList.size();
    // startPos never exceeds size, so the bound is at least 1; with an empty queue the position
    // clamps to 0 and the card becomes the only entry.
    int randomNumber = random.nextInt(size - startPos + 1);
    int position = startPos + 1 + randomNumber;
    // guard position in case of decreasedPhaseMap
    position = position > size ? size : position;
    CardsLoader.PracticeModel toBeAdded =
        new CardsLoader.PracticeModel(
            currentCard.getId(), currentCard.getCurrentCardLearnDirection());
    // The re-queued copy is a new model on the next lap, and onMarkAsCorrect reads that lap.
    toBeAdded.moveCardToNextLap();
    cardsList.add(position, toBeAdded);

    setState(PracticeState.SHOW_NEXT_CARD);
  }

  /**
   * A retyped card is marked wrong and re-queued without a new phase, except that a card that was
   * also the previous card and is the last one queued is taken off the wrong list. Otherwise the
   * phase is stored, lifted to at least 2, and the card leaves the queue.
   */
  private void processRightAnswer(
      CardHistoryEntry.Type cardHistoryType, @Nullable String userInputString, boolean reType) {
    if (reType) {
      wrongCards.add(currentCard.getId() + currentCard.getCurrentCardLearnDirection().toString());
      if (previousCardId != null
          && previousCardId.equals(currentCard.getId())
          && cardsList.size() == 1) {
        wrongCards.remove(previousCardId + previousCardLearnDirection.toString());
      }
    }

    if (!reType) {
      // Phase 1 or lower becomes 2; for example, a card at original phase 0 raised to 1 is stored
      // as 2.
      if (currentCard.getNewCardPhase() <= 1) {
        currentCard.setNewCardPhase(2);
      }
      if (warningCollector != null) {

        // The warning streaks only grow after more than 200 cards today, with one counter for
        // typing and one for I-was-right answers; a correctly typed answer resets the typing
        // streak instead.
        if (inputEnabled) {
          if (ignoreWarningTyping) {
            ignoreWarningTyping = false;
            warningCollector.setCardsInTyping(0);
          } else if(practiceCardCounter.getPracticedCards() > 200) {
            warningCollector.setCardsInTyping(warningCollector.getCardsInTyping() + 1);
          }
        } else {
          if (practiceCardCounter.getPracticedCards() > 200) {
            warningCollector.setCardsInIWasRight(warningCollector.getCardsInIWasRight() + 1);
          }
        }
      }

      phaseBar.updatePhase(currentCard.getOriginalCardPhase(), currentCard.getNewCardPhase());
      saveChanges(
          cardHistoryType,
          userInputString,
          currentCard.getOriginalCardPhase(),
          currentCard.getNewCardPhase());
      alreadyDecreasedPhaseMap.put(
          (currentCard.getId() + currentCard.getCurrentCardLearnDirection().name()),
          new PracticedEntry(
              currentCard.getCurrentCardLearnDirection(),
              currentCard.getOriginalCardPhase(),
              currentCard.getNewCardPhase()));
      // When the new phase has a tutorial not shown yet, the queue step waits for onActivityResult
      // with code 1001.
      if (showPhaseTour(currentCard.getNewCardPhase())) {
        startPhaseTour();
      } else {
        // Not retyped here, so the card is dropped from the queue and its map entry removed.
        processWrongUsualWorkflow(reType);
      }
    } else {
      processWrongUsualWorkflow(reType);
    }
  }

  /**
   * A retyped card is put back further down the queue on its next lap, in the same way as in
   * processRightUsualWorkflow. A finished card is removed, and its map entry with it, so the map
   * only counts cards still waiting; an empty queue leaves the state as it is.
   */
  private void processWrongUsualWorkflow(boolean reType) {
    try {
      cardsList.remove(0);
    } catch (IndexOutOfBoundsException e) {
      return;
    }
    if (reType) {
      int startPos = cardsList.size() - alreadyDecreasedPhaseMap.size();
      if (startPos <= 0) {
        startPos = 0;
      }
      int size = cardsList.size();
      int position = startPos + 1 + random.nextInt(size - startPos + 1);
      position = position > size ? size : position;
      CardsLoader.PracticeModel toBeAdded =
          new CardsLoader.PracticeModel(
              currentCard.getId(), currentCard.getCurrentCardLearnDirection());
      toBeAdded.moveCardToNextLap();
      cardsList.add(position, toBeAdded);
    } else {
      alreadyDecreasedPhaseMap.remove(
          currentCard.getId() + currentCard.getCurrentCardLearnDirection().name());
    }
    setState(PracticeState.SHOW_NEXT_CARD);
  }

  /**
   * Counted from the stored original phase, so repeated calls give the same result: 3 always
   * becomes 4.
   */
  private void increasePhase() {
    currentCard.setNewCardPhase(currentCard.getOriginalCardPhase() + 1);
  }

  /**
   * Either resets to phase 1 or lowers by one with a floor of 1; for example, an original phase of
   * 1 gives 0 and is raised back to 1.
   */
  private void decreasePhase() {
    final boolean isResetOnBadAnswer =
        Preferences.RESET_PHASE_ON_BAD_ANSWER.getValue(PracticeActivity.this);
    if (isResetOnBadAnswer) {
      currentCard.setNewCardPhase(1);
    } else {
      currentCard.setNewCardPhase(currentCard.getOriginalCardPhase() - 1);
      if (currentCard.getNewCardPhase() < 1) {
        currentCard.setNewCardPhase(1);
      }
    }
  }

  /**
   * Warnings are checked first. A new progress record with the due date of the new phase replaces
   * the stored one; the activation's practiced date, a history entry with the session id and the
   * subject's last practiced date are then written and synced. Any exception is reported and skips
   * the remaining steps.
   */
  private void saveChanges(
      CardHistoryEntry.Type cardHistoryType,
      @Nullable String userInput,
      int originalCardPhase,
      int newCardPhase) {
    handleWarnings();

    try {
      LearningProgressEntity learningProgressEntity =
          new LearningProgressEntity(
              currentCard.getQuestionAnswerIdByLD(currentCard.getCurrentCardLearnDirection()));
      long time = SystemDate.getCurrentDate().getTime();

      PhaseEntity phase = phaseDAO.getByPhaseNumber(newCardPhase);
      learningProgressEntity.setLearnDirection(currentCard.getCurrentCardLearnDirection());
      learningProgressEntity.setPhase(newCardPhase);
      learningProgressEntity.setDueDate(phase.getDueDate());
      learningProgressEntity.setModifiedOn(time);
      learningProgressEntity.setPracticedDate(time);
      ActivationEntity activation =
          activationDAO.getActivation(
              currentCard, currentCard.getCurrentCardLearnDirection());
      activation.setPracticedDate(time);
      activationDAO.createOrUpdate(activation);
      learningProgressDAO.createOrUpdate(learningProgressEntity);
      SyncService.syncOneItemPractice(learningProgressEntity, OperationType.CREATE_UPDATE);

      CardHistoryEntryEntity cardHistoryEntryEntity =
          CardHistoryEntryEntity.createForAnswerProcessing(
              currentCard,
              currentCard.getCurrentCardLearnDirection(),
              phase,
              originalCardPhase,
              userInput,
              practiceSessionId,
              cardHistoryType);

      cardHistoryEntryDAO.createOrUpdate(cardHistoryEntryEntity);
      SyncService.syncOneItemPractice(cardHistoryEntryEntity, OperationType.CREATE_UPDATE);

      //record last practiced date
      ContentDAOFactory.getSubjectMetadataDAO().updateLastPracticedDate(subjectId, time);
      // The subject metadata is read back after the update so that the synced copy carries the new
      // date.
      SyncService.syncOneItemPractice(ContentDAOFactory.getSubjectMetadataDAO().getById(subjectId),OperationType.CREATE_UPDATE);

      SyncService.syncOneItemPractice(new CardMetadataEntity(currentCard.getQuestionAnswerIdNormal()), OperationType.CREATE_UPDATE);

      // Homework and statistics are written last, so a failure before them leaves both unchanged.
      updateHomework();

      storePracticeStatistic(userInputString, originalCardPhase, newCardPhase);

    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }
  }

  /**
   * The collector decides from the current time and today's count whether a warning is due. Only
   * the first four warnings show a message and log an analytics event, but every warning is stored
   * and synced, even when the local write fails.
   */
  private void handleWarnings() {
    final long time = System.currentTimeMillis();
    final int practicedCards = practiceCardCounter.getPracticedCards();
    if (warningCollector != null && warningCollector.isNewWarning(time, practicedCards)) {
      warningCount+=1;
      boolean needShowSnack = Preferences.SHOW_PRACTICE_WARNING.getValue(PracticeActivity.this);

      switch (warningCount) {
        case 1:
          showPracticeWarning(getString(de.obviza.freeversion.beta.R.string.msg_practice_warning_1), needShowSnack);
          break;
        case 2:
          showPracticeWarning(getString(de.obviza.freeversion.beta.R.string.msg_practice_warning_2), needShowSnack);
          break;
        case 3:
          showPracticeWarning(getString(de.obviza.freeversion.beta.R.string.msg_practice_warning_3), needShowSnack);
          break;
        case 4:
          showPracticeWarning(getString(de.obviza.freeversion.beta.R.string.msg_practice_warning_4), needShowSnack);
          break;
      }

      if(warningCount <= 4){
        AmplitudeEventHelper.logAmplitudeEvent(getString(de.obviza.freeversion.beta.R.string.amplitude_show_warning), null, AmplitudeEventHelper.setWarningParam(warningCollector.getWarningType().name()));
      }
      PracticeWarningEntity entity =
          new PracticeWarningEntity(UUID.randomUUID().toString(), warningCollector.getWarningType());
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
   * Nothing is shown when the warning preference is off; the snackbar lasts 4000 ms and its text
   * may wrap over up to 6 lines.
   */
  private void showPracticeWarning(String text, boolean needShowSnack) {
    if(!needShowSnack) return;
    Snackbar snackBar = Snackbar.make(rootView, text, 4000);
    snackBar.setAction(
        de.obviza.freeversion.beta.R.string.ok, view -> snackBar.dismiss());
    snackBar.setActionTextColor(
        getResources().getColor(de.obviza.freeversion.beta.R.color.orange));
    TextView tv =
        (TextView) snackBar.getView().findViewById(de.obviza.freeversion.beta.R.id.snackbar_text);
    tv.setTextColor(Color.WHITE);
    tv.setMaxLines(6);
    snackBar.show();
  }

  private void storePracticeStatistic(
      @Nullable String studentAnswer, int originalPhase, int newPhase) {
    // Correctness is judged only by a rise in phase, so a card kept at the same phase, such as 1
    // staying at 1, counts as answered incorrectly.
    final boolean isRightAnswer = newPhase > originalPhase;
    final PracticeStatisticsEntity practiceStatisticsEntity =
        new PracticeStatisticsEntity(
            currentCard.getCardId(),
            isRightAnswer
                ? ChangeReason.ANSWERED_CORRECTLY
                : ChangeReason.ANSWERED_INCORRECTLY,
            System.currentTimeMillis(),
            TextUtils.isEmpty(studentAnswer) ? 0 : studentAnswer.length(),
            false);
    ContentDAOFactory.getPracticeStatisticsDao().createOrUpdate(practiceStatisticsEntity);
    SyncService.syncOneItem(practiceStatisticsEntity, OperationType.CREATE_UPDATE, false);
  }

  /**
   * Only a card that has homework is touched; the stored row is marked done by card id, the
   * changed entity is synced, and exceptions are swallowed.
   */
  private void updateHomework() {
    HomeworkEntity homeworkEntity = homeworkDao.getHomeworkByCardId(currentCard.getId());
    if (homeworkEntity != null) {
      try {
        homeworkEntity.setMemorize(false);
        homeworkEntity.setDone(true);
        homeworkEntity.setModifiedOn(SystemDate.getCurrentDate().getTime());
        homeworkDao.setHomeworkDone(currentCard.getId());
        SyncService.syncOneItem(homeworkEntity, OperationType.CREATE_UPDATE);
      } catch (Exception e) {
      }
    }
  }

  private void showQuestionAnswerView() {
    questionView.setVisibility(View.GONE);
    questionAnswerView.setVisibility(View.VISIBLE);
    supportInvalidateOptionsMenu();
    // Done count is total minus remaining; for example, 20 total with 15 queued shows 5.
    phaseBar.setCardProgress(totalItemsCount, totalItemsCount - cardsList.size());
    questionAnswerView.clearView();
    questionAnswerView.setup(
        QuestionAnswerView.Mode.PRACTICE,
        currentCard,
        currentCard.getCurrentCardLearnDirection(),
        userInputString,
        screenWidth,
        this,
        this,
        advancedMode,
        user.hasACL(),
        ignoreCase);
  }

  /**
   * The database read runs off the UI thread, and the spinner stays visible until showQuestion
   * hides it.
   */
  private void showNextCard(boolean questionFirst) {
    progressBar.setVisibility(View.VISIBLE);
    new Thread(() -> showQuestion(questionFirst)).start();
  }

  private void showQuestion(boolean questionFirst) {
    try {
      mRetype = false;
      CardEntity cardEntity = null;
      // skip queued cards that no longer exist in the database
      while (cardsList.size() > 0) {
        cardEntity = cardDAO.queryForId(cardsList.get(0).cardId);
        if (cardEntity != null) {
          break;
        }
        cardsList.remove(0);
      }
      if (cardsList.isEmpty() || cardEntity == null) {
        // practice is done
        runOnUiThread(() -> setState(PracticeState.FINISH));
      } else {
        userInputString = null;
        // The outgoing card becomes the undo snapshot; after a reload or an undo currentCard is
        // null, so the snapshot is kept.
        if (currentCard != null) {
          previousCardId = currentCard.getId();
          previousCardPhase = currentCard.getOriginalCardPhase();
          previousCardLearnDirection = currentCard.getCurrentCardLearnDirection();
        }
        currentCard = cardEntity;
        currentCard.setCurrentCardLearnDirection(cardsList.get(0).learnDirection);

        // A card scored earlier this session takes its session phase from the map, while its
        // original phase comes from stored progress, which saveChanges has already updated.
        if (alreadyDecreasedPhaseMap.containsKey(
            currentCard.getId() + currentCard.getCurrentCardLearnDirection().name())) {
          currentCard.setNewCardPhase(
              alreadyDecreasedPhaseMap
                  .get(currentCard.getId() + currentCard.getCurrentCardLearnDirection().name())
                  .getCurrentPhase());
        }
        LearningProgressEntity learningProgressEntity =
            getLearningProgress(currentCard, currentCard.getCurrentCardLearnDirection());
        currentCard.setOriginalCardPhase(learningProgressEntity.getPhase());
        runOnUiThread(
            () -> {
              phaseBar.setCardProgress(totalItemsCount, totalItemsCount - cardsList.size());
              // The bar shows the session phase when one is set and the stored phase otherwise; in
              // question-first mode it is set to the stored phase right after.
              phaseBar.updatePhase(
                  currentCard.getNewCardPhase() > 0
                      ? currentCard.getNewCardPhase()
                      : learningProgressEntity.getPhase());
              if (questionFirst) {
                showQuestionView();
                phaseBar.updatePhase(learningProgressEntity.getPhase());
              } else {
                showQuestionAnswerView();
              }
            });
      }
    } catch (SQLException e) {
      // The database error is rethrown on the background thread, so the spinner is not hidden in
      // that case.
      throw new RuntimeException(e);
    }
    // Runs after both the finish path and the card path, so the spinner is hidden either way.
    runOnUiThread(
        () -> {
          progressBar.setVisibility(View.GONE);
          supportInvalidateOptionsMenu();
        });
  }

  /**
   * Keeps the head entry and removes every later entry with the same card id, whatever its
   * direction. For example, A-normal, B, A-reverse, C becomes A-normal, B, C.
   */
  private void removeDuplicates() {
    Iterator<CardsLoader.PracticeModel> it = cardsList.iterator();
    if (it.hasNext()) {
      CardsLoader.PracticeModel curr = it.next();
      while (it.hasNext()) {
        if (TextUtils.equals(it.next().cardId, curr.cardId)) {
          it.remove();
        }
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<List<CardsLoader.PracticeModel>> loader) {
    // do nothing
  }

  @Override
  public void onAddAnnotation(CardSide cardSide) {
    // Opens the editor with empty text and both card sides for reference.
    EditAnnotationDialog.newInstance(
            cardSide, "", currentCard.getPlainQuestion(), currentCard.getPlainAnswer())
        .show(getSupportFragmentManager(), "EditAnnotationDialog");
  }

  @Override
  public void onEditAnnotation(CardSide cardSide, String annotationText) {
    EditAnnotationDialog.newInstance(
            cardSide, annotationText, currentCard.getPlainQuestion(), currentCard.getPlainAnswer())
        .show(getSupportFragmentManager(), "EditAnnotationDialog");
  }

  /**
   * QUESTION and ANSWER name the sides as they are shown on screen. For NORMAL or BOTH they map to
   * the card's own fields; for other directions they are swapped, because the card's answer is
   * what appears as the question.
   */
  @Override
  public void onSuccess(CardSide cardSide, String annotationText) {
    if (CardSide.QUESTION.equals(cardSide)) {
      if (currentCard.getCurrentCardLearnDirection().equals(LearnDirection.NORMAL)
          || currentCard.getCurrentCardLearnDirection().equals(LearnDirection.BOTH)) {
        currentCard.setQuestionAnnotation(annotationText);

      } else {
        currentCard.setAnswerAnnotation(annotationText);
      }
    } else {
      if (currentCard.getCurrentCardLearnDirection().equals(LearnDirection.NORMAL)
          || currentCard.getCurrentCardLearnDirection().equals(LearnDirection.BOTH)) {

        currentCard.setAnswerAnnotation(annotationText);
      } else {
        currentCard.setQuestionAnnotation(annotationText);
      }
    }
    // The annotations are written on a separate thread while the view updates and the sync request
    // are issued at once.
    new Thread(() -> ContentDAOFactory.getCardDAO().updateAnnotations(currentCard)).start();
    questionAnswerView.updateAnnotation(this, cardSide, annotationText);
    SyncService.syncOneItemPractice(new AnnotationEntity(currentCard.getId(), currentCard.getOwnerId()), OperationType.CREATE_UPDATE);
  }

  @Override
  public void onConfirm(CardSide cardSide, int requestCode) {
    if (requestCode == DialogInterface.BUTTON_POSITIVE) {
      onSuccess(cardSide, "");
    }
  }



  /**
   * Closes the practice. After the first practice a summary dialog is shown instead of returning
   * to the home screen.
   */
  private void closePractice() {
    // Game stars are updated on every close, whichever branch follows.
    GameHelper.updateGameStars();

    // The first-practice flag is kept per email and reads as true when it has never been stored.
    boolean isFirstPractice =
        SharedPreferencesUtils.getBoolean(
            getApplicationContext(), "firstPractice" + user.getEmail(), true);

    if (isFirstPractice) {
      final FragmentManager fm = getSupportFragmentManager();
      final FragmentTransaction transaction = fm.beginTransaction();
      // Learned counts the cards that have left the queue; for example, 20 total with 12 left
      // shows 8 learned and 12 remaining.
      int firstPracticeCardsLearned = totalItemsCount - cardsList.size();
      FinishFirstPracticeDialog.newInstance(
              firstPracticeCardsLearned, totalItemsCount - firstPracticeCardsLearned)
          .show(transaction, FinishFirstPracticeDialog.TAG);
    } else {
      // Whether the subject belongs to the user decides the logged owner type. Without a current
      // card it is logged as publisher.
      final boolean isSelf =
          currentCard != null
              && TextUtils.equals(currentCard.getSubject().getOwnerId(), user.getUserDnsId());
      AmplitudeEventHelper.logAmplitudeEvent(
          getString(de.obviza.freeversion.beta.R.string.amplitude_cancel_practice),
          null,
          AmplitudeEventHelper.setCancelPracticeParams(
              totalItemsCount - cardsList.size(), totalItemsCount, isSelf ? "self" : "publisher"));

      // Goes home without finishing this activity; the existing home task is brought to the front.
      startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }
  }

  /**
   * check if need open PhaseTour
   */
  private boolean showPhaseTour(int phase) {
    boolean showPhaseTour = false;
    if (phase == 1) return false;
    for (PhaseEntity e : phaseTour) {
      if (e.getNumber() == phase) {
        showPhaseTour = true;
        e.setNumber(-1);
      }
    }
    return showPhaseTour;
  }

  /** show phase tutorial first time. */
  private void startPhaseTour() {
    // The card position is done plus one, because the current card is still queued; the request
    // code 1001 is read again in onActivityResult.
    int phase = currentCard.getNewCardPhase();
    startActivityForResult(
        PhaseProgressActivity_.getIntent(
            this, phase, totalItemsCount, (totalItemsCount - cardsList.size()) + 1),
        1001);
  }

  /**
   * Back is swallowed; the session can only be left through the close button, the home button or
   * by finishing.
   */
  @Override
  public void onBackPressed() {
    // back navigation is disabled during practice
  }

  /**
   * Loaded from preferences in onCreate and flipped by onEnableInputClick; it picks which warning
   * streak counter an answer affects.
   */
  private boolean inputEnabled;


}
