/*
 * Shows a summary screen before practice or a test: the subject's cover, language flags, the names
 * of the units holding the chosen cards and the card counts, plus radio buttons for the activation
 * mode and the learn direction. The selected cards live in the cardIds map, which two loaders can
 * grow after the screen opens. The start button either runs ActivationIntentService_ and waits for
 * an action_activate broadcast, or saves a test and opens the prepare-for-test flow, or opens
 * ActivationActivity. learnDirection, testId and subject are shared between the listeners,
 * saveTest and the loaders. init relies on the DAOs set up by initDAO in onCreate.
 */
package de.obviza.sync2.ui.activation;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.j256.ormlite.stmt.QueryBuilder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.InstanceState;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardDAO;
import de.obviza.sync2.db.content.dao.CardsTestDao;
import de.obviza.sync2.db.content.dao.SubjectDAO;
import de.obviza.sync2.db.content.dao.SubjectMetadataDAO;
import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.CardsTestEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.TestEntity;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.preparefortest.BasePrepareForTestActivity;
import de.obviza.sync2.ui.preparefortest.PracticeOption;
import de.obviza.sync2.ui.preparefortest.PrepareForTestActivity;
import de.obviza.sync2.util.MediaUtils;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.FlagUtil;
import de.obviza.util.ImageUtils;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SummaryActivity extends BasePrepareForTestActivity {

    /**
     * Intent extra key for the card map. ACTIVATION is the task tag passed to showProgressForTask
     * and hideProgressForTask while activation or the advanced-mode loader runs.
     */
    public static final String CARD_IDS = "cards";
    public static final String ACTIVATION = "activation";

    ImageView cover;
    ImageView flagQuestion, flagAnswer;
    TextView subjectTitle;
    TextView cardCount;
    RadioButton normalActivation;
    RadioButton quickActivation;
    TextView learnDirectionText;
    RadioButton radioButtonNormDir;
    RadioButton radioButtonOppDir;
    RadioButton radioButtonBothDir;
    ImageView imageNorm;
    ImageView imageOpp;
    ImageView imageBoth;
    TextView mNotSapCardTextView;
    Button activationButton;
    /**
     * Set in init. It is true when cardDAO reports any selected card as not swappable, or when the
     * subject's owner id equals one fixed id. When true, the notice is shown and direction
     * selection may be hidden.
     */
    private boolean notAllCardSwappable;
    TextView shareTest;
    TextView learnView;

    TextView normActivationTextMain;
    TextView normActivationTextDescription;
    TextView quickActivationText;
    TextView quickActivationTextDescription;
    View containerForActivation;
    View modeContainer;
    View dirSelectionContainer;
    View containerNormDir;
    View containerOppDir;
    View containerBothDir;
    //words selected
    TextView setList;
    TextView activationTypeTextView;

    /**
     * Changed only by mDirectionRadioGroup. It is read by quickActivation, ActivationActivity and
     * setLernDirectionText.
     */
    protected LearnDirection learnDirection = LearnDirection.NORMAL;

    /**
     * Loaded by subjectId in init. saveTest, initActivationTypeGroup and
     * newTestCardsLoaderCallbacks read its owner id.
     */
    private SubjectEntity subject;
    /**
     * Stays empty until init assigns a random UUID in test mode. It is the id of the saved
     * TestEntity and is sent onward whenever newTestId is empty.
     */
    private String testId = "";

    boolean isTest;

    @InstanceState
    HashMap<String, String> cardIds;
    @InstanceState
    String subjectId;
    boolean isRelentless;
    @InstanceState
    boolean prepereForeTeatABtest;
    @InstanceState
    String newTestId;


    SubjectDAO subjectDAO;
    UnitDAO unitDAO;
    CardDAO cardDAO;
    SubjectMetadataDAO metadataDAO;

    /**
     * Builds the bare intent for this screen through SummaryActivity_.
     */
    public static Intent getIntent(Context context) {
        return SummaryActivity_.intent(context).get();
    }

    /**
     * Puts the extras under the keys "cards", "subject_id", "start_for_test", "newTestId" and
     * "relentless".
     */
    public static Intent getIntent(Context context, String subjectId, HashMap<String, String> cardIds,
                                   boolean isForTest, boolean isRelentless, String newTestId) {
        return getIntent(context)
                .putExtra(CARD_IDS, cardIds)
                .putExtra("subject_id", subjectId)
                .putExtra("start_for_test", isForTest)
                .putExtra("newTestId", newTestId)
                .putExtra("relentless", isRelentless);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAOs must exist before init queries subjects, cards and units.
        initDAO();

        // In relentless mode with no cards chosen, restarts the advanced-mode loader to fill
        // cardIds. restartLoader discards any earlier result, so a fresh load runs.
        if (isRelentless && cardIds.size() == 0) {
            getSupportLoaderManager().restartLoader(R.id.advanced_mode_loader, null, mAdvancedModeCallback);
        }

        // The preference key joins "firstPractice" with the user's email. Its default is true, so
        // the event is logged unless false was stored for this user.
        if (SharedPreferencesUtils.getBoolean(this, "firstPractice" + UserManager.getInstance().getUser().getEmail(), true)) {
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_final_activation_screen_A), null, null);
        }
    }

    @Override
    public IntentFilter getIntentFilter() {
        // Adds action_activate to the parent's filter so that this broadcast reaches
        // onReceiveBroadcast.
        IntentFilter intentFilter = super.getIntentFilter();
        intentFilter.addAction("action_activate");
        return intentFilter;
    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        String action = intent.getAction();
        switch (action) {
            case "action_activate":
                // After 500 ms, opens PrepareForTestActivity with the card keys, the checked
                // practice option and newTestId if set, else testId. It saves the test only in
                // test mode without newTestId, logs the start, then finishes so Back does not
                // return here.
                new Handler().postDelayed(() -> {

                    startActivity(PrepareForTestActivity
                            .getIntent(ApplicationTrainer.getAppContext(), subjectId, new ArrayList<String>(cardIds.keySet()), getPracticeOption(), isRelentless, isTest,
                                    TextUtils.isEmpty(newTestId) ? testId : newTestId));
                    if (isTest && TextUtils.isEmpty(newTestId)) {
                        saveTest(subjectId, cardIds.keySet(), getPracticeOption(), false);
                    }
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_start_practice_A), null, AmplitudeEventHelper.setStartPracticeParams(cardIds.size(), "test", false, newTestId, "", true));
                    finish();
                    }, 500L);
                break;
        }
    }

    /**
     * Runs on a new Thread. It writes a TestEntity, then one CardsTestEntity per card key, then
     * syncs the test, and if share is true it opens the share flow. A SQLException is printed and
     * skips the remaining steps.
     */
    private void saveTest(String subjectId, Set<String> cardIs, PracticeOption option, Boolean share) {
        new Thread(() -> {
            String userDnsId = UserManager.getInstance().getUser().getUserDnsId();
            LearnDirection dir;
            // The direction is taken from the option passed in. ORIGINAL maps to NORMAL, and a
            // null or any other value also falls back to NORMAL.
            switch (option == null ? PracticeOption.ORIGINAL : option) {
                case ORIGINAL:
                    dir = LearnDirection.NORMAL;
                    break;
                case OPPOSITE:
                    dir = LearnDirection.OPPOSITE;
                    break;
                case BOTH:
                    dir = LearnDirection.BOTH;
                    break;
                default:
                    dir = LearnDirection.NORMAL;
            }
            // The timestamp is taken when the thread runs. dir comes from the switch above.
            TestEntity testEntity = new TestEntity(testId, "", userDnsId, subjectId, subject.getOwnerId(), "", 0L, System.currentTimeMillis(), 0, "", dir);
            try {
                ContentDAOFactory.getTestDao().createOrUpdate(testEntity);
                CardsTestDao cardsTestDao = ContentDAOFactory.getCardsTestDao();
                // each key is "<objectId>__//<cardId>"
                for (String id : cardIs) {
                    // Each key must contain the separator, or indexOf returns -1 and substring
                    // throws. For example, testId "t1" and key "o7__//c3" give objectId "o7",
                    // cardId "c3" and entity id "o7t1".
                    String objectId = id.substring(0, id.indexOf("__//"));
                    String cardId = id.substring(id.indexOf("__//") + 4);
                    CardsTestEntity entity = new CardsTestEntity(objectId + testId, testId, objectId, cardId);
                    cardsTestDao.createOrUpdate(entity);
                }
                // Runs only after all local rows are written, so the test is synced together with
                // its card links.
                SyncService.syncOneItem(testEntity, OperationType.CREATE_UPDATE);
                if (share) {
                    // The share uses newTestId if it is set, else testId. A null inAppId becomes
                    // an empty string.
                    DeepLinkShareHelper.shareTask(SummaryActivity.this, subject.getInAppId() == null ? "" : subject.getInAppId(), cardIs.size(), TextUtils.isEmpty(newTestId) ? testId : newTestId, subject.getId());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @AfterViews
    void init() {
        // Runs once the views are bound, and each time the screen is created.
        initToolBar();

        // Test mode preselects the normal option and uses test labels. Otherwise the round labels
        // are used, with a relentless variant, and the non-relentless branch leaves the quick
        // description text as the layout has it.
        if (isTest) {
            setTitle(R.string.title_summary_page);
            quickActivationTextDescription.setVisibility(View.VISIBLE);
            normalActivation.setChecked(true);
            normActivationTextMain.setText(R.string.activation_test_option_1_title);
            normActivationTextDescription.setText(R.string.activation_test_option_1_desc);
            quickActivationText.setText(R.string.activation_test_option_2_title);
            quickActivationTextDescription.setText(R.string.activation_test_option_2_desc);
            activationTypeTextView.setText(R.string.mode_summary_page);
        } else {
            activationTypeTextView.setText(R.string.mode_summary_page);
            if (isRelentless) {
                normActivationTextMain.setText(R.string.activation_round_1_title_relentless);
                normActivationTextDescription.setText(R.string.activation_round_1_desc_relentless);
                quickActivationText.setText(R.string.activation_round_2_title_relentless);
                quickActivationTextDescription.setText(R.string.activation_round_2_desc_relentless);
            } else {
                normActivationTextMain.setText(R.string.activation_round_1_title);
                normActivationTextDescription.setText(R.string.activation_round_1_desc);
                quickActivationText.setText(R.string.activation_round_2_title);
            }
            learnDirectionText.setVisibility(View.VISIBLE);
            quickActivationTextDescription.setVisibility(View.VISIBLE);
            setTitle(R.string.title_summary_page);
        }

        // ORing the flag keeps the paint flags the view already has while adding the underline.
        this.learnDirectionText.setPaintFlags(learnDirectionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        try {
            this.subject = subjectDAO.queryForId(subjectId);
            if (subject != null) {
                this.subjectTitle.setText(subject.getName());
                // A non-empty image id loads the stored cover bitmap. Otherwise showDefaultCover
                // picks a cover from the secondary language.
                if (subject.getImageId() != null && subject.getImageId().length() > 0) {
                    Bitmap bitmap = MediaUtils.getInstance().getSubjectCover(subject.getImageId());
                    cover.setImageBitmap(bitmap);
                } else {
                    showDefaultCover(subject.getSecondaryLang());
                }
                this.flagQuestion.setImageResource(FlagUtil.getFlagDrawableId(this, subject.getPrimaryLang(), true));
                this.flagAnswer.setImageResource(FlagUtil.getFlagDrawableId(this, subject.getSecondaryLang(), false));
                // setLernDirectionText reads the subject's languages, so it is called only after
                // subject is known to be non-null.
                setLernDirectionText(learnDirection);
            }
            notAllCardSwappable = cardDAO.existNotSwappable(new ArrayList<>(cardIds.keySet())) || TextUtils.equals(subject.getOwnerId(), "telc");

            QueryBuilder<CardEntity, String> cardBuilder = cardDAO.queryBuilder();

            // The card builder's where clause is carried into the unit join. The query then yields
            // distinct names of the units holding the selected cards, sorted by order and then by
            // name.
            cardBuilder.where().in("_id", cardIds.keySet());

            StringBuilder stringBuilder = new StringBuilder("");
            List<String[]> unitNames = unitDAO.queryBuilder()
                    .leftJoin(cardBuilder)
                    .distinct()
                    .orderBy("order", true)
                    .orderBy("name", true)
                    .selectColumns("name")
                    .queryRaw().getResults();

            // Joins the names with commas. For example, rows ["A"], ["B"] give "A, B".
            for (String[] unitNameArray : unitNames) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(unitNameArray[0]);
            }
            SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.activation_summary_units_selected_title));
            final StyleSpan bss = new StyleSpan(Typeface.BOLD);
            // The bold span covers only the title because it is set before the append.
            // EXCLUSIVE_EXCLUSIVE keeps the appended unit names from taking the style.
            sb.setSpan(bss, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(stringBuilder);
            setList.setText(sb);

            int cardCount;
            // Shows a fixed count of 20 while a relentless selection is still empty.
            if (isRelentless && cardIds.size() == 0) {
                cardCount = 20;
            } else {
                cardCount = cardIds.size();
            }

            setCardsCount(cardCount);

            this.activationButton.setText(getString(R.string.btn_start_practice_activation_summary_page, cardCount));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Listeners are installed after the labels are set. Checking buttons inside these calls
        // fires the listeners at once.
        initActivationTypeGroup(isTest);
        initDirectionGroup();
        // The share link appears only in debuggable builds in test mode. It saves the test with
        // share=true only when there is no newTestId.
        if (isTest && ApplicationTrainer.isDebuggable()) {
            shareTest.setVisibility(View.VISIBLE);
            shareTest.setOnClickListener(v -> {
                if (isTest && TextUtils.isEmpty(newTestId)) {
                    saveTest(subjectId, cardIds.keySet(), getPracticeOption(), true);
                }
            });
        }

        // Adds an existing test's cards to cardIds. The loader reads subject, which is queried
        // above.
        if (!TextUtils.isEmpty(newTestId)) {
            getSupportLoaderManager().restartLoader(R.id.new_test_cards_loader, null, newTestCardsLoaderCallbacks);
        }
        if (isTest) {
            // Each run of init in test mode draws a fresh UUID, so a recreated screen gets a new
            // test id.
            this.testId = UUID.randomUUID().toString();
        }
    }

    /**
     * Builds a bold title followed by a counter formatted with the selected count and the
     * subject's inactive-card total. For example, 12 selected of 40 inactive gives the arguments
     * (12, 40).
     */
    private void setCardsCount(int cardCount) {
        long totalCardCount = cardDAO.getInactiveCardsCountBySubj(subjectId);
        SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.activation_summary_cards_selected_title));
        final StyleSpan bss = new StyleSpan(Typeface.BOLD);
        sb.setSpan(bss, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(getString(R.string.activation_summary_cards_selected_counters_title, cardCount, totalCardCount));
        this.cardCount.setText(sb);
    }

    /**
     * Fallback chain: an empty language gives the default drawable. Otherwise ImageUtils builds a
     * cover, and if that returns null the default drawable is used.
     */
    private void showDefaultCover(String secondaryLang) {
        if (TextUtils.isEmpty(secondaryLang)) {
            this.cover.setImageResource(R.drawable.subject_default_cover);
            return;
        }
        Bitmap bitmap = ImageUtils.getDefaultBookCover(secondaryLang, this);
        if (bitmap != null) {
            this.cover.setImageBitmap(bitmap);
        } else {
            this.cover.setImageResource(R.drawable.subject_default_cover);
        }
    }


    /**
     * In test mode, normal runs quickActivation, and quick saves and logs when there is no
     * newTestId, then starts prepare-for-test. Outside test mode, normal opens ActivationActivity
     * and quick runs quickActivation.
     */
    @Click(R.id.start_learning)
    void onStartLearningClick() {

        if (isTest && normalActivation.isChecked()) {
            quickActivation();
        } else {
            if (isTest && !normalActivation.isChecked()) {
                if (isTest && TextUtils.isEmpty(newTestId)) {
                    saveTest(subjectId, cardIds.keySet(), getPracticeOption(), false);
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_start_practice_A), null, AmplitudeEventHelper.setStartPracticeParams(cardIds.size(), "test", false, newTestId, "", false));

                }
                startPrepareForTest(subjectId, new ArrayList<>(cardIds.keySet()), getPracticeOption(), false, true, TextUtils.isEmpty(newTestId) ? testId : newTestId);
            } else if (normalActivation.isChecked()) {
                // Home is started first with CLEAR_TOP, which drops the activities above an
                // existing Home. ActivationActivity then opens on top of it.
                startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                startActivity(ActivationActivity.getIntent(this, subjectId, cardIds, learnDirection, isRelentless, -2));
            } else {
                quickActivation();
            }
        }
    }

    @Click(R.id.learn_direction)
    void onLearnDirectionClick() {
        // Cycles NORMAL to BOTH, OPPOSITE to NORMAL and BOTH to OPPOSITE. Checking the button
        // fires mDirectionRadioGroup, which updates learnDirection and the text.
        switch (this.learnDirection) {
            case NORMAL:
                this.radioButtonBothDir.setChecked(true);
                break;
            case OPPOSITE:
                this.radioButtonNormDir.setChecked(true);
                break;
            case BOTH:
                this.radioButtonOppDir.setChecked(true);
                break;
        }
    }

    /**
     * Sets text for direction depending on the selected directions
     *
     * @param learnDirection - direction
     */
    private void setLernDirectionText(LearnDirection learnDirection) {
        // NORMAL gives the prefix plus "primary - secondary", OPPOSITE swaps the two languages,
        // and BOTH uses its own message. For example, primary A and secondary B give prefix + "A -
        // B" for NORMAL.
        String string = "";
        switch (learnDirection) {
            case NORMAL:
                string = getResources().getString(R.string.msg_learn_direction) + this.subject.getPrimaryLang() + " - "
                        + this.subject.getSecondaryLang();
                break;
            case OPPOSITE:
                string = getResources().getString(R.string.msg_learn_direction) + this.subject.getSecondaryLang() + " - "
                        + this.subject.getPrimaryLang();
                break;
            case BOTH:
                string = getResources().getString(R.string.msg_activation_both);
                break;
        }

        this.learnDirectionText.setText(string);
    }

    private void initDAO() {
        this.subjectDAO = ContentDAOFactory.getSubjectDAO();
        this.unitDAO = ContentDAOFactory.getUnitDAO();
        this.cardDAO = ContentDAOFactory.getCardDAO();
        this.metadataDAO = ContentDAOFactory.getSubjectMetadataDAO();
    }

    /**
     * init activation types, sets listener and hides SAP mode if cards aren't swappable
     */
    private void initActivationTypeGroup(boolean isForTest) {
        // Listeners are set before any check below, so those checks update the visibility.
        this.quickActivation.setOnCheckedChangeListener(mActivationRadioGroup);
        this.normalActivation.setOnCheckedChangeListener(mActivationRadioGroup);
        // Tests show the notice and hide direction selection when cards are not swappable.
        // Otherwise, the subject's owner gets quick mode with the normal direction, and others get
        // a click on the normal option.
        if (isForTest) {
            if (notAllCardSwappable) {
                mNotSapCardTextView.setVisibility(View.VISIBLE);
                quickActivationTextDescription.setVisibility(View.GONE);
                dirSelectionContainer.setVisibility(View.GONE);
            } else {
                mNotSapCardTextView.setVisibility(View.GONE);
            }
        } else {
            if (UserManager.getInstance().getCurrentUserDnsId(this).equals(subject.getOwnerId())) {
                quickActivation.setChecked(true);
                radioButtonNormDir.setChecked(true);
            } else {
                // The condition is false only when both buttons are checked, so a click on normal
                // happens in every other case.
                if (!this.normalActivation.isChecked() || !this.quickActivation.isChecked()) {
                    this.normalActivation.performClick();
                }
            }
        }
    }

    /**
     * init learn direction radio buttons click listeners
     */
    private void initDirectionGroup() {
        this.radioButtonNormDir.setOnCheckedChangeListener(mDirectionRadioGroup);
        this.radioButtonOppDir.setOnCheckedChangeListener(mDirectionRadioGroup);
        this.radioButtonBothDir.setOnCheckedChangeListener(mDirectionRadioGroup);

        containerNormDir.setOnClickListener(mDirectionRadioGroupContainerClick);
        containerOppDir.setOnClickListener(mDirectionRadioGroupContainerClick);
        containerBothDir.setOnClickListener(mDirectionRadioGroupContainerClick);
    }

    public void quickActivation() {
        // Hands the card keys and the current direction to the service, then shows progress under
        // the ACTIVATION tag.
        ActivationIntentService_.intent(SummaryActivity.this).activateCards(new ArrayList<>(cardIds.keySet()), learnDirection).start();
        showProgressForTask(ACTIVATION);
    }

    /**
     * Forwards a tap on a row container to its radio button, so the whole row selects that
     * direction.
     */
    private View.OnClickListener mDirectionRadioGroupContainerClick = v -> {
        if (v.getId() == R.id.norm_dir_container) {
            radioButtonNormDir.performClick();
        } else if (v.getId() == R.id.opp_dir_container) {
            radioButtonOppDir.performClick();
        } else if (v.getId() == R.id.both_dir_container) {
            radioButtonBothDir.performClick();
        }
    };

    /**
     * The listener unchecks the other button itself. The uncheck event returns early on
     * !isChecked, which stops the two buttons from looping. Picking normal in test mode with
     * unswappable cards leaves direction visibility unchanged.
     */
    private CompoundButton.OnCheckedChangeListener mActivationRadioGroup = (compoundButton, isChecked) -> {
        if (!isChecked) {
            return;
        }
        if (compoundButton.getId() == R.id.normal_activation) {
            quickActivation.setChecked(false);
            if (notAllCardSwappable) {
                mNotSapCardTextView.setVisibility(View.VISIBLE);
                if (!isTest) {
                    dirSelectionContainer.setVisibility(View.GONE);
                }
            } else {
                mNotSapCardTextView.setVisibility(View.GONE);
                dirSelectionContainer.setVisibility(View.VISIBLE);
            }

        } else if (compoundButton.getId() == R.id.quick_activation) {
            normalActivation.setChecked(false);
            if (!notAllCardSwappable) {
                dirSelectionContainer.setVisibility(View.VISIBLE);
            } else {
                mNotSapCardTextView.setVisibility(View.VISIBLE);
            }
            // Clicking the normal radio checks it if it is not checked yet, so its listener sets
            // the arrows for the default direction.
            if (learnDirection == LearnDirection.NORMAL) {
                radioButtonNormDir.performClick();
            }
            setLernDirectionText(learnDirection);
        }

    };
    /**
     * Unchecks the other two direction buttons, darkens the chosen arrow and lightens the rest,
     * stores learnDirection and refreshes the label.
     */
    private CompoundButton.OnCheckedChangeListener mDirectionRadioGroup = (compoundButton, isChecked) -> {
        if (!isChecked) {
            return;
        }
        if (compoundButton.getId() == R.id.norm_dir_btn) {
            radioButtonBothDir.setChecked(false);
            radioButtonOppDir.setChecked(false);
            imageNorm.setImageResource(R.drawable.arrow_right_dark);
            imageBoth.setImageResource(R.drawable.arrow_both_directions_light);
            imageOpp.setImageResource(R.drawable.arrow_left_light);
            learnDirection = LearnDirection.NORMAL;
        } else if (compoundButton.getId() == R.id.opp_dir_btn) {
            radioButtonNormDir.setChecked(false);
            radioButtonBothDir.setChecked(false);
            imageNorm.setImageResource(R.drawable.arrow_right_light);
            imageBoth.setImageResource(R.drawable.arrow_both_directions_light);
            imageOpp.setImageResource(R.drawable.arrow_left_dark);
            learnDirection = LearnDirection.OPPOSITE;
        } else if (compoundButton.getId() == R.id.both_dir_btn) {
            imageNorm.setImageResource(R.drawable.arrow_right_light);
            imageBoth.setImageResource(R.drawable.arrow_both_directions_dark);
            imageOpp.setImageResource(R.drawable.arrow_left_light);
            radioButtonNormDir.setChecked(false);
            radioButtonOppDir.setChecked(false);
            learnDirection = LearnDirection.BOTH;
        }
        setLernDirectionText(learnDirection);
    };

    /**
     * Maps the checked direction button to a PracticeOption and returns null when none is checked.
     * saveTest treats null as NORMAL.
     */
    private PracticeOption getPracticeOption() {
        if (radioButtonNormDir.isChecked()) {
            return PracticeOption.ORIGINAL;
        } else if (radioButtonOppDir.isChecked()) {
            return PracticeOption.OPPOSITE;
        } else if (radioButtonBothDir.isChecked()) {
            return PracticeOption.BOTH;
        }
        return null;
    }

    /**
     * Shows progress while AdvancedModeCardsLoader runs for the subject. It merges the returned
     * map into cardIds and leaves cardIds unchanged on null, without refreshing the counts.
     */
    LoaderManager.LoaderCallbacks<Map<String, String>> mAdvancedModeCallback = new LoaderManager.LoaderCallbacks<Map<String, String>>() {
        @NonNull
        @Override
        public Loader<Map<String, String>> onCreateLoader(int id, @Nullable Bundle args) {
            runOnUiThread(() -> showProgressForTask(ACTIVATION));
            return new AdvancedModeCardsLoader(SummaryActivity.this, cardDAO, subjectId, false, -1);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Map<String, String>> loader, Map<String, String> data) {
            runOnUiThread(() -> hideProgressForTask(ACTIVATION));
            if (data != null) {
                cardIds.putAll(data);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Map<String, String>> loader) {

        }
    };

    /**
     * Uses the subject's owner id, so it needs subject already loaded. On a result it merges the
     * cards on the UI thread and refreshes the button text and card count with the new size.
     */
    LoaderManager.LoaderCallbacks<Map<String, String>> newTestCardsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Map<String, String>>() {
        @NonNull
        @Override
        public Loader<Map<String, String>> onCreateLoader(int i, @Nullable Bundle bundle) {
            return new NewTestCardsLoader(SummaryActivity.this, ContentDAOFactory.getCardsTestDao(), newTestId, subject.getOwnerId());
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Map<String, String>> loader, Map<String, String> stringStringMap) {
            if (stringStringMap != null) {
                runOnUiThread(() -> {
                    cardIds.putAll(stringStringMap);
                    activationButton.setText(getString(R.string.btn_start_practice_activation_summary_page, cardIds.size()));
                    setCardsCount(cardIds.size());
                });
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Map<String, String>> loader) {

        }
    };
}
