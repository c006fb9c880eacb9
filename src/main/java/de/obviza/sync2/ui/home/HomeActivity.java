/*
 * Runs the home screen of the learning center. onCreate does one-off startup work: pending
 * onboarding book or subject grants, migration restart, timers, terms, GDPR check, marketing link
 * and the in-app update check. Each onResume rebuilds the toolbar, header, achievement badges and
 * avatar from the current user and stored preferences. Many branches read per-user
 * SharedPreferences keys built as a fixed prefix plus the user's email or DNS id; the
 * "firstPractice" key stays true until the first practice is done. onStart registers two broadcast
 * receivers that onStop unregisters, and a double back press relaunches the activity with
 * EXIT_FLAG so the new instance finishes itself.
 */
package de.obviza.sync2.ui.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import de.obviza.freeversion.beta.R;
import de.obviza.receiver.TimerBroadcastReceiver;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.AchievementDAO;
import de.obviza.sync2.db.content.entity.AvatarEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.FreeSubjectSyncReceiver;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.receiver.NotificationReceiver;
import de.obviza.sync2.receiver.PurchasesSyncReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.DictionaryServices;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.service.UpdateDbService;
import de.obviza.sync2.service.UserWorkManagerHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.service.reminder.DueCardsRemainderReceiver;
import de.obviza.sync2.service.reminder.FirstPracticeReminder;
import de.obviza.sync2.ui.achievements.UserAchievementActivity;
import de.obviza.sync2.ui.achievements.utils.AchievementsSyncUtils;
import de.obviza.sync2.ui.base.BaseS2NavigationDrawerAct;
import de.obviza.sync2.ui.card_edit.SelectSubjectActivity;
import de.obviza.sync2.ui.dictionary.DictionaryActivity;
import de.obviza.sync2.ui.help.GdprActivity;
import de.obviza.sync2.ui.help.GdprModel;
import de.obviza.sync2.ui.leaderboard.LeaderboardActivity;
import de.obviza.sync2.ui.login.LoginActivity;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.play.game_2048.GameHelper;
import de.obviza.sync2.ui.preferences.new_pref.PreferencesMainActivity;
import de.obviza.sync2.ui.preferences.new_pref.avatar.utils.AvatarsSyncUtils;
import de.obviza.sync2.ui.profile.region.FetchAndUploadUserGeoData;
import de.obviza.sync2.ui.shop.ImageLoader;
import de.obviza.sync2.ui.shop.billing.ShopService2_;
import de.obviza.sync2.ui.widgets.MigrationProgressDF;
import de.obviza.sync2.ui.yoursubjects.YourSubjectsFragment;
import de.obviza.sync2.util.DaoHelper;
import de.obviza.sync2.util.DataBaseUploadUtils;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.GdprStatusHelper;
import de.obviza.sync2.util.PurchaseHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.push_notification.NotificationHelper;
import de.obviza.sync2.util.push_notification.NotificationLogger;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.sync2.util.theme.UserTheme;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.util.SizeUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(de.obviza.freeversion.beta.R.layout.activity_home)
public class HomeActivity extends BaseS2NavigationDrawerAct implements LearnCenterBottomButtonsHandler {

    public final static String TAG = "HomeActivity";

    /**
     * Boolean extra put on the relaunch intent by onBackPressed; onCreate finishes an instance
     * started with it unless the launch came from the recents list.
     */
    public final static String EXIT_FLAG = "EXIT";

    /**
     * Extra key written by getIntent(Context, String) and read back in onNewIntent.
     */
    public final static String MARKETING_LINK = "link";

    /**
     * Created in onCreate and shared by checkForUpdates and resumeOngoingUpdate, which both start
     * the immediate flow with request code 111, so its result arrives in onActivityResult.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Request code sent with the POST_NOTIFICATIONS runtime permission request in init.
     */
    private static final int POST_NOTIFICATIONS_REQUEST_CODE = 10;

    /**
     * Builds the intent through the generated HomeActivity_ builder, which targets the subclass
     * that has the injected views and extras.
     */
    public static Intent getIntent(Context context) {
        return HomeActivity_.intent(context).get();
    }

    /**
     * Same intent with the marketing URL added; openMarketingLink later joins a session parameter
     * to that URL with "&".
     */
    public static Intent getIntent(Context context, String link) {
        return HomeActivity_.intent(context).get().putExtra(MARKETING_LINK, link);
    }

    @ViewById(de.obviza.freeversion.beta.R.id.header_image)
    ImageView headerBackground;

    @ViewById(de.obviza.freeversion.beta.R.id.user_home_avatar)
    ImageView userAvatar;

    @ViewById(de.obviza.freeversion.beta.R.id.user_home_header)
    View userHeader;

    @ViewById(de.obviza.freeversion.beta.R.id.challenge_indicator)
    View challengeDot;

    @ViewById(de.obviza.freeversion.beta.R.id.achievement_view)
    View achievementsView;

    @ViewById(de.obviza.freeversion.beta.R.id.leader_board_view)
    View leaderBoardView;

    @ViewById(de.obviza.freeversion.beta.R.id.achievement_cup)
    ImageView cupImage;

