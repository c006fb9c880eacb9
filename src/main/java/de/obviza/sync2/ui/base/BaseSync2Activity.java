/*
 * Serves as a common base activity that applies the stored theme and night mode, fixes screen
 * orientation, starts syncing for a present user, and turns local broadcasts and deep links into
 * navigation. onCreate reads the current user once into the user field, which setupAppTheme and
 * the deep-link handlers reuse, and handleLink reloads it if it is still null. onResume registers
 * the broadcast receiver with the filter from getIntentFilter and onPause unregisters it, so
 * onReceiveBroadcast runs only between those two calls. handleLink decodes a link after a delay,
 * records attribution and referral data, dispatches on the link type from DeepLinkHelper to the
 * private helpers, and finally logs a started-app analytics event.
 */
package de.obviza.sync2.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.manager.StatusBarManager;
import de.obviza.sync.manager.Sync1UserInfoManager;
import de.obviza.sync2.db.common.CommonDAOFactory;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.FreeSubjectSyncReceiver;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.receiver.PurchasesSyncReceiver;
import de.obviza.sync2.request.error.Error403Handler;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.service.UserWorkManagerHelper;
import de.obviza.sync2.service.reminder.DueCardsRemainderReceiver;
import de.obviza.sync2.ui.base.dialogs.MigrationFragment;
import de.obviza.sync2.ui.grammar_tutor.GrammarTutorActivity;
import de.obviza.sync2.ui.leaderboard.LeaderboardActivity;
import de.obviza.sync2.ui.leaderboard.SearchSchoolActivity;
import de.obviza.sync2.ui.login.AgbActivity_;
import de.obviza.sync2.ui.login.LoginActivity;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.practice.tasks.AcceptTestActivity;
import de.obviza.sync2.ui.preferences.new_pref.avatar.AvatarActivity;
import de.obviza.sync2.ui.premium.PremiumOfferActivity;
import de.obviza.sync2.ui.premium.PurchasePremiumAct;
import de.obviza.sync2.ui.share_content.AcceptSharedCardService;
import de.obviza.sync2.ui.widgets.ProgressDialogFragment;
import de.obviza.sync2.util.GdprStatusHelper;
import de.obviza.sync2.util.NotificationHelper;
import de.obviza.sync2.util.deeplinks.DeepLinkHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.event.FirebaseEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.ui.activity.RootNodeActivity;
import de.obviza.util.FlagUtil;
import de.obviza.util.Log;
import de.obviza.util.LoginHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;
import de.obviza.vtrainer.StartActivity;
import de.obviza.vtrainer.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Objects;

public class BaseSync2Activity extends BaseActivity {

    /**
     * Log tag; in this class it is used only by the warning in handleLink's default branch, while
     * the progress-dialog logs use their own tag.
     */
    private static final String TAG = "BaseActivity";
    /**
     * Popup that hidePopupProgress dismisses when it is non-null.
     */
    PopupWindow mProgressPopup;
    /**
     * User read from UserManager in onCreate and possibly null; setupAppTheme applies a theme and
     * onCreate starts syncing only when it is set, and handleLink reloads it when it is still
     * null.
     */
    UserEntity user;

