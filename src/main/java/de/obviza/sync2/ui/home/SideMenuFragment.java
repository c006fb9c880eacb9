/*
 * A side-menu fragment that shows the signed-in user's name, last sync time, premium state and
 * which menu entries are available, and starts the matching screen when an entry is clicked. The
 * user is read from UserManager in onCreate and read again in onStart and onResume if it was still
 * null. onStart refreshes the user and library/game views, and onResume refreshes premium,
 * challenge, grammar-tutor and shop texts. Most click handlers first call the host's
 * OnMenuItemClickedListener and then start an activity. Library and game access, and some
 * analytics events, depend on a per-user "first practice" flag kept in shared preferences.
 */
package de.obviza.sync2.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.advanced_mode.AdvancedPropositionActivity;
import de.obviza.sync2.ui.card_edit.SelectSubjectActivity;
import de.obviza.sync2.ui.dev.DevActivity;
import de.obviza.sync2.ui.dev.KmpMigrationActivity;
import de.obviza.sync2.ui.dictionary.DictionaryActivity;
import de.obviza.sync2.ui.grammar_tutor.GrammarTutorActivity;
import de.obviza.sync2.ui.help.AboutActivity;
import de.obviza.sync2.ui.leaderboard.LeaderboardActivity;
import de.obviza.sync2.ui.librarymanagement.BookManagerActivity;
import de.obviza.sync2.ui.login.LoginActivity;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.play.GameTypeActivity;
import de.obviza.sync2.ui.play.game_2048.GameHelper;
import de.obviza.sync2.ui.preferences.new_pref.PreferencesMainActivity;
import de.obviza.sync2.ui.premium.BackUpActivity;
import de.obviza.sync2.ui.premium.PurchasePremiumAct;
import de.obviza.sync2.ui.share_app.ShareAppActivity;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

public class SideMenuFragment extends Fragment {

    protected View          mMigrateToKmmAppBtn;
    protected View          mDevBtn;
    protected TextView      mPremium;
    protected TextView      mUserName;
    protected TextView      mUserLastSync;
    protected TextView      mPremiumStatus;
    protected ImageView     userIcon;
    protected TextView      marketText;
    protected TextView      mGameItem;
    protected TextView      libraryItem;
    protected TextView      leaderboard;
    protected View          advancedMode;
    protected View          kmmShopButton;
    protected View          premiumStatusContainer;
    /**
     * User cached for this fragment; it may stay null, and every menu refresh is skipped while it
     * is.
     */
    UserEntity user;
    protected TextView      ponsItem;
    protected TextView      shareButton;
    protected View          challengeDot;
    /**
     * Hidden or shown in onResume according to the user's grammar-tutor access.
     */
    protected View			grammarTutorItem;

    /**
     * Host callback; the click handlers that call it do no null check, so it must be set before
     * those clicks arrive.
     */
    private OnMenuItemClickedListener mOnMenuItemClickedListener;

    /**
     * Setting the listener also tries to mark the host's own menu entry as selected, which only
     * works once the view exists.
     */
    public void setOnMenuItemClickedListener(OnMenuItemClickedListener listener) {
        this.mOnMenuItemClickedListener = listener;
        highlightCurrentMenuItem();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = UserManager.getInstance().getUser();
    }

