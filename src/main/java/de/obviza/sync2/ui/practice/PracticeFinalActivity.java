/*
 * Shows the end-of-practice screen with a score, a star icon, share and purchase actions, and
 * buttons to practice more or return home. onCreate merges the counts from the launching intent
 * into a practice session stored in shared preferences under "practice_session_2". It then
 * computes and animates a percentage score, picks the bottom banner, may request an in-app review,
 * and marks a first finished practice. onResume counts due cards on a worker thread and sets up
 * the practice-more button on the UI thread. The stored session is written back only when the user
 * picks practice more, and is saved as null on the home and assessment exits, so consecutive
 * practice-more rounds add up their totals. When a test id is passed, a test result is written and
 * synced on a worker thread.
 */
package de.obviza.sync2.ui.practice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import at.grabner.circleprogress.CircleProgressView;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.TestDao;
import de.obviza.sync2.db.content.entity.SubjectEntity;
import de.obviza.sync2.db.content.entity.SubjectMetadataEntity;
import de.obviza.sync2.db.content.entity.TestEntity;
import de.obviza.sync2.db.content.entity.TestResultEntity;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.ui.achievements.utils.AchievementsSyncUtils;
import de.obviza.sync2.ui.activation.ActivationActivity;
import de.obviza.sync2.ui.activation.AssessmentOptionsDialogFragment;
import de.obviza.sync2.ui.activation.UnitListActivity;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.home.HomeActivity;
import de.obviza.sync2.ui.market.BasketActivity;
import de.obviza.sync2.ui.play.game_2048.GameHelper;
import de.obviza.sync2.ui.premium.PurchasePremiumAct;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.UUID;

/**
 * Serves as the click listener for the share, banner and back views, and takes the callbacks of
 * the assessment options dialog that the practice-more button opens in advanced mode when no cards
 * are due.
 */
public class PracticeFinalActivity extends BaseSync2Activity implements View.OnClickListener, AssessmentOptionsDialogFragment.OnAssessmentOptionSelected {

    /**
     * Duration in milliseconds of the circular score animation.
     */
    private static final int ANIMATION_TIME = 2000;
    /**
     * Upper bound on cards offered by the practice-more button; with 25 due cards the button
     * offers 10.
     */
    private static final int PRACTICE_MORE = 10;
    /**
     * Keys of optional intent extras read in onCreate; the subject id and the two counts are read
     * with literal keys instead.
     */
    public static final String ADVANCED_MODE = "advanced_mode";
    public static final String LAST_UNIT_ORDER = "last_unit_order";
    public static final String TEST_ID = "testId";

    private String subjectId;
    private String testId;
    private boolean advancedMode;
    /**
     * Stays null when the LAST_UNIT_ORDER extra is absent; it is only passed on in
     * continueFromLastUnit.
     */
    private Integer lastUnitOrder;


    private View mActionView;
    private ImageView mActionImageView;
    private TextView mActionText;
    private TextView mActionMessage;
    private TextView mActionTitle;

    private Button mBackToStartButton, practiceMoreButton;
    private TextView mUserProgressTextView;
    private TextView shareText;
    private ImageView mUserStars;
    private TextView mUserTotalCardTextView;
    private TextView mUserProgressMessage;
    private View mShareStat;
    private CircleProgressView mProgress;
    /**
     * These are floats so the division in showUserProgress is done in floating point. After
     * onCreate they hold the totals of the whole accumulated session, not just the round that just
     * ended.
     */
    private float totalCards;
    private float userResult;
    private float wrongAnswers;
    /**
     * Written on the worker thread started in onResume, then read, capped and used on the UI
     * thread.
     */
    private int dueCards;