    /**
     * Forwards every received broadcast to onReceiveBroadcast, so subclasses override that method
     * rather than the receiver; it is registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            onReceiveBroadcast(ctx, intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user must be read before setupAppTheme, which applies a theme only when a user is
        // present.
        user = UserManager.getInstance().getUser();
        // setupAppTheme may reset DARK_MODE to false, so it has to run before isDarkMode is read
        // on the next line.
        setupAppTheme();

        // The night mode follows the DARK_MODE preference; AppCompatDelegate.setDefaultNightMode
        // is process-wide, so it affects every activity of the app and not only this one.
        if (isDarkMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // The action bar is null when the theme supplies none; subclasses that install a toolbar
        // do the same setup again in initToolBar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Landscape is forced whenever the device reports this system feature; otherwise portrait
        // is forced only when the portrait_phones_only resource is true and useOnlyPortraitMode
        // also returns true.
        if (getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //on pc the landscape mode should be hardcoded
        } else if (getResources().getBoolean(R.bool.portrait_phones_only) &&
                useOnlyPortraitMode()) {
            // Any exception from requesting portrait is reported to Crashlytics instead of being
            // propagated, so onCreate still finishes.
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // Sync starts only for a present user, only while the network is available, and never from
        // AgbActivity_ or its subclasses.
        if (!(this instanceof AgbActivity_) && user != null){
            if (NetworkStateReceiver.isNetworkAvailable(getApplicationContext())) {
                SyncService.sendStartIntent(getApplicationContext());
            }
        }
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Maps the stored CURRENT_THEME_ID to a style through ThemeUtil and applies it only when a
     * user exists. Any non-zero theme id also writes DARK_MODE as false, so for example id 3 leads
     * onCreate to set MODE_NIGHT_NO, while id 0 leaves DARK_MODE as stored and the night mode
     * follows that value.
     */
    private void setupAppTheme() {
        final int themeId = ThemeUtil.getThemeId((Integer) Preferences.CURRENT_THEME_ID.getValue(this));
        if (user != null) {
            if ((Integer) Preferences.CURRENT_THEME_ID.getValue(this) != 0) {
                Preferences.DARK_MODE.setValue(this, false);
            }
            setTheme(themeId);
        }
    }

    /**
     * Returns the raw DARK_MODE preference cast to Boolean; onCreate reads it only after
     * setupAppTheme may have reset it.
     */
    public Boolean isDarkMode() {
        return (Boolean) Preferences.DARK_MODE.getValue(this);
    }

    /**
     * Precondition: the content view must already contain a Toolbar with id toolbar, because the
     * action bar returned after setSupportActionBar is used without a null check.
     */
    protected void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Both home variants delegate to onHomeClick and report the click as handled by returning
     * true.
     */
    protected boolean onHomeClicked_v11() {
        onHomeClick();
        return true;
    }

    protected boolean onHomeClicked() {
        onHomeClick();
        return true;
    }