    @ViewById(de.obviza.freeversion.beta.R.id.tv_achievement_count_new)
    TextView achievementCountNew;

    @ViewById(de.obviza.freeversion.beta.R.id.leaderboard_image)
    ImageView leaderboardImage;

    @ViewById(de.obviza.freeversion.beta.R.id.stub_add_cards)
    View addCardsButton;

    @ViewById(de.obviza.freeversion.beta.R.id.shop_section)
    View shopButton;

    @ViewById(de.obviza.freeversion.beta.R.id.dictionary_section)
    View dictionaryButton;

    @ViewById(de.obviza.freeversion.beta.R.id.home_app_bar)
    AppBarLayout appBarLayout;

    @ViewById(de.obviza.freeversion.beta.R.id.collapsingToolbarLayout)
    CollapsingToolbarLayout collapsingToolbarLayout;

    private Toolbar toolbar;

    private View toolbarTitle;

    /**
     * Set in onCreate and re-read in onResume only while still null, so a user that appears later
     * is picked up on the next resume.
     */
    UserEntity user;

    private ImageLoader imageLoader;

    /**
     * Filled by AndroidAnnotations from the launch intent, replaced in onNewIntent, and extended
     * in place by openMarketingLink.
     */
    @Extra
    String marketingLink;

    private InstallReferrerClient referrerClient;

    /**
     * Runs the startup steps in a fixed order; most steps that start a service are wrapped so a
     * failure is recorded to Crashlytics and the rest of startup still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = UserManager.getInstance().getUser();

        imageLoader = new ImageLoader();

        // A translucent status bar lets the collapsing header draw behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        appUpdateManager = AppUpdateManagerFactory.create(this);

        notificationStatusPropertyUpdate();

        // The email stays empty when there is no user, because the NullPointerException is caught
        // and recorded; the per-user keys below then carry an empty suffix.
        String email = "";
        try {
            email = user.getEmail();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Ids left behind by onboarding, keyed by prefix plus email. A non-empty book id starts
        // tryBook on the shop service, and a non-empty subject id starts a free-book request.
        String bookId = SharedPreferencesUtils.getString(this, "book_id" + email);
        String subjectId = SharedPreferencesUtils.getString(this, "subject_id" + email);
        if (!TextUtils.isEmpty(bookId)) {
            AmplitudeEventHelper.logAmplitudeEvent(
                    getString(R.string.amplitude_onboarding_select_content), null, null);
            try {
                ShopService2_.intent(this).tryBook(bookId, false).start();
            } catch (RuntimeException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (!TextUtils.isEmpty(subjectId)) {
            try {
                boolean useCoupon = SharedPreferencesUtils.getBoolean(getApplicationContext(),
                        "use_default_coupon" + email, false);
                // The two branches differ only in the second argument, which carries the stored
                // default-coupon flag (false when unset).
                if (useCoupon) {
                    ShopService2_.intent(this).getFreeBook(subjectId, true, null, false).start();
                } else {
                    ShopService2_.intent(this).getFreeBook(subjectId, false, null, false).start();
                }
            } catch (RuntimeException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // If a metadata migration was started earlier, the update service is started again so it
        // can continue; onStart then broadcasts the same action to show the progress dialog.
        boolean isMetadataMigrationStarted = (Boolean) Preferences.IS_METADATA_MIGRATION_STARTED.getValue(this);
        if (isMetadataMigrationStarted) {
            try {
                ApplicationTrainer.getAppContext().startService(UpdateDbService.
                        getUpdateQAIdsIntent(ApplicationTrainer.getAppContext()));
            } catch (RuntimeException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // A relaunch made by the double back press carries EXIT_FLAG and ends here. If the same
        // intent is replayed from recents (FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY set), the screen
        // starts normally instead of closing at once. Work placed above this check still runs on
        // the exit path.
        if (getIntent().getBooleanExtra(EXIT_FLAG, false)) {
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                finish();
                return;
            }
        }

        // First, cancel current timer
        TimerBroadcastReceiver.cancelTimer(this);
        // clear all notifications
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, each time the activity is created.
        notificationManager.cancelAll();
        // Start a new timer
        NotificationReceiver.setTimer(this, 1);
        // Load Asc Config
        if (NetworkStateReceiver.isNetworkAvailable(this)) {
            // The config task is started only when a network is available, so offline starts skip
            // it.
            new AcscConfigAsyncTask().start();
        }
        // Check if terms and conditions are updated
        updateTerms();
        // These calls run on every creation; showGdprActivity and sendUserGeoData return early for
        // a null user.
        NotificationHelper.sendPushTokenToServer(ApplicationTrainer.getAppContext());
        GameHelper.addOneStarForLogin(this);
        logNotificationEvent(getIntent());
        PurchaseHelper.getUserExpirationDate();
        AchievementsSyncUtils.updateFirstPractice(email);
        showGdprActivity(user);
        try {
            startService(new Intent(this, DictionaryServices.class));
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            // An upload intent is sent only when syncBackUpNoPremiumUser returns true for this
            // user.
            if (SyncService.syncBackUpNoPremiumUser(user)) {
                // start an upload intent
                SyncService.sendUploadIntent(this);
            }
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Acts only when the launch intent carried a marketing link; onNewIntent handles links
        // that arrive later.
        openMarketingLink();
        sendUserGeoData(user);
        try {
            ShopService2_.intent(this).init().start();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        setAmplitudeProperties();

        // Load and store avatars and avatar groups
        AvatarsSyncUtils.getAndStoreAvatars(
                ContentDAOFactory.getAvatarGroupDao(),
                ContentDAOFactory.getAvatarDao()
        );

        // The Play update check runs only in non-debuggable builds.
        if (!ApplicationTrainer.isDebuggable()) {
            try {
                checkForUpdates();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // Analytics are configured from the stored global GDPR status, or from an empty string
        // when none is stored.
        GdprStatusHelper.configureAnalytics(SharedPreferencesUtils.getString(
                        ApplicationTrainer.getAppContext(), "global_gdpr_status", ""));

    }

    /**
     * Asks Play Core for update info and, in its success listener, decides whether to launch an
     * immediate update. Example: staleness 5 days, update available and immediate allowed passes
     * the first test; staleness 2 days returns. When the staleness is null, the first test does
     * not return, and only the daily throttle below decides.
     */
    private void checkForUpdates() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            Integer daysSinceUpdateAvailable = appUpdateInfo.clientVersionStalenessDays();