    /**
     * Only makes views visible or changes the icon; it never hides the dev button or restores the
     * confirmed icon.
     */
    protected void init() {
        if (ApplicationTrainer.isDebuggable()) {
            mDevBtn.setVisibility(View.VISIBLE);
        }
        if (user != null && user.getRoles().contains(UserEntity.Role.SYNC2_UNCONFIRMED.getRoleName())) {
            userIcon.setImageResource(R.drawable.icon_user_not_confirmed);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // onCreate may have run before a user was available, so the lookup is repeated here.
        if (user == null)
            user = UserManager.getInstance().getUser();

        if (user != null) {
            mUserName.setText(isAnonymousUser(user) ? getString(R.string.txt_confirm_account) : user.getFirstName());
            updateUserLastSync(user);
            updateUserIcon(user);
            updateLibraryItem();
            // Runs after updateLibraryItem, so its text color replaces the grey set there for a
            // restricted library.
            disableLibraryAndGame();
            if (user.hasAdvancedRole()) {
                advancedMode.setVisibility(View.VISIBLE);
            }
            if (user.hasKmpInviteRole()) {
                mMigrateToKmmAppBtn.setVisibility(View.VISIBLE);
            }
            // Only greys the share entry; the strict-mode block itself is enforced in
            // onShareClick.
            if (user.isInStrictMode()){
                shareButton.setTextColor(getResources().getColor(R.color.items_disable));
            }

        }

    }

    /**
     * <p>Indicates if the current user has no full name or a placeholder e-mail address</p>
     */
    private boolean isAnonymousUser(UserEntity user) {
        // For example, a first name "Anna" with an empty last name counts as anonymous, and the
        // menu shows the confirm-account text instead of the name.
        return TextUtils.isEmpty(user.getFirstName())
                || TextUtils.isEmpty(user.getLastName())
                || user.getEmail().contains("@anonymous.example");
    }
  
    @SuppressLint({"SetTextI18n", "StringFormatMatches"})
    private void updatePremiumTopVieW(UserEntity user) {
        // The trial flag defaults to true and the trial date to 0 when nothing is stored for this
        // user id.
        boolean isTrial = SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "trial_user" + user.getUserDnsId(), true);
        long pastDate = SharedPreferencesUtils.getLong(ApplicationTrainer.getAppContext(), "trial_date" + user.getUserDnsId(),0);

        // Non-premium users see the expired text in white, and tapping the status area opens the
        // purchase flow.
        if (!user.hasPremiumAccount()) {
            mPremium.setTextColor(Color.WHITE);
            mPremiumStatus.setTextColor(Color.WHITE);
            mPremiumStatus.setText(R.string.msg_premium_expired);
                premiumStatusContainer.setOnClickListener(view -> {
                    onBuyPremiumClick();
        });
        } else if (user.hasPremiumAccount() && isTrial && pastDate > 0) {
            // The whole-day gap between the stored date and now picks the text: 0 and 1 have their
            // own strings.
            if ((int) DateUtil.daysBetween(pastDate, System.currentTimeMillis()) == 0) {
                mPremiumStatus.setText(R.string.msg_premium_expired_today);
            } else if ((int) DateUtil.daysBetween(pastDate, System.currentTimeMillis()) == 1){
                mPremiumStatus.setText(R.string.msg_premium_expired_tomorrow);
            } else {
                // Larger gaps use the plural resource, with the day count used both to pick the
                // plural form and as its format argument, e.g. 5 gives the "5 days" form.
                mPremiumStatus.setText(getResources().getQuantityString(R.plurals.premium_days,
                        (int) DateUtil.daysBetween(pastDate, System.currentTimeMillis()),
                        (int) DateUtil.daysBetween(pastDate, System.currentTimeMillis())));
            }
            premiumStatusContainer.setOnClickListener(view -> {
                onBuyPremiumClick();
            });
        } else {
            // Full premium users get the theme's action color, no status line and a status area
            // that does not react to taps.
            mPremium.setTextColor(ThemeUtil.getAttributeColor(getContext(), R.attr.mainActionTextColor));
            mPremiumStatus.setVisibility(View.GONE);
            premiumStatusContainer.setClickable(false);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        if (user == null)
            user = UserManager.getInstance().getUser();

        if (user != null) {
            mUserName.setText(isAnonymousUser(user) ? getString(R.string.txt_confirm_account) : user.getFirstName());
            updatePremiumTopVieW(user);
            showChallengeDot(user);
            showGrammarTutor(user);
            // If the user data cannot be read, log out and return to the login screen
            try {
               user.getShopFreeContentsCounts();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                try {
                    // Logout is only attempted when UserManager still holds a user, and its own
                    // failure is recorded but does not stop the redirect.
                    if (UserManager.getInstance().getUser() != null)
                        UserManager.getInstance().logout(getContext());
                } catch (Exception e1) {
                    FirebaseCrashlytics.getInstance().recordException(e1);
                }

                // Login opens as a new task root with the stack above it cleared, so back
                // navigation cannot return to this menu.
                startActivity(LoginActivity.getIntent(getActivity())
                        .setFlags(ApplicationTrainer.getFlagsForNewRoot())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Returns before the shop text is set, since the count cannot be read.
                return;
            }
            // A positive count shows the free-offer label with that number, e.g. 3 fills the
            // format with 3; zero or less shows the plain buy label.
            if (UserManager.getInstance().getUser().getShopFreeContentsCounts() > 0) {
                marketText.setText(getString(R.string.btn_open_shop_free, user.getShopFreeContentsCounts()));
            } else {
                marketText.setText(R.string.btn_buy_content);
            }
        }
    }

    private void showChallengeDot(UserEntity user){
        // Without a positive school id the method returns without touching the dot, so it keeps
        // its current visibility.
        if ((int) Preferences.USER_SCHOOL_ID.getValue(getContext()) <= 0){
            return;
        }
        // The dot shows only when the user is a student or teacher and the school challenge is on.
        if ((!user.hasStudentRole() && !user.hasTeacherRole()) || !user.isSchoolChallenge()) {
            challengeDot.setVisibility(View.GONE);
        }else{
            challengeDot.setVisibility(View.VISIBLE);
        }
    }

    private void showGrammarTutor(UserEntity user){
        if(user.hasAccessToGrammarTutor()){
            grammarTutorItem.setVisibility(View.VISIBLE);
        }else{
            grammarTutorItem.setVisibility(View.GONE);
        }
    }

    /**
     * Premium users see the bare last-sync text; others see it wrapped in the backup message.
     */
    public void updateUserLastSync(UserEntity user) {
        try {
            if (user.hasPremiumAccount()) {
                mUserLastSync.setText(SystemDate.getLastSuccessSync(getContext(), SharedPreferencesUtils.getCurrentUserLastSync(getContext(), user.getUserDnsId())));
            } else {
                mUserLastSync.setText(getString(R.string.msg_backup, SystemDate.getLastSuccessSync(getContext(), SharedPreferencesUtils.getCurrentUserLastSync(getContext(), user.getUserDnsId()))));
            }
        } catch (NullPointerException ignore) {}
    }

    /**
     * Only switches to the confirmed icon; the unconfirmed icon is set in init.
     */
    public void updateUserIcon(UserEntity user) {
        if (!user.getRoles().contains(UserEntity.Role.SYNC2_UNCONFIRMED.getRoleName())) {
            userIcon.setImageResource(R.drawable.icon_user_confirmed);
        }
    }

    void onUserClick() {
        mOnMenuItemClickedListener.onItemClicked();
        startActivity(new Intent(getActivity(), PreferencesMainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    void onHomeClick() {
        mOnMenuItemClickedListener.onItemClicked();
        startActivity(HomeActivity.getIntent(getActivity())
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    void onGameClick() {
        // Until the "practiced50Cards" achievement is done, a two-line white snackbar anchored on
        // the leaderboard view shows for 3000 ms, and the listener is not notified.
        if (!ContentDAOFactory.getAchievementDAO().isAchievementDone("practiced50Cards")) {
            Snackbar mSnackbar = Snackbar.make(leaderboard, R.string.msg_leader_learn_50_cards, 3000);
            TextView mainTextView = (TextView) (mSnackbar.getView().findViewById(R.id.snackbar_text));
            mainTextView.setTextColor(Color.WHITE);
            mainTextView.setMaxLines(2);
            mSnackbar.show();
        } else {
            mOnMenuItemClickedListener.onItemClicked();
            startActivity(new Intent(getActivity(), GameTypeActivity.class));
        }
    }
    void onLeaderBoardClick() {
        // Does nothing without a user, and unlike most entries it does not notify the listener.
        if (user != null) {
            if (!userDidNotFinishedFirstPractice()) {
                startActivity(new Intent(getActivity(), LeaderboardActivity.class));
            } else {
                disableLibraryAndGameMessage();
            }
        }
    }

    /**
     * Logs the grammar-tutor click with "menu_mobile" as its source before opening the screen.
     */
    void onGrammarTutorClick() {
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_grammar_tutor),
                null,
                AmplitudeEventHelper.setGrammarTutorParam("menu_mobile"));
        mOnMenuItemClickedListener.onItemClicked();
        startActivity(new Intent(getActivity(), GrammarTutorActivity.class));
    }

    void onLibraryClick() {
        // While the first practice is unfinished, the library stays closed and only a toast
        // explains why.
        if(userDidNotFinishedFirstPractice()){
            disableLibraryAndGameMessage();
        } else {
            mOnMenuItemClickedListener.onItemClicked();
            startActivity(BookManagerActivity.getIntent(getActivity())
                    .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    void onAddClick() {
        mOnMenuItemClickedListener.onItemClicked();
        startActivity(new Intent(getActivity(), SelectSubjectActivity.class));
        // The add-card event is logged only while the first practice is unfinished; the screen
        // opens either way.
        if(userDidNotFinishedFirstPractice()){
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_add_card), null, null);
        }
    }

    void onPonsClick() {
        mOnMenuItemClickedListener.onItemClicked();
        startActivity(new Intent(getActivity(), DictionaryActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        // As with adding cards, the dictionary event is only logged before the first practice is
        // done.
        if(userDidNotFinishedFirstPractice()){
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_dictionary), null, null);
        }
    }

    void onMarketClick() {
        mOnMenuItemClickedListener.onItemClicked();
        Intent intent = new Intent(getActivity(), MarketActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // The shop-page event is logged on every click, and a second shop event is added only
        // before the first practice is done.
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_clicked_shop_page_A), null,null);
        if(userDidNotFinishedFirstPractice()){
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_click_shop), null, null);
        }
    }
    /**
     * Opens the migration screen without notifying the listener; the entry is only made visible
     * for users with the KMP invite role.
     */
    void onMigrateToKmmAppClick() {
        startActivity(
                new Intent(getActivity(), KmpMigrationActivity.class)
        );
    }

    void onDevClick() {
        startActivity(new Intent(getActivity(), DevActivity.class));
    }

    void onAdvancedModeClick() {
        mOnMenuItemClickedListener.onItemClicked();
        startActivity(new Intent(getActivity(), AdvancedPropositionActivity.class));
    }

    void onPreferencesClick() {
        mOnMenuItemClickedListener.onItemClicked();
        startActivity(new Intent(getActivity(), PreferencesMainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}

    void onAboutClick() {
        mOnMenuItemClickedListener.onItemClicked();
        startActivity(AboutActivity.getIntent(getActivity())
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}

    void onSurveyClick() {
        mOnMenuItemClickedListener.onItemClicked();
        // appVersion stays null when the package lookup fails and is then passed into the survey
        // URL as it is.
        String appVersion = null;
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = pInfo.versionName.replace(".", ".");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("OLO", "android.content.pm.PackageManager.NameNotFoundException ", e);
        }
        // The survey URL is filled with the user's dns id, the platform name and the app version;
        // user is not null-checked here.
        startActivity(SurveyActivity.getIntent(getActivity(), getString(R.string.sync2_survey_url,
                user.getUserDnsId(), "Android", appVersion))
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}

    void onShareClick() {
         // Strict mode wins over premium: a locked-feature toast is shown and nothing is shared.
         if (user.isInStrictMode()){
            Toast.makeText(getContext(), R.string.strict_mode_locked_message, Toast.LENGTH_LONG).show();
        } else if (user.hasPremiumAccount()) {
            // Premium users share a deep link tagged with the side-menu screen and an analytics
            // event records that source; others get the share-app screen.
            DeepLinkShareHelper.shareAppClick(getActivity(), DeepLinkShareHelper.SHARED_SCREEN_SIDE_MENU);
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app),
                    null,
                    AmplitudeEventHelper.setShareParam(DeepLinkShareHelper.SHARED_SCREEN_SIDE_MENU));
        } else {
            startActivity(new Intent(getActivity(), ShareAppActivity.class));
        }
    }

    void onBuyPremiumClick() {
        startActivity(new Intent(getActivity(), PurchasePremiumAct.class));
        // Sets an Amplitude user property from the remote-config value, so later events from this
        // user carry the premium-screen variant.
        Identify identify = new Identify().set("ab_new_premium_screen", FirebaseRemoteConfig.getInstance().getValue("basket_new_premium_view"));
        Amplitude.getInstance().identify(identify);
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_buy_premium_page),
                null,
                AmplitudeEventHelper.setViewedBasketScreen("sideMenu"));
    }

    void onShopClick() {
        // Opens the backup screen only for non-premium users; for premium users the click does
        // nothing.
        if(!user.hasPremiumAccount()) {
            startActivity(new Intent(getActivity(), BackUpActivity.class));
        }
    }

    private void highlightCurrentMenuItem() {
        // Called from the listener setter, which may run before the view exists; then nothing is
        // highlighted.
        if (getView() == null) {
            return;
        }
        // The listener is expected to be the host activity, and its type picks the entry to
        // select; the first matching type wins and other hosts select nothing.
        if (mOnMenuItemClickedListener instanceof HomeActivity) {
            getView().findViewById(R.id.home_menu_item).setSelected(true);
        }
        else if (mOnMenuItemClickedListener instanceof BookManagerActivity) {
            getView().findViewById(R.id.library_management_menu_item).setSelected(true);
        }
        else if (mOnMenuItemClickedListener instanceof AboutActivity) {
            getView().findViewById(R.id.about_menu_item).setSelected(true);
        }
        else if (mOnMenuItemClickedListener instanceof SurveyActivity) {
            getView().findViewById(R.id.survey_menu_item).setSelected(true);
        }
        else if (mOnMenuItemClickedListener instanceof MarketActivity) {
            getView().findViewById(R.id.market_menu_item).setSelected(true);
        }
        else if (mOnMenuItemClickedListener instanceof DictionaryActivity) {
            getView().findViewById(R.id.pons_menu_item).setSelected(true);
        }
        else if (mOnMenuItemClickedListener instanceof AdvancedPropositionActivity) {
            getView().findViewById(R.id.advanced_mode_menu_text).setSelected(true);
        }
    }

    /**
     * Implemented by host activities, which are notified before a menu entry starts its screen.
     */
    public interface OnMenuItemClickedListener {
        void onItemClicked();
    }

    public void updateLibraryItem() {
        // Restricted mode for parent 2 is on
        boolean isRestricted = ! (boolean) Preferences.PARENT_2_LIBRARY_ACCESS
         .getValue(getActivity());

        if (isRestricted) {
            libraryItem.setEnabled(false);
            libraryItem.setTextColor( getResources().getColor(R.color.grey) );
            String differentColorText = getResources().getString(R.string.library_management);
            String restrictedText = getResources().getString(R.string.restricted_by_parents);
            // The entry becomes two lines: the library title, a newline, then the restriction
            // notice.
            String total = differentColorText + "\n" + restrictedText;
            int sizeInSP = 10;
            // 10 is converted to pixels as a density-independent unit for the current display.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInSP,
                    getResources().getDisplayMetrics());
            Spannable spannable = new SpannableString(total);
            // Spans start one past the title to skip the newline; for a 7-character title they
            // cover index 8 to the end, making only the notice red and small.
            spannable.setSpan(new ForegroundColorSpan(Color.RED), differentColorText.length() + 1,
                    spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(
                    new AbsoluteSizeSpan(pixels),
                    differentColorText.length() + 1,
                    spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            libraryItem.setText(spannable);
        } else {
            // Restores the plain title; the text color is left to disableLibraryAndGame.
            libraryItem.setEnabled(true);
            libraryItem.setText(R.string.library_management);
        }
    }

    public void disableLibraryAndGame(){
        // Before the first practice is done, both entries get inactive icons and the disabled
        // color; afterwards the library gets its normal icon and the game icon reflects earned
        // stars.
        if(userDidNotFinishedFirstPractice()) {
            libraryItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.android_inactive_library, 0, 0, 0);
            libraryItem.setTextColor( getResources().getColor(R.color.items_disable) );
            mGameItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.android_inactive_game, 0, 0, 0);
            mGameItem.setTextColor( getResources().getColor(R.color.items_disable) );
        } else {
            libraryItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_library, 0, 0, 0);
            libraryItem.setTextColor( getResources().getColor(R.color.drawer_menu_text) );
            mGameItem.setTextColor( getResources().getColor(R.color.drawer_menu_text) );
            //setting game icon by earned stars
            setStarsIcon();
        }
    }

    /**
     * Star counts 0 to 3 map to matching game icons; any other value leaves the current icon
     * unchanged.
     */
    private void setStarsIcon() {
        int gameStar = GameHelper.getStars(getContext(), UserManager.getInstance().getCurrentUserDnsId(getContext()));
        switch (gameStar) {
            case 0:
                mGameItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.android_game, 0, 0, 0);
                break;
            case 1:
                mGameItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.android_game_1_star, 0, 0, 0);
                break;
            case 2:
                mGameItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.android_game_2_star, 0, 0, 0);
                break;
            case 3:
                mGameItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.android_game_3_star, 0, 0, 0);
                break;
        }
    }

    public void disableLibraryAndGameMessage(){
        Toast.makeText(getContext(),R.string.library_and_game_disabled, Toast.LENGTH_LONG ).show();
    }

    /**
     * Reads the per-email "firstPractice" flag, which defaults to true; with no user it also
     * returns true, so library and game stay gated.
     */
    private boolean userDidNotFinishedFirstPractice(){
        if (user != null) {
            return SharedPreferencesUtils.getBoolean(getContext(),
                    "firstPractice" + user.getEmail(), true);
        }
        return true;
    }

}