    private SubjectEntity subjectEntity;
    private SubjectMetadataEntity metadataEntity;
    private PracticeSession practiceSession;
    /**
     * Label of the banner chosen in handleBottomView, reported with the practice-finished event in
     * onBackToStartClick.
     */
    private String bannerType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_final_activity);

        getWindow().setBackgroundDrawable(null);

        final Bundle passedBundle = getIntent().getExtras();
        // Each optional extra left absent keeps its default: false, null or null.
        if (passedBundle != null && passedBundle.containsKey(ADVANCED_MODE)) {
            advancedMode = passedBundle.getBoolean(ADVANCED_MODE);
        }
        if (passedBundle != null && passedBundle.containsKey(LAST_UNIT_ORDER)) {
            lastUnitOrder = passedBundle.getInt(LAST_UNIT_ORDER);
        }
        if (passedBundle != null && passedBundle.containsKey(TEST_ID)) {
            testId = passedBundle.getString(TEST_ID);
        }


        // Session saved by an earlier practice-more round; null when none is stored or it was
        // cleared on a previous exit.
        practiceSession = SharedPreferencesUtils.getPracticeSession(ApplicationTrainer.getAppContext(), "practice_session_2");

        if (passedBundle != null) {
            subjectId = passedBundle.getString("subject_id");

            // Bundle.getInt yields 0 for a missing key, so absent counts add nothing to the
            // session.
            totalCards = passedBundle.getInt("total_cards");
            wrongAnswers = passedBundle.getInt("wrong_answers");

            // The first round starts a session from its own counts, and later rounds add to the
            // stored totals. For example, a stored 10 cards with 2 wrong plus this round's 8 cards
            // with 1 wrong gives 18 cards with 3 wrong.
            if (practiceSession == null) {
                practiceSession = new PracticeSession(totalCards, wrongAnswers);
            } else {
                if (practiceSession != null) {
                    practiceSession.setTotalCards(practiceSession.getTotalCards() + totalCards);
                    practiceSession.setWrongAnswers(practiceSession.getWrongAnswers() + wrongAnswers);
                }
            }
        }
        // Replaces the round counts with the session totals so the score, card count, test result
        // and share link all reflect the whole session.
        if (practiceSession != null) {
            totalCards = practiceSession.getTotalCards();
            wrongAnswers = practiceSession.getWrongAnswers();
        }

        // The order matters. handleBottomButtons needs the entities from initDao and the views
        // from initView, and markUserFinishedFirstPractice hides a view that initView looks up.
        // showRateDialog reads the first-practice flag before markUserFinishedFirstPractice clears
        // it, so the review request still fires on the very first practice.
        initDao();
        initView();
        initToolBar();
        setTitle(getString(R.string.end_of_practice_title));
        handleBottomButtons();
        showRateDialog();
        markUserFinishedFirstPractice();
        GameHelper.updateGameStars();

        logFirebaseCustomEvent(getString(R.string.firebase_practice_final_screen), null);

        // Runs after the merge, so the stored result carries the accumulated totals.
        storeTestResults(testId);
    }

    private void showRateDialog() {
        try {
            final UserEntity user = UserManager.getInstance().getUser();
            if (user != null) {
                // Per-user time the review flow was last launched, defaulting to 0 when it never
                // was.
                Long showedUpdateDialog = SharedPreferencesUtils.getLong(this, "rate_dialog_date" + UserManager.getInstance().getCurrentUserDnsId(this), 0l);
                boolean isFirstPractice = firstPractice();
                // The review is requested on the first practice, or when DateUtil reports more
                // than 180 days between now and the stored time.
                if (isFirstPractice || DateUtil.daysBetween(System.currentTimeMillis(), showedUpdateDialog) > 180) {
                    ReviewManager manager = ReviewManagerFactory.create(this);
                    Task<ReviewInfo> request = manager.requestReviewFlow();
                    // The listener runs asynchronously. The timestamp and the analytics event are
                    // recorded only when the review request succeeded, and they are recorded right
                    // after the launch call is made.
                    request.addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            ReviewInfo reviewInfo = task.getResult();
                            manager.launchReviewFlow(this, reviewInfo);
                            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_rate_dialog_saw), null, null);
                            SharedPreferencesUtils.setLong(this, "rate_dialog_date" + UserManager.getInstance().getCurrentUserDnsId(this), System.currentTimeMillis());
                        }
                    });

                }
            }
        } catch (Exception e) {
            // Any failure here is only reported to Crashlytics, so the rest of onCreate continues.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void storeTestResults(String testId) {
        // Only a non-empty test id leads to a stored result; otherwise nothing is written.
        if (!TextUtils.isEmpty(testId)) {
            // The database writes and sync calls run off the main thread; the thread reads the
            // float totals as they are at that moment.
            Thread updatingDB = new Thread(() -> {
                try {
                    long sessionDate = System.currentTimeMillis();

                    // The counts are truncated to ints and the correct count is total minus wrong,
                    // so 18 cards with 3 wrong store 18 and 15.
                    TestResultEntity testResult = new TestResultEntity(UUID.randomUUID().toString(),
                            UserManager.getInstance().getUser().getUserDnsId(),
                            testId,
                            (int) totalCards,
                            (int) (totalCards - wrongAnswers),
                            (int) totalCards,
                            sessionDate);
                    ContentDAOFactory.getTestResultDao().createOrUpdate(testResult);

                    TestDao testDao = ContentDAOFactory.getTestDao();
                    // Gives the test the same timestamp as the result, both as its test date and
                    // its modified time.
                    TestEntity testEntity = testDao.queryForId(testId);
                    testEntity.setTestDate(sessionDate);
                    testEntity.setModifiedOn(sessionDate);
                    testDao.createOrUpdate(testEntity);

                    // Both the new result and the updated test are queued for sync as
                    // create-or-update.
                    SyncService.syncOneItem(testResult, OperationType.CREATE_UPDATE);
                    SyncService.syncOneItem(testEntity, OperationType.CREATE_UPDATE);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            });
            updatingDB.start();
        }
    }

    private void initView() {
        mActionView = findViewById(R.id.action_view);
        mActionImageView = findViewById(R.id.image_action);
        mActionText = findViewById(R.id.text_action);
        mActionMessage = findViewById(R.id.text_action_massage);
        mActionTitle = findViewById(R.id.text_action_title);
        mUserProgressTextView = findViewById(R.id.text_user_progress);
        mUserTotalCardTextView = findViewById(R.id.user_total_card);
        mUserProgressMessage = findViewById(R.id.text_user_message);
        mUserStars = findViewById(R.id.image_stars_count);
        mShareStat = findViewById(R.id.share_stat);
        mBackToStartButton = findViewById(R.id.back_to_start);
        practiceMoreButton = findViewById(R.id.practiceMoreButton);
        shareText = findViewById(R.id.tv_share);

        mProgress = findViewById(R.id.progress_correct_answers);

        // Shows the accumulated card count, truncated to an integer.
        mUserTotalCardTextView.setText((int) totalCards + "");

        // Back button stays disabled for a short moment after the screen opens
        mBackToStartButton.setEnabled(false);
        // The handler is created on the main thread during onCreate, so the re-enable runs there
        // 1.5 seconds later; the catch stops a failure after the screen is gone from crashing.
        final Handler handler = new Handler();
        Runnable r = () -> {
            try {
                mBackToStartButton.setEnabled(true);
            } catch (Exception ignore) {
            }
        };

        handler.postDelayed(r, 1500);

        // Depends on totalCards and wrongAnswers already holding the merged totals set in
        // onCreate.
        showUserProgress();
        setStarsIcon();

        mShareStat.setOnClickListener(this);
        mActionView.setOnClickListener(this);
        mBackToStartButton.setOnClickListener(this);
        abShareText();
    }

    private void abShareText() {
        // A/B: report the share-stat variant from Firebase as an Amplitude user property
        String abShareStat = FirebaseRemoteConfig.getInstance().getString("a_share_stat_button");
        Identify identify = new Identify().set("ab_share_stat_eop", abShareStat);
        Amplitude.getInstance().identify(identify);
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_update_user_property), null, null);

        // The label is the same fixed string whatever variant value was reported above.
        shareText.setText(R.string.txt_share_results);
    }

    private void showUserProgress() {
        // Zero wrong answers gives 100 directly, which also avoids dividing 0 by 0 when no cards
        // were counted. Otherwise, 3 wrong out of 20 gives 100 - 15 = 85, and 3 out of 7 gives
        // 57.14…, which is shown as 57% because the int cast truncates.
        if (wrongAnswers == 0) {
            userResult = 100;
        } else {
            userResult = 100 - ((wrongAnswers / totalCards) * 100);
        }
        mUserProgressMessage.setText(setUserProgressMessage(userResult));
        mProgress.setValueAnimated(userResult, (long) ANIMATION_TIME);
        mUserProgressTextView.setText((int) userResult + "%");
    }

    private String setUserProgressMessage(float totalPercent) {
        // Bounds are tested upward and the first match wins. Fractional scores between bounds fall
        // into the next bucket: 19.5 fails the 19 test and returns msg_20_30. For example, 85
        // returns msg_80_99, exactly 100 returns msg_100, and anything above 100 returns an empty
        // string.
        if (totalPercent <= 10) {
            return getString(R.string.msg_0_10);
        }
        if (totalPercent <= 19) {
            return getString(R.string.msg_10_20);
        }
        if (totalPercent <= 29) {
            return getString(R.string.msg_20_30);
        }
        if (totalPercent <= 39) {
            return getString(R.string.msg_30_40);
        }
        if (totalPercent <= 49) {
            return getString(R.string.msg_40_50);
        }
        if (totalPercent <= 59) {
            return getString(R.string.msg_50_60);
        }
        if (totalPercent <= 69) {
            return getString(R.string.msg_60_70);
        }
        if (totalPercent <= 79) {
            return getString(R.string.msg_70_80);
        }
        if (totalPercent <= 99) {
            return getString(R.string.msg_80_99);
        }
        if (totalPercent <= 100) {
            return getString(R.string.msg_100);
        }
        return "";
    }

    private void setStarsIcon() {
        // The 100 ms delay runs the star lookup after onCreate has returned, and so after the
        // GameHelper.updateGameStars call there. Star counts outside 0 to 3 leave the image as it
        // was.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                switch (GameHelper.getStars(ApplicationTrainer.getAppContext(), UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()))) {
                    case 0:
                        mUserStars.setImageDrawable(getResources().getDrawable(R.drawable.ic_feedback_stars_0));
                        break;
                    case 1:
                        mUserStars.setImageDrawable(getResources().getDrawable(R.drawable.ic_feedback_stars_1));
                        break;
                    case 2:
                        mUserStars.setImageDrawable(getResources().getDrawable(R.drawable.ic_feedback_stars_2));
                        break;
                    case 3:
                        mUserStars.setImageDrawable(getResources().getDrawable(R.drawable.ic_feedback_stars_3));
                        break;
                    default:
                        break;
                }
            }
        };
        handler.postDelayed(r, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats on every resume. It reads the time-to-hunger limit, which is stored as a String,
        // and counts the subject's due card ids; any exception returns early and leaves the button
        // untouched.
        Thread practiceMoreThread = new Thread(() -> {
            try {
                int timeToHunger = Integer.parseInt((String) Preferences.TTH_LIMIT.getValue(getApplicationContext()));
                dueCards = ContentDAOFactory.getCardDAO().getCardIdsForPracticeRaw(subjectId, timeToHunger).getResults().size();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            runOnUiThread(() -> {
                // With due cards, the offer is capped at PRACTICE_MORE. With none, advanced mode
                // switches the button to an assessment choice; otherwise the button keeps its
                // layout state.
                if (dueCards > 0) {
                    if (dueCards > PRACTICE_MORE) {
                        dueCards = PRACTICE_MORE;
                        practiceMoreButton.setText(getString(R.string.btn_practice_more, PRACTICE_MORE));
                    } else {
                        practiceMoreButton.setText(getString(R.string.btn_practice_more, dueCards));
                    }
                    // Saves the accumulated session before finishing, so the next end-of-practice
                    // screen adds its counts to it.
                    practiceMoreButton.setOnClickListener(v -> {
                        startActivity(PracticeActivity.getIntent(this, subjectId, dueCards, advancedMode));
                        SharedPreferencesUtils.saveUserPracticeSession(this, this.practiceSession, "practice_session_2");
                        finish();
                    });
                    practiceMoreButton.setText(getString(R.string.btn_practice_more, dueCards));
                    practiceMoreButton.setEnabled(true);
                } else if (advancedMode) {
                    practiceMoreButton.setText(R.string.btn_assess_more_end_of_practice);
                    practiceMoreButton.setEnabled(true);
                    // The dialog reports the user's choice back through randomSelection,
                    // manualSelection or continueFromLastUnit.
                    practiceMoreButton.setOnClickListener(v -> AssessmentOptionsDialogFragment.newInstance(false).show(getSupportFragmentManager(), AssessmentOptionsDialogFragment.TAG));
                }
            });
        });
        practiceMoreThread.start();
    }


    private void initDao() {
        // Both lookups run synchronously on the main thread and use the subject id read from the
        // extras.
        subjectEntity = ContentDAOFactory.getSubjectDAO().getById(subjectId);
        metadataEntity = ContentDAOFactory.getSubjectMetadataDAO().getById(subjectId);
    }

    private void handleBottomButtons() {
        // A non-zero expiration date selects the content purchase banner; missing metadata or a
        // zero date selects the premium or share banners. onClick tests the same condition, so the
        // banner shown and the tap action match.
        if (metadataEntity != null && metadataEntity.getExpirationDate() != 0) {
            handleBottomView(false);
        } else {
            handleBottomView(true);
        }
    }

    private void handleBottomView(boolean isIntertest) {
        bannerType = "";
        // The school id is read as an Integer and only compared against 0 below.
        Integer schoolId = (Integer) Preferences.USER_SCHOOL_ID.getValue(this);
        if (!isIntertest) {
            // The purchase banner shows the subject name as its title and reports as
            // byu_content_old.
            mActionTitle.setText(subjectEntity.getName());

            mActionView.setBackgroundResource(R.drawable.rounded_button_orange);
            mActionImageView.setImageDrawable(getResources().getDrawable(R.drawable.android_buy_white));
            mActionMessage.setText(getString(R.string.action_message_about_content));
            bannerType = "byu_content_old";
        } else {
            // Checked in order: non-premium users get the premium offer, premium users with a
            // school get a school share (worded by whether a challenge is active), and all others
            // get the app share.
            if (!UserManager.getInstance().getUser().hasPremiumAccount()) {
                mActionText.setText(getString(R.string.action_by_premium));
                mActionMessage.setText(getString(R.string.action_message_by_premium));
                mActionTitle.setText(getString(R.string.action_by_premium_title));

                mActionView.setBackgroundResource(R.drawable.rounded_button_orange);
                mActionImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_premium_white));
                bannerType = "byu_premium_old";
            } else if (schoolId > 0 && UserManager.getInstance().getUser().isSchoolChallengeActive()) {
                mActionTitle.setText(getString(R.string.action_share_school_title));
                mActionMessage.setText(getString(R.string.action_message_share_school));
                mActionText.setText(getString(R.string.action_share_school));

                mActionView.setBackgroundResource(R.drawable.rounded_button_orange);
                mActionImageView.setImageResource(R.drawable.ic_share_white);
                bannerType = "share_school";
            } else if (schoolId > 0) {
                mActionTitle.setText(getString(R.string.action_share_school_title_no_challenge));
                mActionMessage.setText(getString(R.string.action_message_share_school_no_challenge));
                mActionText.setText(getString(R.string.action_share_school_no_challenge));

                mActionView.setBackgroundResource(R.drawable.rounded_button_orange);
                mActionImageView.setImageResource(R.drawable.ic_share_white);
                bannerType = "share_school";
            } else {
                mActionTitle.setText(getString(R.string.action_share_app_title));
                mActionText.setText(getString(R.string.action_share_app));
                mActionMessage.setText(getString(R.string.action_message_share_app));

                mActionView.setBackgroundResource(R.drawable.rounded_button_green);
                mActionImageView.setImageResource(R.drawable.ic_share_white);
                bannerType = "share_app_old";
            }

            // Premium users in strict mode get a disabled-looking background; onClick shows a
            // toast for them instead of sharing.
            if (UserManager.getInstance().getUser().isInStrictMode() && UserManager.getInstance().getUser().hasPremiumAccount()) {
                mActionView.setBackgroundResource(R.drawable.btn_white_disabled_rounded);
            }
        }
    }

    private boolean firstPractice() {
        UserEntity user = UserManager.getInstance().getUser();
        // The flag is keyed by email and defaults to true until eventUserFinishedFirstPractice
        // clears it; with no user, this returns false.
        return user != null && SharedPreferencesUtils.getBoolean(getApplicationContext(), "firstPractice" + UserManager.getInstance().getUser().getEmail(), true);
    }

    private void eventUserFinishedFirstPractice() {
        logFirebaseCustomEvent(getString(R.string.firebase_user_finish_first_practice), null);
        logAdjustEvent(getString(R.string.adjust_first_practice_finished));
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_finish_first_practice), null, null);
        // Clearing the flag last keeps these first-practice events to one time per email.
        SharedPreferencesUtils.setBoolean(getApplicationContext(), "firstPractice" + UserManager.getInstance().getUser().getEmail(), false);
    }


    void onBackToStartClick() {
        // Amplitude event for finished practice screen
        boolean isSelfMade = TextUtils.equals(subjectEntity.getOwnerId(), UserManager.getInstance().getUser().getUserDnsId());
        // Set to "self" when the current user owns the subject, and "publisher" otherwise.
        String debtor = isSelfMade ? "self" : "publisher";
        AmplitudeEventHelper.logAmplitudeEvent(ApplicationTrainer.getAppContext().getString(R.string.amplitude_practice_finished), null, AmplitudeEventHelper.setPracticeFinishedParam(totalCards, bannerType, debtor));

        // Clears the stored session so the next practice starts its totals from zero.
        SharedPreferencesUtils.saveUserPracticeSession(this, null, "practice_session_2");
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing home instance forward instead of
        // stacking a new one.
        startActivity(HomeActivity.getIntent(this).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        finish();
    }

    private void markUserFinishedFirstPractice() {
        if (firstPractice()) {
            // Hidden for the first practice. onResume may still change its text and enabled state,
            // but not its visibility.
            practiceMoreButton.setVisibility(View.GONE);
            Preferences.NOTIFY.setValue(this, true);
            final UserEntity user = UserManager.getInstance().getUser();
            AchievementsSyncUtils.sendFirstPracticeDate(user.getEmail());
            SharedPreferencesUtils.setLong(this, "first_practice_date" + user.getEmail(), SystemDate.getCurrentDate().getTime());
            ContentDAOFactory.getAchievementDAO().updateMobileStatus("firstPracticeFinished", true);
            eventUserFinishedFirstPractice();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button takes the same exit as back; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackToStartClick();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_stat:
                // For subjects the current user owns, the link carries the URL-encoded subject
                // name; other subjects are identified by their id.
                String subjectIdOrSubjectName = TextUtils.equals(subjectEntity.getOwnerId(), UserManager.getInstance().getCurrentUserDnsId(this)) ? URLEncoder.encode(subjectEntity.getName()) : subjectId;
                String userId = UserManager.getInstance().getUser().getUserDnsId();
                // "T" when the metadata has a non-zero expiration date, matching the
                // purchase-banner condition.
                String isVersionDesktop = metadataEntity == null || metadataEntity.getExpirationDate() == 0 ? "F" : "T";
                int questionsAnswered = (int) totalCards;
                int corectAnswers = (int) (totalCards - wrongAnswers);
                int stars = GameHelper.getStars(ApplicationTrainer.getAppContext(), UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext()));
                // Students choose a friend or parent target, and the last argument is true only
                // for the parent choice; other users share straight to a friend.
                if (UserManager.getInstance().getUser().hasStudentRole()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle(R.string.title_share_statistics)
                            .setMessage(R.string.text_share_statistics)
                            .setPositiveButton(R.string.button_share_stat_friend, (dialog, which) -> {
                                logFirebaseCustomEvent(getString(R.string.firebase_share_statistics_to_friend), null);
                                DeepLinkShareHelper.shareStat(this, userId, subjectIdOrSubjectName, isVersionDesktop, questionsAnswered, corectAnswers, stars, false);
                                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null, AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_EOFP_TO_FRIEND));
                            })
                            .setNegativeButton(R.string.button_share_stat_parent, (dialog, which) -> {
                                logFirebaseCustomEvent(getString(R.string.firebase_share_statistics_to_parent), null);
                                DeepLinkShareHelper.shareStat(this, userId, subjectIdOrSubjectName, isVersionDesktop, questionsAnswered, corectAnswers, stars, true);
                                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null, AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_EOFP_TO_PARENT));
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    DeepLinkShareHelper.shareStat(this, userId, subjectIdOrSubjectName, isVersionDesktop, questionsAnswered, corectAnswers, stars, false);
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null, AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_EOFP_TO_FRIEND));
                }
                break;
            case R.id.action_view:
                // Same condition as handleBottomButtons, so this branch matches the premium or
                // share banner.
                if (metadataEntity == null || metadataEntity.getExpirationDate() == 0) {
                    Integer schoolId = (Integer) Preferences.USER_SCHOOL_ID.getValue(this);
                    String schoolName = (String) Preferences.USER_SCHOOL_NAME.getValue(this);
                    // check if premium or if in strict mode
                    if (!UserManager.getInstance().getUser().hasPremiumAccount()) {
                        startActivity(new Intent(this, PurchasePremiumAct.class));
                    } else if (UserManager.getInstance().getUser().isInStrictMode()) {
                        Toast.makeText(this, R.string.strict_mode_locked_message, Toast.LENGTH_LONG).show();
                        // This is the only case that leaves onClick early; the strict-mode toast
                        // replaces any share.
                        return;
                    } else {
                        boolean isSchoolChallengeActive = UserManager.getInstance().getUser().isSchoolChallengeActive();
                        if (schoolId > 0) {
                            DeepLinkShareHelper.shareSchool(this, getString(R.string.txt_end_of_practice_share_school),
                                    schoolId, schoolName, DeepLinkShareHelper.SHARED_SCREEN_EOFP_TO_SCHOOL, isSchoolChallengeActive);
                            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null,
                                    AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_EOFP_TO_SCHOOL));
                        } else {
                            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null, AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_EOFP));
                            DeepLinkShareHelper.shareAppClick(this, DeepLinkShareHelper.SHARED_SCREEN_EOFP);
                        }
                    }
                } else {
                    // go to basket activity
                    if (subjectEntity != null) {
                        String subjectInAppId = subjectEntity.getInAppId();
                        // Cuts the in-app id at the first "_dela" and then at the first "_lade",
                        // so "abc_dela_x" becomes "abc" before it is passed to the basket.
                        if (subjectInAppId.contains("_dela")) {
                            int index = subjectInAppId.indexOf("_dela");
                            subjectInAppId = subjectInAppId.substring(0, index);
                        }
                        if (subjectInAppId.contains("_lade")) {
                            int index = subjectInAppId.indexOf("_lade");
                            subjectInAppId = subjectInAppId.substring(0, index);
                        }
                        startActivity(new Intent(this, BasketActivity.class).putExtra("subject_in_app", subjectInAppId));
                        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_view_basket_screen_A), null,
                                AmplitudeEventHelper.setViewedBasketScreen("end \u043ef Practice"));
                    }
                }
                break;
            case R.id.back_to_start:
                onBackToStartClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the same path as the back button: it logs the event, clears the
        // session and opens home.
        onBackToStartClick();
    }

    // region AssessmentOptionsDialog parent methods
    @Override
    public void randomSelection() {
        // Each assessment choice clears the stored session before leaving, so practice totals do
        // not carry into an assessment.
        SharedPreferencesUtils.saveUserPracticeSession(this, null, "practice_session_2");
        // A random selection passes -1 as the unit order, while continueFromLastUnit passes the
        // order taken from the extras.
        startActivity(ActivationActivity.getIntent(this, subjectId, null, null, advancedMode, -1));
        finish();
    }

    @Override
    public void manualSelection() {
        SharedPreferencesUtils.saveUserPracticeSession(this, null, "practice_session_2");
        startActivity(UnitListActivity.getIntent(this, subjectId, false, advancedMode));
        finish();
    }

    @Override
    public void continueFromLastUnit() {
        SharedPreferencesUtils.saveUserPracticeSession(this, null, "practice_session_2");
        startActivity(ActivationActivity.getIntent(this, subjectId, null, null, advancedMode, lastUnitOrder));
        finish();
    }
    // endregion
}