            // Unless the staleness is unknown, only prompt when the update has been available
            // for at least 3 days and an immediate update is allowed.
            if (daysSinceUpdateAvailable != null &&
                    (daysSinceUpdateAvailable < 3 ||
                            appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE ||
                            !appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))) {
                return;
            }

            // Throttles the prompt: with no stored time (0) or at least one day since the stored
            // time, the flow is started.
            long timeNow = System.currentTimeMillis();
            long lastUpdateCheckTime = SharedPreferencesUtils.getLong(this, "last_update_check_time", 0);

            if (lastUpdateCheckTime == 0 || DateUtil.daysBetween(timeNow, lastUpdateCheckTime) >= 1) {
                try {
                    // The time is stored only when the flow actually started, so a failed start is
                    // tried again on the next creation.
                    boolean done = appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo, this,
                            AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE),
                            111);

                    if (done) {
                        SharedPreferencesUtils.setLong(this, "last_update_check_time", timeNow);
                    }
                } catch (IntentSender.SendIntentException e) {
                    // This throws on the listener's callback, after checkForUpdates has returned,
                    // so the try around the call in onCreate does not catch it.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Called from every onResume. If an immediate update started earlier is still in progress, it
     * re-enters the update screen with the same request code 111.
     */
    private void resumeOngoingUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, this,
                            AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE),
                            111);
                } catch (IntentSender.SendIntentException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Copies the app's NOTIFY preference into an Amplitude user property; any exception, such as a
     * failed cast, is ignored.
     */
    private void setAmplitudeProperties() {
        try {
            boolean notifyEnabled = (Boolean) Preferences.NOTIFY.getValue(this);
            Identify identify = new Identify().set("settings_notifications_enabled", notifyEnabled);
            if (identify != null) {
                Amplitude.getInstance().identify(identify);
            }
        } catch (Exception e) {
        }
    }

    /**
     * If the terms were last updated more than 7 days ago and a network is available,
     * load the terms and conditions.
     */
    private void updateTerms() {
        // The stored date defaults to 0 when unset, and the terms task starts only when more than
        // 7 days lie between it and now and a network is available; this method never writes the
        // key.
        long currentUpdateDate = System.currentTimeMillis();
        long nextUpdateDate = SharedPreferencesUtils.getLong(this, "terms_date_update", 0);

        long dif = DateUtil.daysBetween(currentUpdateDate, nextUpdateDate);

        if ((dif > 7) && NetworkStateReceiver.isNetworkAvailable(this)) {
            new TermsAndConditionsAsyncTask().start();
        }
    }

    /***
     * Setting existed state of the user's notification permission in user's properties
     * at Amplitude analytics
     */
    private void notificationStatusPropertyUpdate() {
        // Reads the system-level notification switch for the app, which is separate from the app's
        // own NOTIFY preference used in setAmplitudeProperties.
        boolean isAreNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

        Identify identify = new Identify().set("push notification enabled", isAreNotificationsEnabled);
        Amplitude.getInstance().identify(identify);
    }

    private void openMarketingLink() {
        // A null or empty link does nothing.
        if (TextUtils.isEmpty(marketingLink)) return;
        try {
            // The session id is appended to the field itself, which is why onNewIntent resets the
            // field before calling this again; otherwise the parameter would be added twice.
            marketingLink += "&JossoSessionId=" + user.getJossoSessionId();
            // Links containing "browser" open through ACTION_VIEW in an outside app; all others
            // open in MarketingOfferActivity under "url_key". Both launches wait 500 ms, and each
            // runnable reads the field when it runs.
            if (marketingLink.contains("browser")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketingLink)));
                        } catch (Exception e) {
                        }
                    }
                }, 500);
            } else {
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
                            // MarketingOfferActivity to the front instead of stacking a second
                            // one.
                            HomeActivity.this.startActivity(
                                    new Intent(HomeActivity.this, MarketingOfferActivity.class)
                                            .putExtra("url_key", marketingLink)
                                            .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            );
                        }
                    }, 500);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Runs once the injected views are bound. It seeds data, shows one-off prompts, builds the
     * toolbar and looks up the views declared at the end of the class.
     */
    @AfterViews
    void init() {
        // The phase check and inserts run on a background thread to keep database work off the
        // main thread; default phases and the phase tour are inserted only when no phase exists
        // yet.
        new Thread(() -> {
            try {
                if (!ContentDAOFactory.getPhaseDAO().hasPhases()) {
                    // insert the default phases
                    ContentDAOFactory.getPhaseDAO().createDefaultPhases();
                    DaoHelper.insertPhaseTour();
                }
            } catch (Exception e) {
                // call it only on startup, error should not happen
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }).start();

        // ask to send data
        checkDataSending();

        // survey came from
        showSurveyCameFrom();

        UserManager.sendRolesToAmplitude();
        setupToolBar();
        // These views are looked up by hand, not injected, and are used by setUpAchievements and
        // onAchievementClick on each resume.
        achievements = findViewById(de.obviza.freeversion.beta.R.id.achievement_container);
        achievementCount = findViewById(de.obviza.freeversion.beta.R.id.tv_achievement_count);
        currentStreakText = findViewById(de.obviza.freeversion.beta.R.id.achievementCurrentStreakTxt);

        UserWorkManagerHelper.startUserWorkManagers();

        // The notification permission is requested only on API 33 and up, while it is not granted
        // and the stored "REQUEST_POST_NOTIFICATION" flag is still true (its default).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean needToRequestPOSTNotifications = this.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                    && SharedPreferencesUtils.getBoolean(
                    getApplicationContext(),
                    "REQUEST_POST_NOTIFICATION",
                    true);
            if (needToRequestPOSTNotifications) {
                this.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, POST_NOTIFICATIONS_REQUEST_CODE);
                // The flag is cleared right after the request, whatever the user answers, so the
                // prompt appears at most once per install.
                SharedPreferencesUtils.setBoolean(
                        getApplicationContext(),
                        "REQUEST_POST_NOTIFICATION",
                        false);
            }
        }
    }

    /**
     * Called on every resume. It wires the avatar and leaderboard clicks, sets the challenge dot
     * and shows or hides the collapsing header.
     */
    private void setupThemeView(UserEntity user) {
        userAvatar.setOnClickListener(v -> startActivity(new Intent(this, PreferencesMainActivity.class)));
        if (user != null) {
            // The dot is visible only for a student or teacher whose school challenge flag is set;
            // every other user, including one with neither role, gets GONE.
            if (user.hasStudentRole() || user.hasTeacherRole()) {
                if (user.isSchoolChallenge()) {
                    challengeDot.setVisibility(View.VISIBLE);
                } else {
                    challengeDot.setVisibility(View.GONE);
                }
            } else {
                challengeDot.setVisibility(View.GONE);
            }

            // A click stops the leaderboard blink and stores "animate_leaderboard"+DNS id as
            // false, so setUpAchievements will not start the blink again.
            leaderBoardView.setOnClickListener(v -> {
                leaderboardImage.clearAnimation();
                SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(),
                        "animate_leaderboard" + user.getUserDnsId(), false);
                // While "firstPractice" is true (also the default) the leaderboard stays locked
                // and a 3-second snackbar shows two lines of white text; the text view id comes
                // from the Material snackbar layout.
                if (SharedPreferencesUtils.getBoolean(this, "firstPractice" + user.getEmail(), true)) {
                    Snackbar snackbar = Snackbar.make(leaderBoardView, R.string.library_and_game_disabled, 3000);
                    TextView snackText = snackbar.getView().findViewById(de.obviza.freeversion.beta.R.id.snackbar_text);
                    snackText.setTextColor(Color.WHITE);
                    snackText.setMaxLines(2);
                    snackbar.show();
                } else {
                    startActivity(new Intent(this, LeaderboardActivity.class));
                }
            });
        }
        // The theme is looked up by the stored theme id; it is used only in the branch that shows
        // the header.
        UserTheme userTheme = ThemeUtil.THEME_MAP.get((Integer) Preferences.CURRENT_THEME_ID.getValue(this));
        boolean showHeader = (boolean) Preferences.SHOW_HEADER_LEARNCENTRE.getValue(this);
        // With the header hidden, the app bar is collapsed and kept collapsed.
        if (showHeader == false) {
            userHeader.setVisibility(View.GONE);

            appBarLayout.setExpanded(false);
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            // A Behavior is installed only when none exists, and its drag callback refuses every
            // drag, so the collapsed bar cannot be pulled open.
            if (layoutParams.getBehavior() == null) {
                layoutParams.setBehavior(new AppBarLayout.Behavior());

                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                        return false;
                    }
                });
            }

            // Turning off nested scrolling on the list stops list scrolls from expanding the app
            // bar.
            ViewCompat.setNestedScrollingEnabled(findViewById(R.id.list), false);

        } else {
            // The header shows the theme's background image and the app bar is expanded.
            headerBackground.setImageResource(userTheme.getBackgroundId());
            userHeader.setVisibility(View.VISIBLE);

            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Shared by both achievement views. A click always stops the cup blink and stores
     * "animate_achievement"+DNS id as false. While "firstPractice" is true (also its default) it
     * shows the locked snackbar; otherwise it opens UserAchievementActivity. Nothing happens for a
     * null user.
     */
    private void onAchievementClick(UserEntity user, int achievementsCount) {
        if (user != null) {
            String firstPracticePref = "firstPractice" + user.getEmail();
            boolean firstPracticeDone = SharedPreferencesUtils.getBoolean(this, firstPracticePref, true/*default*/);
            achievements.clearAnimation();
            SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(),
                    "animate_achievement" + user.getUserDnsId(), false);
            Snackbar snackbar = null;
            if (firstPracticeDone) {
                snackbar = Snackbar
                        .make(achievementsView, R.string.msg_finish_first_practice_to_unlock_achievements,
                                3000);
                TextView snackText = snackbar.getView().findViewById(de.obviza.freeversion.beta.R.id.snackbar_text);
                snackText.setTextColor(Color.WHITE);
                snackText.setMaxLines(2);
                snackbar.show();
            } else {
                // The extra is true exactly when the available count passed in is 0.
                startActivity(new Intent(this, UserAchievementActivity.class)
                .putExtra("achievements_left", achievementsCount == 0));
            }
        }
    }

    /**
     * The location is posted only for a user not in strict mode, while "send_user_location"+DNS id
     * is true (its default) and a network is available.
     */
    private void sendUserGeoData(UserEntity user) {
        if (user != null && !user.isInStrictMode()) {
            String userDnsId = user.getUserDnsId();
            boolean needToPostLocation = SharedPreferencesUtils.getBoolean(
                    this, "send_user_location" + userDnsId, true);
            if (needToPostLocation && NetworkStateReceiver.isNetworkAvailable(this)) {
                new FetchAndUploadUserGeoData(userDnsId).execute();
            }
        }
    }

    /**
     * Called from init and from onResume, so it first removes the title view added by the last
     * call; without that each resume would add another title to the toolbar.
     */
    private void setupToolBar() {
        toolbar = findViewById(de.obviza.freeversion.beta.R.id.toolbar);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; a failure to read the user's first name is recorded, and the
        // title is still added, without the name.
        View firstPraticseTitle = inflater.inflate(R.layout.lern_center_toolbar, null);
        try {
            TextView userEmail = firstPraticseTitle.findViewById(de.obviza.freeversion.beta.R.id.text_user_name);
            userEmail.setText(user.getFirstName());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        setTitle("");
        if (toolbarTitle != null) {
            toolbar.removeView(toolbarTitle);
        }
        toolbarTitle = firstPraticseTitle;
        toolbar.addView(firstPraticseTitle);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        logNotificationEvent(intent);

        // The field is reset before reading the new "link" extra, so an intent without one opens
        // nothing and an old link is not opened again.
        marketingLink = null;
        if (intent.getExtras() != null) {
            marketingLink = intent.getExtras().getString("link", null);
        }
        openMarketingLink();
    }

    private void logNotificationEvent(Intent intent) {
        if (intent.hasExtra("notificationType")) {
            NotificationLogger.logClickEvent(
                    this, intent.getStringExtra("notificationType"));
        }
    }

    /**
     * Called on every resume. It sends achievement sync calls, then builds the badge views from
     * the count of available achievements and the stored blink flags. Nothing is done for a null
     * user.
     */
    private void setUpAchievements(UserEntity user) {
        if (user != null) {
            // 50 cards Coal
            AchievementsSyncUtils.send50CardsCoal(user.getEmail());
            // first practice achievement
            // check user first practice
            boolean firstPractice = SharedPreferencesUtils.getBoolean(this, "firstPractice" + user.getEmail(), true/*default*/);
            if (!firstPractice) {
                AchievementsSyncUtils.sendFirstPracticeDate(user.getEmail());

                YourSubjectsFragment fragment= (YourSubjectsFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.your_subjects_fragment);
                if (fragment != null) {
                    fragment.showFinishGoalsBanner();
                }
            }

            // If the achievement DAO cannot be obtained, any logged-in user is logged out and the
            // login screen becomes the new task root; the return skips all badge setup.
            AchievementDAO achievementDAO = null;
            try {
                achievementDAO = ContentDAOFactory.getAchievementDAO();
            } catch(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // log user out and show login screen
                try {
                    UserEntity userEntity = UserManager.getInstance().getUser();
                    if (userEntity != null){
                        UserManager.getInstance().logout(getApplicationContext());
                    }
                }catch (Exception e1) {
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }

                Intent loginIntent = LoginActivity.getIntent(this)
                        .setFlags(ApplicationTrainer.getFlagsForNewRoot()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(loginIntent);
                return;
            }

            // count of available achievements
            int achievementsCount = achievementDAO.getCountOfAvailableAchievements(user.hasPremiumAccount(),
                    user.hasStudentRole() && !user.hasBeforeGdprRole());
            achievementsView.setOnClickListener(v->{
                onAchievementClick(user, achievementsCount);
            });

            try {
                // Both blink flags default to true and turn false only when the matching badge is
                // clicked.
                boolean shouldAnimateCupBadge = SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(),
                        "animate_achievement" + user.getUserDnsId(), true);

                boolean shouldAnimateLeaderBoardBadge = SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(),
                        "animate_leaderboard" + user.getUserDnsId(), true);


                if (!firstPractice && achievementsCount > 0) {
                    YourSubjectsFragment fragment= (YourSubjectsFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.your_subjects_fragment);
                    if (fragment != null) {
                        fragment.showFinishGoalsBanner();
                    }
                }

                achievements.setOnClickListener(v -> {
                    onAchievementClick(user, achievementsCount);
                });
                boolean showHeader = (boolean) Preferences.SHOW_HEADER_LEARNCENTRE.getValue(this);
                // With the header hidden, the small achievements container is shown only after the
                // first practice, and it blinks while its flag is true. Its counter is INVISIBLE,
                // which keeps its space, when the count is 0.
                if (showHeader == false) {
                    if (!firstPractice) {
                        achievements.setVisibility(View.VISIBLE);

                        if (shouldAnimateCupBadge) {
                            Animation animation2 = AnimationUtils.loadAnimation(getApplication(), R.anim.blink_button);
                            achievements.setAnimation(animation2);
                        } else {
                            achievements.clearAnimation();
                        }
                    }
                    // Show new achievement count.
                    achievementCount.setVisibility(achievementsCount > 0 ?  View.VISIBLE : View.INVISIBLE);
                    achievementCount.setText(String.valueOf(achievementsCount));
                } else {
                    // With the header shown, the count moves to the header badge and the small
                    // container is hidden. One loaded animation is shared by the cup and the
                    // leaderboard images, and each blinks only after the first practice while its
                    // own flag is true.
                    achievementCountNew.setVisibility(achievementsCount > 0 ? View.VISIBLE : View.INVISIBLE);
                    achievementCountNew.setText("" + achievementsCount);
                    achievements.setVisibility(View.INVISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getApplication(), R.anim.blink_button);
                    if (!firstPractice && shouldAnimateCupBadge) {
                        cupImage.setAnimation(animation);
                    } else {
                        cupImage.clearAnimation();
                    }
                    if (!firstPractice && shouldAnimateLeaderBoardBadge) {
                        leaderboardImage.setAnimation(animation);
                    }
                }
            }catch (Exception e){}

        }
    }

    /**
     * Checks on startup whether a student needs GDPR re-profiling; it does nothing for a null
     * user.
     */
    private void showGdprActivity(UserEntity user) {
        if (user == null) {
            return;
        }

        // Applies only to students with none of the over-16, parent-informed or before-GDPR roles.
        if (user.hasStudentRole() && !user.hasOver16tRole() && !user.hasParentInformedRole()
                && !user.hasBeforeGdprRole()) {
            long currentTime = System.currentTimeMillis();
            // The stored date is keyed by DNS id and defaults to 0; when daysBetween gives less
            // than 1 the server is not asked.
            long nextGdprDate = SharedPreferencesUtils.getLong(this, "gdpr_date" + user.getUserDnsId(), 0);
            long dif = DateUtil.daysBetween(currentTime, nextGdprDate);

            if (dif < 1) {
                return;
            }

            try {

                // On success, if the server model asks for the GDPR profile, GdprActivity opens on
                // the UI thread with a URL built from the user's session id; failures are ignored.
                retrofit.Callback callback = new retrofit.Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        GdprModel model = (GdprModel) o;
                        if (model.isShowGDPRProfile()) {
                            runOnUiThread(() -> {
                                startActivity(GdprActivity.getIntent(HomeActivity.this, HomeActivity.this.getString(R.string.sync2_reprofile_url, user.getJossoSessionId())));
                            });
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {

                    }
                };
                RestClientHelper.getRestClientInstance().gdprProfile(callback);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Method check is need to start send data of database. If need it shows a dialog.
     */
    private void checkDataSending() {
        // The dialog is offered only when the DB_NEEDED flag is set and free external space is
        // larger than the size of the app's data directory, the parent of its files directory.
        if ((Boolean) Preferences.DB_NEEDED.getValue(this)
                && SizeUtils.availableExternalSpace() > SizeUtils.dirSize(getFilesDir().getParentFile())) {
            sendDataDialog();
        }
    }

    /**
     * Shows the survey 500 ms later for a non-teacher in a non-debuggable build; the flag is
     * cleared only after startActivity succeeds, so a failed start leaves it set for the next
     * creation.
     */
    private void showSurveyCameFrom() {
        // Show the survey activity once, then turn the flag off.
        if (user != null && SharedPreferencesUtils.getBoolean(this, "survey_came_from_" + user.getEmail(), false)) {
            if (!ApplicationTrainer.isDebuggable()) {
                if (!user.hasTeacherRole()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startActivity(new Intent(HomeActivity.this, SurveyCameFromActivity.class));
                                //turn off popup
                                SharedPreferencesUtils.setBoolean(HomeActivity.this, "survey_came_from_" + user.getEmail(), false);
                            } catch (Exception e) {
                            }
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Pairs with onStop: receivers registered here are unregistered there, so each visible session
     * registers them once.
     */
    @Override
    protected void onStart() {
        super.onStart();

        registerReceiver();

        // The receiver registered just above gets this broadcast and shows the migration progress
        // dialog; sending it before registering would lose it.
        boolean isMetadataMigrationStarted = (Boolean) Preferences.IS_METADATA_MIGRATION_STARTED.getValue(getApplication());
        if (isMetadataMigrationStarted) {
            Intent intent = new Intent("UpdateDbService.update_qaId");
            sendBroadcast(intent);
        }


        // The extra is removed so later onStart calls on the same intent do not see it again.
        boolean loginAutomatically = getIntent().getBooleanExtra("login_automatically", false);
        if (loginAutomatically) {
            getIntent().removeExtra("login_automatically");
        }
    }

    /**
     * Rebuilds every user-dependent view on each return to the screen, so changes made in other
     * activities show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Refresh user data
        if (user == null) {
            user = UserManager.getInstance().getUser();
        }
        if (user != null) {
            // A stored not-authorized flag for this DNS id brings up the logout dialog even if the
            // broadcast was sent while the screen was stopped.
            boolean isAuthError = SharedPreferencesUtils.getBoolean(this, "not_auth_" + user.getUserDnsId(), false);
            if (isAuthError) {
                notAuthorizedErrorDialog(this);
            }
            setupToolBar();
        }
        // Asks for the next purchases sync with 0 as the second argument on every resume.
        PurchasesSyncReceiver.scheduleNextSync(ApplicationTrainer.getAppContext(), 0);
        setupThemeView(user);
        setUpAchievements(user);
        updateAvatar();
        // Resume Update/IN_PROGRESS from last session
        try {
            resumeOngoingUpdate();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * With no stored avatar id, the theme's default avatar is shown; otherwise the avatar is
     * looked up by id, and when it is not found the current image is kept.
     */
    private void updateAvatar() {
        if (TextUtils.isEmpty((String) Preferences.USER_AVATAR_ID.getValue(this))) {
            userAvatar.setImageResource(ThemeUtil.getDefaultAvatar((Integer) Preferences.CURRENT_THEME_ID.getValue(this)));
        } else {
            AvatarEntity avatar = ContentDAOFactory.getAvatarDao()
                    .getAvatarById((String) Preferences.USER_AVATAR_ID.getValue(this));
            if (avatar != null) {
                imageLoader.displayAvatar(avatar.getAvatarMediaId(), userAvatar);
            }
        }
    }

    @Override
    protected void onStop() {
        // Both receivers must have been registered in onStart; unregistering one that is not
        // registered throws.
        super.onStop();
        unregisterReceiver(mQaUpdateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(utilReceiver);
    }

    /**
     * Static, so the time of the last back press is shared by every instance of this activity.
     */
    private static long back_pressed;
    private static final int TIME_DELAY = 2000;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Example: a press at 10000 ms stores 10000; a second at
        // 11500 ms gives 10000 + 2000 > 11500, so the screen relaunches with EXIT_FLAG in a
        // cleared task, and that new instance finishes in onCreate. The time is stored on every
        // press.
        if (back_pressed + TIME_DELAY > System.currentTimeMillis()) {
            Log.d("SYNC_WORKFLOW", "onBackPressed");
            startActivity(new Intent(this, HomeActivity_.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra(EXIT_FLAG, true));
        } else
            Toast.makeText(ApplicationTrainer.getAppContext(), R.string.msg_press_for_exit, Toast.LENGTH_SHORT).show();
        back_pressed = System.currentTimeMillis();
    }

    /**
     * While the subjects fragment is present, it receives every result, including request code 111
     * from the update flow; super gets results only when the fragment is missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        YourSubjectsFragment fragment = (YourSubjectsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.your_subjects_fragment);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Registers both receivers and schedules the first-practice reminder only while the first
     * practice is pending; for a null user or a finished first practice, the reminder is
     * cancelled.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("UpdateDbService.update_qaId");
        filter.addAction("UpdateDbService.update_qaId.finished");
        // This three-argument call is the Context method, not this no-argument helper;
        // RECEIVER_NOT_EXPORTED keeps the receiver from being exported to other apps.
        registerReceiver(mQaUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter filterMain = new IntentFilter();
        filterMain.addAction("NotAuthorized");
        LocalBroadcastManager.getInstance(this).registerReceiver(utilReceiver, filterMain);

        if (user == null || !SharedPreferencesUtils.getBoolean(this, "firstPractice" + user.getEmail(), true/*default*/)) {
            FirstPracticeReminder.cancelFirstPracticeReminder(this);
        } else {
            FirstPracticeReminder.setFirstPracticeReminder(this);
        }
    }

    /**
     * Listens on the local broadcast manager for "NotAuthorized" and shows the blocking logout
     * dialog.
     */
    private BroadcastReceiver utilReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NotAuthorized")) {
                notAuthorizedErrorDialog(context);
            }
        }
    };

    /**
     * Non-cancelable, so the only way out is OK. OK first clears the not-authorized flag, then
     * stops sync, logs out both user managers, cancels reminders and scheduled syncs, and starts
     * login as a new task root.
     */
    private void notAuthorizedErrorDialog(Context context) {
        final Context finalGotcha = context;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.not_authorized_title)
                .setMessage(R.string.not_authorized_mess)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dlg, which) -> {
                    dlg.dismiss();
                    SharedPreferencesUtils.setBoolean(finalGotcha, "not_auth_" + UserManager.getInstance().getCurrentUserDnsId(finalGotcha), false);
                    SyncService.sendStopIntent(getApplicationContext());
                    Sync1UserInfoManager.getInstance().logout();
                    DueCardsRemainderReceiver.cancelDueCardsRemainder(getApplicationContext());
                    PurchasesSyncReceiver.cancel(getApplicationContext());
                    FreeSubjectSyncReceiver.cancel(getApplicationContext());
                    UserManager.getInstance().logout(getApplicationContext());
                    this.startActivity(LoginActivity.getIntent(getApplicationContext()).setFlags(ApplicationTrainer.getFlagsForNewRoot()));
                }).create();

        dialog.show();
    }

    /**
     * DB_NEEDED is cleared before the dialog is built, so the dialog appears at most once per
     * setting of the flag, whichever button is chosen.
     */
    private void sendDataDialog() {
        Preferences.DB_NEEDED.setValue(getApplication(), false);
        // Create a string for alert dialog
        String message = getResources().getString(R.string.send_data_message, SizeUtils.dirSize(getFilesDir().getParentFile()) + "");

        // Build dialog
        new AlertDialog.Builder(this)
                .setTitle(R.string.send_data_title)
                .setMessage(message)
                // Set CANCEL action
                .setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> {
                    // send user reject event
                    userRejectSendDataBase();
                    dialogInterface.dismiss();
                })
                // Set OK action
                .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
                    // Send data base
                    DataBaseUploadUtils.zipData(getApplicationContext());
                    dialogInterface.dismiss();
                })
                // Create and show dialog
                .create()
                .show();
    }

    /**
     * Send to server information that user rejects to send data.
     */
    private void userRejectSendDataBase() {
        // Tells the server the user declined, sending "false"; both callback results are ignored,
        // and a SyncException from getting the client is only printed.
        retrofit.Callback callback = new retrofit.Callback() {
            @Override
            public void success(Object o, Response response) {
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        };
        try {
            RestClientHelper.getRestClientInstance().userRejectSendDataBase("false", callback);
        } catch (SyncException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the migration start and finish broadcasts; it keeps the dialog it opened so the
     * finish broadcast can close it.
     */
    private BroadcastReceiver mQaUpdateReceiver = new BroadcastReceiver() {
        // Holds the progress dialog across broadcasts; it belongs to this receiver instance.
        private DialogFragment dialogFragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UpdateDbService.update_qaId")) {
                // show migration progress
                if (dialogFragment != null) {
                    // A start broadcast that arrives while a dialog is open dismisses the old one
                    // first, so only one progress dialog is ever shown.
                    dialogFragment.dismissAllowingStateLoss();
                }
                dialogFragment = new MigrationProgressDF();
                dialogFragment.show(getSupportFragmentManager(), null);
            } else if (intent.getAction().equals("UpdateDbService.update_qaId.finished")) {
                YourSubjectsFragment fragment = (YourSubjectsFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.your_subjects_fragment);
                if (fragment != null) {
                    // When the migration finishes, the subjects fragment reloads its loaders to
                    // pick up the updated data before the dialog closes.
                    fragment.initLoaders();
                }
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
            }
        }
    };

    /**
     * Callback from LearnCenterBottomButtonsHandler: exactly one of the shop and dictionary
     * buttons is visible, the dictionary one when the argument is true.
     */
    @Override
    public void showButtons(boolean dictionary) {
        if (dictionary) {
            shopButton.setVisibility(View.GONE);
            dictionaryButton.setVisibility(View.VISIBLE);
        } else {
            shopButton.setVisibility(View.VISIBLE);
            dictionaryButton.setVisibility(View.GONE);
        }
    }

    public void onDictionaryClick(View view) {

        // The click event is logged only while the first practice is pending; the dictionary then
        // opens or is brought to the front.
        if (SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "firstPractice"+user.getEmail(), true)){//default
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_dictionary), null, null);
        }
        Intent intent = new Intent(this, DictionaryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void onShopClick(View view) {
        // The shop page event is logged on every click, and a second click event only while the
        // first practice is pending.
        AmplitudeEventHelper.logAmplitudeEvent(
                getString(R.string.amplitude_clicked_shop_page_A), null, null);
        if (SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "firstPractice" + user.getEmail(), true)) {//default
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_shop), null, null);
        }
        Intent intent = new Intent(this, MarketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void onAddCardsClick(View view) {
        // Logs the add-card event only while the first practice is pending, then opens subject
        // selection to pick where cards go.
        if (SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(),
                "firstPractice"+user.getEmail(), true)){//default
            AmplitudeEventHelper.logAmplitudeEvent(
                    getString(R.string.amplitude_click_add_card), null, null);
        }
        startActivity(new Intent(this, SelectSubjectActivity.class));
    }

    /**
     * These three views are looked up by id in init, not injected, and are read by
     * setUpAchievements and onAchievementClick.
     */
    private TextView currentStreakText;
    private View achievements;
    private TextView achievementCount;

}