    /**
     * The default up behaviour matches the back button; overriding this one method changes both
     * onHomeClicked variants at once.
     */
    protected void onHomeClick() { onBackPressed(); }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells ApplicationTrainer this activity is in the foreground; it is paired with
        // activityPaused in onPause.
        ApplicationTrainer.activityResumed();
        // getIntentFilter is called on every resume, so actions a subclass adds in an override are
        // included each time the receiver is registered.
        IntentFilter filter = getIntentFilter();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApplicationTrainer.activityPaused();
        // An IllegalStateException from unregistering is swallowed so onPause always completes.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        } catch (IllegalStateException e) {
        }
    }

    /**
     * Shows the shared progress dialog with default arguments; see the overload for how duplicates
     * are avoided.
     */
    public void showProgressDialog() {
        showProgressDialog(-1, -1, false);
    }

    /**
     * Looks up a ProgressDialogFragment under ProgressDialogFragment.TAG and creates one only when
     * none is attached, so repeated calls still leave a single dialog on screen.
     */
    public void showProgressDialog(int progressValue, int progressMax, boolean showPercentage) {
        Log.i("PROGRESS DIALOG", "show");
        ProgressDialogFragment progressFragment =
                (ProgressDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(ProgressDialogFragment.TAG);

        if (progressFragment == null) {
            progressFragment = new ProgressDialogFragment();
            progressFragment.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    /**
     * Dismisses the dialog attached under ProgressDialogFragment.TAG; when none is attached
     * nothing happens, so calling hide without a matching show has no effect.
     */
    public void hideProgressDialog() {
        Log.i("PROGRESS DIALOG", "hide");
        ProgressDialogFragment f = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(ProgressDialogFragment.TAG);

        if (f != null) {
            f.dismiss();
        }
    }

    /**
     * Works like showProgressDialog but keys the fragment by the caller's tag, so several tasks
     * can each own a separate dialog; hideProgressForTask must receive the same tag to close it.
     */
    public void showProgressForTask(String tag) {
        Log.i("PROGRESS DIALOG", "show for task" + tag);
        ProgressDialogFragment progressFragment =
                (ProgressDialogFragment) getSupportFragmentManager()
                        .findFragmentByTag(tag);

        if (progressFragment == null) {
            progressFragment = new ProgressDialogFragment();
            progressFragment.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * Dismisses only the dialog shown for this tag; dialogs under other tags stay open.
     */
    public void hideProgressForTask(String tag) {
        Log.i("PROGRESS DIALOG", "hide");
        ProgressDialogFragment f = (ProgressDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(tag);

        if (f != null) {
            f.dismiss();
        }
    }

    /**
     * The dismissal is posted to a Handler on the calling thread's looper, so it runs on a later
     * loop pass and not during this call; the calling thread must therefore have a looper.
     */
    public void hidePopupProgress(){
        if (mProgressPopup != null) {
            Handler refresh = new Handler();
            refresh.post(() -> mProgressPopup.dismiss());
        }
    }

    /**
     * Subclasses return false to allow rotation on devices where portrait_phones_only is true; the
     * value is checked only once, in onCreate.
     */
    protected boolean useOnlyPortraitMode() {
        return true;
    }

    /**
     * Actions the base receiver listens for; subclasses can add actions to the returned filter and
     * must handle them in their own onReceiveBroadcast override, since the base switch does
     * nothing for unknown actions.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_is_needed");
        filter.addAction("de.obviza.freeversion.beta.action_migrate");
        filter.addAction("de.obviza.action.REVERT_TO_LOGIN_SCREEN");

        return filter;
    }

    /**
     * A switch on a String throws NullPointerException for a null value, so every broadcast
     * delivered here must carry an action.
     */
    public void onReceiveBroadcast(Context receiverContext, Intent broadcastIntent) {
        String action = broadcastIntent.getAction();
        switch (action) {
            case "de.obviza.freeversion.beta.action_migrate" :
                // The migration dialog is shown only while MIGRATION_DIALOG_SHOWN is false.
                boolean migration_dialog_shown = (boolean) Preferences.MIGRATION_DIALOG_SHOWN.getValue(getApplicationContext());
                if (!migration_dialog_shown) {
                    MigrationFragment migrationFragment = new MigrationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("message_id", R.string.migration_message);
                    migrationFragment.setArguments(bundle);
                    migrationFragment.show(getSupportFragmentManager(),"MigrationFragment", getApplicationContext());
                }
                break;
            case "update_is_needed":
                // Sync-1 users get the offline status bar entry; both kinds of user are then
                // logged out of UserManager and Sync1UserInfoManager before the please-update
                // dialog is shown.
                if(LoginHelper.INSTANCE.getSyncVersion(getApplicationContext()) == LoginHelper.SyncVersion.SYNC1){
                    StatusBarManager.showYouAreOffline(getApplicationContext());
                } else {
                    // in case of sync 2 user we should remove the notification
                    NotificationHelper.INSTANCE.removeNotification(getApplicationContext());
                }
                UserManager.getInstance().logout(getApplicationContext());
                Sync1UserInfoManager.getInstance().logout();
                new Error403Handler.PleaseUpdateDialog().show(getSupportFragmentManager(),
                        Error403Handler.PleaseUpdateDialog.class.getSimpleName());
                break;
            case "de.obviza.action.REVERT_TO_LOGIN_SCREEN":
                // Removes the notification and opens the login screen with ApplicationTrainer's
                // new-root flags, using the receiving context for both steps.
                NotificationHelper.INSTANCE.removeNotification(receiverContext);
                startActivity(LoginActivity.getIntent(receiverContext).setFlags(ApplicationTrainer.getFlagsForNewRoot()));
                break;
        }
    }

    /**
     * Log an event with custom event name and custom event parameters
     * @param eventName - String. Specify the event name - ensure that event name must no meet the firebase 
     *                  reserved keywords, else the logs will get filtered out.
     * @param details - Bundle. Holds key-value pairs of additional information. 
     */
    public void logFirebaseCustomEvent(String eventName, Bundle details){
        // handleLink also calls this with null details for links that start the app from the web
        // page.
        FirebaseEventHelper.logEvent(eventName, details);
    }

    /**
     * Log an event with custom event token 
     * @param evenToken - String. Unique identifier of the event created on the adjust dashboard.
     */
    public void logAdjustEvent(String evenToken){
        // Each call builds a fresh AdjustEvent from the token and tracks it at once.
        Adjust.trackEvent(new AdjustEvent(evenToken));
    }

    /**
     * A null link returns at once; otherwise all work is posted to a Handler on the calling thread
     * and runs two seconds later, so the activity may already be paused or finishing when it runs.
     * Attribution, shared screen and referral id are extracted first, then the switch on the link
     * type picks one action and sets source, which names the started-app event logged at the end.
     */
    void handleLink(String rawLink) {
        if (rawLink == null) return;
        new Handler().postDelayed(() -> {
            // A local copy is needed because the captured parameter is effectively final and the
            // decoded value has to be reassigned; if decoding fails, the raw link is used
            // unchanged.
            String link = rawLink;
            try {
                link = URLDecoder.decode(link, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // These are plain substring checks, so a parameter name appearing anywhere in the
            // link, even inside another value, triggers saveSource.
            if (link.contains("utm_source") || link.contains("utm_campaign")) {
                saveSource(link);
            }
            // Stays nan when the link lacks shared_screen; getSharedScreen returns null when the
            // parsed query has no such key.
            String sharedScreen = "nan";
            if (link.contains("shared_screen")) {
                sharedScreen = getSharedScreen(link);
            }
            // These stay empty except for type 216, which fills them from the query for the
            // analytics event.
            String testId = "";
            String role = "";
            String referralID = "";
            String source = "";

            // The logged-out state is read once here and reused by every case below.
            boolean isUserLoggedOut = UserManager.isUserLoggedOut(this);
            // Reloaded only while still null, so the premium and role checks below see a user
            // stored since onCreate.
            if (user == null)
                user = UserManager.getInstance().getUser();
            // Any link containing rid, even inside another word, has its referral id stored; type
            // 200 links store it again in their own case.
            if (link.contains("rid")) {
                saveReferralId(link);
            }

            // link types as returned by DeepLinkHelper.getLinkType
            switch (DeepLinkHelper.getLinkType(link)) {
                // Auto-login: credentials in the link replace the current session, see login and
                // loginDeepLink.
                case 201:
                    source = "AutoLogin";
                    login(link, isUserLoggedOut);
                    break;
                // Filtered shop: opens the market with subject, publisher and target group taken
                // from the query.
                case 207:
                    source = "ShopFilteredLink";
                    filteredShop(link, 207);
                    break;
                case 200:
                    source = "SharedApp";
                    saveReferralId(link);
                    break;
                // Free content opens the market at a book and may store a coupon; demo content
                // below opens it at the book only.
                case 203:
                    source = "QrCodeFreeContent";
                    contentFree(link, 203);
                    break;
                case 202:
                    source = "QrCodeDemoContent";
                    contentDemo(link, 202);
                    break;
                // Only logs a Firebase event; no screen is opened.
                case 210:
                    source = "StartFromWebMainPage";
                    logFirebaseCustomEvent(getString(R.string.firebase_start_app_from_web), null);
                    break;
                // Opens the purchase screen for signed-in users without premium; this case sets no
                // source, so no started-app event is logged for it.
                case 212:
                    if (isUserLoggedOut) {
                        showNotLoginedMsg();
                        break;
                    }
                    if (user != null && user.hasPremiumAccount()) {
                        Toast.makeText(this, R.string.msg_you_already_have_premium,
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    startActivity(new Intent(this, PurchasePremiumAct.class));
                    break;
                case 208:
                    source = "OpenShop";
                    // The market opens 300 ms later, while the shop-click event is logged at once.
                    new Handler().postDelayed(() -> {
                        startActivity(new Intent(this, MarketActivity.class));
                    }, 300);
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_shop_page_A), null, null);
                    break;
                case 213:
                    source = "OpenAvatar";
                    if (isUserLoggedOut) {
                        showNotLoginedMsg();
                        break;
                    }
                    startActivity(new Intent(this, AvatarActivity.class));
                    break;
                // Unlike 212, a premium user here returns from the posted task, so the started-app
                // event at the end is skipped. Other signed-in users get the purchase screen plus
                // an Amplitude user property copying the basket_new_premium_view remote config
                // value.
                case 209:
                    source = "BuyPremium";
                    if (isUserLoggedOut) {
                        Toast.makeText(this, R.string.msg_you_should_login, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (user != null && user.hasPremiumAccount()) {
                        Toast.makeText(this, R.string.msg_you_already_have_premium, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivity(new Intent(this, PurchasePremiumAct.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                    Identify identify = new Identify().set("ab_new_premium_screen",
                            FirebaseRemoteConfig.getInstance().getValue("basket_new_premium_view"));
                    Amplitude.getInstance().identify(identify);
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_buy_premium_page),
                            null, AmplitudeEventHelper.setViewedBasketScreen("buyPremiumDeepLink"));
                    break;
                // The leaderboard opens only when the per-email firstPractice flag is false; an
                // absent flag defaults to true, so a user with no stored flag sees the disabled
                // message.
                case 214:
                    source = "Leaderboard";
                    if (isUserLoggedOut) {
                        showNotLoginedMsg();
                        break;
                    }
                    if (!SharedPreferencesUtils.getBoolean(getApplicationContext(),
                            "firstPractice" + user.getEmail(), true)) {
                        startActivity(new Intent(this, LeaderboardActivity.class));
                    }
                    else {
                        Toast.makeText(this, R.string.library_and_game_disabled, Toast.LENGTH_LONG).show();
                    }
                    break;
                // School selection needs a false firstPractice flag and a teacher or student role;
                // otherwise a user who is both parent and adult gets the parent-specific lock
                // message and everyone else the generic one.
                case 215:
                    source = "MySchoolSelection";
                    if (isUserLoggedOut) {
                        showNotLoginedMsg();
                    }
                    else {
                        if (!SharedPreferencesUtils.getBoolean(getApplicationContext(),
                                "firstPractice" + user.getEmail(), true)
                                && (user.hasTeacherRole() || user.hasStudentRole())) {
                            startSchoolSelection(link);
                        }
                        else {
                            if (user.hasParentRole() && user.hasAdultRole()) {
                                Toast.makeText(this, R.string.msg_leaderboard_locked_parent, Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(this, R.string.msg_leaderboard_is_locked, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                // Premium users return early and skip the started-app event; other signed-in users
                // go to cheaperPremium with the current user, whose id keys the stored coupon.
                case 205:
                    source = "CheaperPremium";

                    if (isUserLoggedOut) {
                        showNotLoginedMsg();
                    } else if (user != null && user.hasPremiumAccount()) {
                        Toast.makeText(getApplicationContext(), R.string.msg_you_already_have_premium,
                                Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        cheaperPremium(link, user);
                    }
                    break;
                // source is assigned only after the tutor starts, so for logged-out users it stays
                // empty and no started-app event is logged.
                case 217:
                    if (isUserLoggedOut) {
                        showNotLoginedMsg();
                        break;
                    }
                    startActivity(new Intent(this, GrammarTutorActivity.class));
                    source = "openGT";
                    break;
                // Query values are read here for analytics even for logged-out users, while the
                // test screen itself opens only for signed-in users through sharedTest.
                case 216:
                    try {
                        Map<String, String> params = DeepLinkHelper.splitQuery(link);
                        testId = params.get("testId");
                        referralID = params.get("rid");
                        role = params.get("role");
                        source = "sharedTest";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (isUserLoggedOut)
                        Toast.makeText(ApplicationTrainer.getAppContext(), R.string.msg_test_not_please_login,
                                Toast.LENGTH_LONG).show();
                    else {
                        sharedTest(link);
                    }
                    break;
                // Only reports an incorrect link; no source is set.
                case 206:
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_link_is_not_correct), Toast.LENGTH_SHORT).show();
                    break;

                // Any other type brings an existing StartActivity to the front, or starts one, and
                // logs a warning; no source is set.
                default:
                    final Intent intent = new Intent(this, StartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    Log.w(TAG, "no such type");
            }
            // Logged only when a case set source; the first parameter joins the prefix and the
            // source, so an OpenShop link passes DeepLinOpenShop together with the shared screen,
            // test id, role and referral id.
            if (!TextUtils.isEmpty(source))
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_started_app), null,
                    AmplitudeEventHelper.setOpenAppEventParam("DeepLin" + source, sharedScreen, testId, role, referralID));
        }, 2000);
    }

    /**
     * Long toast asking the user to log in, shown with the application context so it does not
     * depend on this activity.
     */
    private void showNotLoginedMsg() {
        Toast.makeText(getApplicationContext(), R.string.msg_you_should_login, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the test parameters from the query and opens AcceptTestActivity. Integer.parseInt
     * throws NumberFormatException when cardsCount is absent or not numeric, and only
     * UnsupportedEncodingException is handled here.
     */
    private void sharedTest(String link) {
        try {
            Map<String, String> params = DeepLinkHelper.splitQuery(link);
            final int cardsCount = Integer.parseInt(params.get("cardsCount"));
            final String inAppId = params.get("inAppId");
            final String testId = params.get("testId");
            final String rid = params.get("rid");
            // Only the exact string true enables the extended demo; any other value, or none,
            // gives false.
            final boolean isExtendedDemo = TextUtils.equals(params.get("extendedDemo"), "true");
            final String subjectId = params.get("subjectId");
            final String role = params.get("role");
            final String targetLangCode = params.get("targetLanguageCode");
            final String subjectName = params.get("subjectName");
            startActivity(AcceptTestActivity.getIntent(this, subjectId, testId, cardsCount, inAppId,
                    rid, isExtendedDemo, role, targetLangCode, subjectName));
        } catch (UnsupportedEncodingException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Offers to import shared cards only when the link carries a non-empty share_session_id. The
     * dialog is not cancelable, so the user must choose; accepting logs a Firebase event and
     * starts AcceptSharedCardService with the session id, and a RuntimeException from startService
     * is reported to Crashlytics.
     */
    private void showAcceptContentDialog(String link) {

        try {
            Map<String, String> queryParams = DeepLinkHelper.splitQuery(link);
            final String sessionId = queryParams.get("share_session_id");

            if (!TextUtils.isEmpty(sessionId)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.title_accept_shared_cards).
                        setMessage(R.string.msg_accept_shared_cards)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.yes,
                                (dialog, which) -> {

                                    logFirebaseCustomEvent(getString(R.string.firebase_user_consume_shared_content), null);

                                    try {
                                        final Intent i = new Intent(BaseSync2Activity.this, AcceptSharedCardService.class);
                                        i.putExtra("sessionId", sessionId);
                                        startService(i);
                                    } catch (RuntimeException e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                })
                        .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss()).create().show();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures analytics from the link's GDPR status before anything else, even when credentials
     * are missing; only when both pw and username are non-empty does it continue to loginDeepLink.
     * The kmp flag is true only for the exact value true.
     */
    private void login(String link,boolean isUserLoggedOut) {
        Boolean showUpgradeInfo = false;
        try {
            final Map<String, String> queryParams = DeepLinkHelper.splitQuery(link);
            final String password = queryParams.get("pw");
            final String username = queryParams.get("username");
            final String gdprStatus = queryParams.get("user.mobile.gdpr.status");
            Boolean isKmp = Objects.equals(queryParams.get("kmp"), "true");

            GdprStatusHelper.configureAnalytics(gdprStatus);

            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(username)) {
                // Sets StartActivity's static flag that a deep-link login is in progress, only
                // when this activity is a StartActivity.
                if (this instanceof StartActivity) {
                    StartActivity.START_LOGIN_DEEP_LINK = true;
                }

                loginDeepLink(username, password, isKmp, link, isUserLoggedOut);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * When a user is signed in, stops sync, cancels reminders, purchase and free-subject sync and
     * all user work managers, finishes the task's activities and logs out. A kmp link then marks
     * the database as transferred and, 10 ms later, opens RootNodeActivity with the link as a new
     * root; any other link opens LoginActivity prefilled with the credentials.
     */
    public void loginDeepLink(String username, String password, Boolean isKmp, String link, boolean isUserLoggedOut) {
        if (!isUserLoggedOut) {
            if(LoginHelper.INSTANCE.getSyncVersion(this) == LoginHelper.SyncVersion.SYNC1){
                StatusBarManager.showYouAreOffline(this);
            } else {
                // in case of sync 2 user we should remove the notification
                NotificationHelper.INSTANCE.removeNotification(this);
            }
            SyncService.sendStopIntent(getApplicationContext());
            Sync1UserInfoManager.getInstance().logout();
            DueCardsRemainderReceiver.cancelDueCardsRemainder(this);
            PurchasesSyncReceiver.cancel(this);
            UserWorkManagerHelper.stopAllUserWorkManagers();
            FreeSubjectSyncReceiver.cancel(this);
            finishAffinity();
            finish();
            // Each sleep blocks the thread running handleLink's posted task for one second, two
            // seconds in total around the logout.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            UserManager.getInstance().logout(getApplicationContext());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (isKmp) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                SharedPreferencesUtils.setBoolean(BaseSync2Activity.this, "is_database_transferred", true);
                startActivity(RootNodeActivity.Companion.getIntent(BaseSync2Activity.this,
                            link).setFlags(ApplicationTrainer.getFlagsForNewRoot()));
            }, 10);
        } else {
            startActivity(LoginActivity.getIntent(this, username, password)
                    .setFlags(ApplicationTrainer.getFlagsForNewRoot()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /**
     * Reads rid and hands it to saveIdInPref; a parse failure leaves the id empty, which
     * saveIdInPref ignores.
     */
    private void saveReferralId(String link) {
        String referralId = "";
        try {
            Map<String, String> queryParams = DeepLinkHelper.splitQuery(link);
            referralId = queryParams.get("rid");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        saveIdInPref(referralId);
    }

    /**
     * Opens school search preselected with schoolId and schoolName; keys absent from the query
     * become null extras.
     */
    private void startSchoolSelection(String link) {
        try {
            final Map<String, String> queryParams = DeepLinkHelper.splitQuery(link);
            String schoolId = queryParams.get("schoolId");
            String schoolName = queryParams.get("schoolName");
            startActivity(new Intent(this, SearchSchoolActivity.class).putExtra("school_id", schoolId)
                    .putExtra("school_name", schoolName));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the referral id under recommended only when it is non-empty and getAll returns a
     * non-null empty list, that is, when no user row is stored; otherwise the preference is left
     * unchanged.
     */
    private void saveIdInPref(String referralId) {
        if (TextUtils.isEmpty(referralId))
            return;
        if (CommonDAOFactory.getUserDAO().getAll() != null && CommonDAOFactory.getUserDAO().getAll().isEmpty()) {
            SharedPreferencesUtils.setString(ApplicationTrainer.getAppContext(), "recommended", referralId);
        }
    }

    /**
     * Sets the three utm values as Amplitude user properties, ignoring any exception from that
     * step, and separately stores utm_source under come_from when non-empty. For a query with
     * utm_source=newsletter, come_from becomes newsletter.
     */
    private void saveSource(String link) {
        try {
            Map<String, String> queryParams = DeepLinkHelper.splitQuery(link);
            try {
                Identify identify = new Identify().set("utm_campaign", queryParams.get("utm_campaign"))
                        .set("utm_medium", queryParams.get("utm_medium"))
                        .set("utm_source", queryParams.get("utm_source"));
                if (identify != null)
                    Amplitude.getInstance().identify(identify);
            } catch (Exception e) {
            }
            String from = queryParams.get("utm_source");
            if (!TextUtils.isEmpty(from)) {
                SharedPreferencesUtils.setString(getApplicationContext(), "come_from", from);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared_screen value; a parse failure keeps nan, while a parsed query without the
     * key yields null.
     */
    private String getSharedScreen(String link) {
        String sharedScreen = "nan";
        try {
            Map<String, String> queryParams = DeepLinkHelper.splitQuery(link);
            sharedScreen = queryParams.get("shared_screen");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sharedScreen;
    }

    /**
     * Demo content opens the market at the book id without any coupon handling.
     */
    private void contentDemo(String link, int linkType) {
        Intent intent = getIntentForShopBooId(link, linkType);
        startActivity(intent);
    }

    /**
     * Adds inappid to the book intent and saves the coupon under coupon only when both inappid and
     * coupon are non-empty; the market still opens when parsing fails, with an empty inappid.
     */
    private void contentFree(String link, int linkType) {
        Intent intent = getIntentForShopBooId(link, linkType);
        String inappid = "";
        try {
            Map<String, String> queryParams = DeepLinkHelper.splitQuery(link);
            inappid = queryParams.get("inappid");
            String coupon = queryParams.get("coupon");
            if (!TextUtils.isEmpty(inappid) && !TextUtils.isEmpty(coupon))
                SharedPreferencesUtils.setString(BaseSync2Activity.this, "coupon", coupon);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        intent.putExtra("inappid", inappid);
        startActivity(intent);
    }

    /**
     * Saves the coupon under premium_coupon plus getUserDnsId when both values are non-empty, and
     * opens PremiumOfferActivity 200 ms later when both are merely non-null. For example, a query
     * with inappid=x and an empty coupon opens the offer screen with an empty coupon but stores
     * nothing.
     */
    private void cheaperPremium(String link, UserEntity user) {
        try {
            Map<String, String> queryParams = DeepLinkHelper.splitQuery(link);
            String inappid = queryParams.get("inappid");
            String coupon = queryParams.get("coupon");
            if (!TextUtils.isEmpty(inappid) && !TextUtils.isEmpty(coupon))
                SharedPreferencesUtils.setString(BaseSync2Activity.this, "premium_coupon" + user.getUserDnsId(), coupon);
                // This check does not depend on the one above, whose if has no braces and so
                // guards only the setString call.
                if (inappid != null && coupon != null) {
                    Intent intent = new Intent(this, PremiumOfferActivity.class).putExtra("coupon", coupon)
                        .putExtra("inappid",inappid);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    new Handler().postDelayed(()->{
                        startActivity(intent);
                    }, 200);
                }
            } catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
    }

    /**
     * Maps subjectid through FlagUtil.FLAG_SUBJECT_MAP into the lang extra, so an unmapped id
     * gives null; publisherid and targetgroupid pass through as publisher and location. Extras set
     * before a parse failure are kept and the market opens in either case.
     */
    private void filteredShop(String link, int linkType) {
        Intent intent = new Intent(this, MarketActivity.class);
        String subject = "";
        try {
            Map<String, String> queryParams = DeepLinkHelper.splitQuery(link);
            subject = FlagUtil.FLAG_SUBJECT_MAP.get(queryParams.get("subjectid"));
            intent.putExtra("lang", subject);
            intent.putExtra("publisher", queryParams.get("publisherid"));
            intent.putExtra("location", queryParams.get("targetgroupid"));
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_shop_page_A), null, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("deepLink", true);
        intent.putExtra("linkType;", linkType);
        startActivity(intent);
    }

    /**
     * Builds, without starting it, the market intent shared by contentFree and contentDemo:
     * reorder-to-front, deepLink set to true, bookid from the query (empty on a parse failure,
     * null when the key is absent) and the link type.
     */
    private Intent getIntentForShopBooId(String link, int linkType) {
        Intent intent = new Intent(this, MarketActivity.class);
        String bookId = "";
        try {
            Map<String, String> queryParams = DeepLinkHelper.splitQuery(link);
            bookId = queryParams.get("bookid");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("deepLink", true);
        intent.putExtra("bookid", bookId);
        intent.putExtra("linkType;", linkType);
        return intent;
    }
}
