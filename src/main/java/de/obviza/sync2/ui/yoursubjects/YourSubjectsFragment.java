/*
 * Shows the user's subjects as a list fed by a loader, plus a single banner slot and a few popups
 * chosen from the user's roles, premium state and dismissal times kept in shared preferences. Each
 * onResume starts the loader through initLoaders and then picks a banner and a popup.
 * onLoadFinished fills the adapter, may add a video footer row, and switches between progress,
 * list and empty view. Row taps go through mDefaultClickHandler, which opens an activity or dialog
 * or shows a toast. The cached user field is read by the banners, popups and click handler, and is
 * re-read on each load.
 */
package de.obviza.sync2.ui.yoursubjects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.SubjectDTO;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.service.SyncService;
import de.obviza.sync2.ui.achievements.UserAchievementActivity;
import de.obviza.sync2.ui.dev.KmpMigrationActivity;
import de.obviza.sync2.ui.home.ClassInfoDialog;
import de.obviza.sync2.ui.home.DarkModeDialogFragment;
import de.obviza.sync2.ui.home.LearnCenterBottomButtonsHandler;
import de.obviza.sync2.ui.market.BasketActivity;
import de.obviza.sync2.ui.market.MarketActivity;
import de.obviza.sync2.ui.preferences.new_pref.avatar.AvatarActivity;
import de.obviza.sync2.ui.premium.PurchasePremiumAct;
import de.obviza.sync2.ui.profile.ProfileActivity;
import de.obviza.sync2.ui.profile.email.EditEmailActivity;
import de.obviza.sync2.ui.shop.billing.PurchaseFragment2;
import de.obviza.sync2.ui.shop.billing.ShopService2_;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.SystemDate;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.tuple.Triple;

/**
 * Acts as the loader's callback for the subject Triple and as the loader's FirstLoadListener. Only
 * the left list of each Triple is displayed.
 */
public class YourSubjectsFragment extends PurchaseFragment2 implements LoaderManager.LoaderCallbacks<Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>>>, YourSubjectListLoader.FirstLoadListener {

    public static final String TAG = YourSubjectsFragment.class.getSimpleName();
    /**
     * Number of days, as counted by DateUtil.daysBetween from the last dismissal, before the
     * premium-expired banner may show again.
     */
    private static final int SHOW_EXPIRED_VIEW_DAYS_30 = 30;
    /**
     * Number of days, counted from the last dismissal, before the add-email banner may show again
     * to an anonymous user.
     */
    private static final int SHOW_ANONYMOUS_BANNER = 5;
    /**
     * Number of days, counted from the last dismissal, before the KMP banner may show again.
     */
    private static final int KMP_BANNER_TIMEOUT = 1;
    /**
     * The host activity, cast in onAttach. It receives whether any subjects exist so it can show
     * or hide its bottom buttons.
     */
    private LearnCenterBottomButtonsHandler learnCenterBottomButtonsHandler;

    /**
     * Written by the background thread in setUpBottomButton and read back on the UI thread. If the
     * count query fails, it keeps its previous value.
     */
    boolean hasSub;

    protected RecyclerView mListView;

    private YourSubjectListAdapter mAdapter;
    protected View mEmptyView;
    protected View mProgress;
    /**
     * Snapshot of the current user, taken in onCreate and refreshed in onLoadFinished. Methods
     * that use it without a null check assume a user is signed in.
     */
    UserEntity user;
    /**
     * The single banner container shared by every show* method. Each call overwrites its text,
     * icon, visibility and click listeners, so only the most recent banner is active.
     */
    protected View mPremiumTrialView;
    protected ImageView closePremiumTrialButton;
    protected TextView premiumText, mPremiumStatus;
    boolean hintWasShown;
    protected SwipeRefreshLayout mSwipeRefresh;

    protected LottieAnimationView monsterAnimation;

    /**
     * In-app ids of subjects that can open in advanced mode, read from a string array resource in
     * onCreate.
     */
    private List<String> advancedSubjectList;
    /**
     * Set through the loader's firstDataLoad callback.
     */
    private boolean dataFirstLoad;

    /**
     * Handles the three local broadcast actions registered in onStart. Once onStop unregisters it,
     * no events arrive.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A failed purchase needs no reaction here. Returning early keeps it out of the checks
            // below.
            if ("callback_purchase_failed".equals(intent.getAction())) {
                return;
            }

            if ("callback_purchase_succeeded".equals(intent.getAction())) {
                // After a successful purchase, the shop service is started. Any failure to start
                // it is reported to Crashlytics instead of crashing the receiver.
                try {
                    ShopService2_.intent(context).init().start();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                return;
            }

            if ("de.obviza.action_book_remove".equals(intent.getAction())) {
                Toast.makeText(context, R.string.book_was_deleted, Toast.LENGTH_LONG).show();
            }

        }
    };
    /**
     * Dispatches on the row's Action tag. Video and classroom rows open their own screens.
     * Purchase rows open the basket. Every other action opens the subject, but empty subjects are
     * refused, and advanced mode is gated behind premium.
     */
    private YourSubjectListAdapter.IDefaultClickHandler mDefaultClickHandler = (action, subjectDTO) -> {
        switch (action) {
            case VIDEO_CONTENT:
                YourSubjectsFragment.this.startActivity(new Intent(getContext(), VideContentActivity.class));
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_video_content_clicked), null, null);
                return;
            case CLASSROOM_SUBJECT:
                // With no cached user, a classroom tap does nothing. Teachers get the class info
                // dialog, and everyone else gets an error toast.
                if (user != null) {
                    if (user.hasTeacherRole()) {
                        ClassInfoDialog classInfoDialog = new ClassInfoDialog();
                        try {
                            // Showing a dialog can throw if the fragment's state has already been
                            // saved. The failure is logged instead of crashing the tap.
                            classInfoDialog.show(getChildFragmentManager(), null);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.classroom_subject_error_message, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            case PURCHASE:
                if (TextUtils.isEmpty(subjectDTO.getInAppId())) {
                    Toast.makeText(getContext(), R.string.purchase_empty_in_app_id, Toast.LENGTH_LONG).show();
                } else {
                    // Cut the "_dela" / "_lade" suffix off the in-app id
                    String inAppId = subjectDTO.getInAppId();
                    // The basket expects the id without this suffix. For example, an in-app id
                    // "math5_dela" is cut to "math5" before being passed as "subject_in_app".
                    if (subjectDTO.getInAppId().contains("_dela")) {
                        inAppId = inAppId.substring(0, inAppId.indexOf("_dela"));
                    }
                    if (subjectDTO.getInAppId().contains("_lade")) {
                        inAppId = inAppId.substring(0, inAppId.indexOf("_lade"));
                    }
                    // In strict mode the basket is never opened; the user sees a toast instead.
                    if (user.isInStrictMode()) {
                        Toast.makeText(getActivity(), R.string.strict_mode_shop_trial_message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivity(new Intent(getActivity(), BasketActivity.class).putExtra("subject_in_app", inAppId));
                }
                return;
            default:
                // Subjects with zero cards are never opened. Which message appears depends on
                // whether the subject's owner id equals the current user's DNS id: publisher
                // content or own content.
                if (subjectDTO.getAllCardsCount() == 0 && !TextUtils.equals(subjectDTO.getOwnerId(), UserManager.getInstance().getCurrentUserDnsId(getActivity()))) {
                    Toast.makeText(getContext(), R.string.msg_no_cards_publisher_content, Toast.LENGTH_LONG).show();
                    return;
                } else if (subjectDTO.getAllCardsCount() == 0 && TextUtils.equals(subjectDTO.getOwnerId(), UserManager.getInstance().getCurrentUserDnsId(getActivity()))) {
                    Toast.makeText(getContext(), R.string.msg_no_cards_own_content, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(getActivity(), YourSubjectActivity_.class);
                intent.putExtra("subject", subjectDTO);
                // Advanced mode needs both a listed in-app id and the advanced role. Without
                // premium, the subject is not opened at all, and a snackbar offers the premium
                // purchase screen instead.
                if (advancedSubjectList.contains(subjectDTO.getInAppId()) && user.hasAdvancedRole()) {
                    intent.putExtra("advancedMode", true);
                    if (!user.hasPremiumAccount()) {
                        Snackbar snackbar = Snackbar.make(YourSubjectsFragment.this.mListView, R.string.btn_buy_premium_advanced_mode_premium, 4000);
                        snackbar.setAction(R.string.btn_buy_premium_advanced_mode, view1 -> YourSubjectsFragment.this.startActivity(new Intent(getActivity(), PurchasePremiumAct.class)));
                        snackbar.setActionTextColor(getResources().getColor(R.color.orange));
                        TextView snackTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                        snackTextView.setTextColor(Color.WHITE);
                        // Up to three lines are allowed so the longer premium message is not cut
                        // off in the snackbar.
                        snackTextView.setMaxLines(3);
                        snackbar.show();
                        return;
                    }
                }
                YourSubjectsFragment.this.startActivity(intent);
                return;
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement LearnCenterBottomButtonsHandler, or this cast throws
        // ClassCastException on attach.
        learnCenterBottomButtonsHandler = (LearnCenterBottomButtonsHandler) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity for resources, which onCreate provides because it runs after
        // onAttach.
        advancedSubjectList = Arrays.asList(getActivity().getResources().getStringArray(R.array.subjects_for_advanced_mode));
        user = UserManager.getInstance().getUser();
    }

    /**
     * Wires the adapter, layout manager, animator and pull-to-refresh. mListView and mSwipeRefresh
     * must already be bound when this runs, or it throws a NullPointerException.
     */
    void init() {
        mAdapter = new YourSubjectListAdapter(getActivity(), null);
        // A row tap is routed by the Action stored as a tag on the row's default_action_name view.
        // Rows without that view or without a tag ignore the tap.
        mAdapter.setOnItemClickListener((parent, itemView, position, id) -> {
            SubjectDTO subject = (SubjectDTO) mAdapter.getItem(position);
            View clickableView = itemView.findViewById(R.id.default_action_name);
            if (clickableView != null) {
                Action actionTag = (Action) clickableView.getTag();
                if (actionTag != null) {
                    mDefaultClickHandler.handleDefaultAction(actionTag, subject);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.setItemAnimator(new DefaultItemAnimator());
        setUpSwipeToRefresh();
    }

    /**
     * Picks at most one banner, in this order: first practice, add email, incomplete teacher data,
     * parent account, then the premium expired or trial banners, and finally KMP, free gold or
     * avatar. It requires a non-null user.
     */
    private void setUpBannerView() {
        Context context = ApplicationTrainer.getAppContext();
        // The flag stays true until first practice is recorded for this email. While true, adults
        // and students get the first-practice banner, and the rest of the chain below is skipped.
        boolean firstPractice = SharedPreferencesUtils.getBoolean(context, "firstPractice" + user.getEmail(), true);
        boolean isTeacher = user.hasTeacherRole();
        boolean isPremium = user.hasPremiumAccount();
        String dnsId = user.getUserDnsId();
        boolean showParentManageAccount = user.hasParentRole() && SharedPreferencesUtils.getBoolean(getContext(), "show_my_account_registration" + user.getEmail(), true);
        boolean firstPracticeBanner = (user.hasAdultRole() || user.hasStudentRole()) && firstPractice;
        boolean freeGoldContentBanner = user.getShopFreeContentsCounts() > 0;
        long dateTrialStart = SharedPreferencesUtils.getLong(context, "trial_date" + dnsId, 0);
        boolean showAvatarBanner = SharedPreferencesUtils.getBoolean(context, "avatars_banner" + dnsId, true);
        // Each stored dismissal time defaults to 0 when none was saved, and is compared against
        // the current time through DateUtil.daysBetween.
        boolean showAddEmailBanner = DateUtil.daysBetween(System.currentTimeMillis(), SharedPreferencesUtils.getLong(context, "add_email_banner" + dnsId, 0)) >= SHOW_ANONYMOUS_BANNER && user.isAnonymousUser();
        boolean showKmpBanner = DateUtil.daysBetween(System.currentTimeMillis(), SharedPreferencesUtils.getLong(context, "kmp_banner" + dnsId, 0)) >= KMP_BANNER_TIMEOUT && user.hasKmpInviteRole();
        if (firstPracticeBanner) {
            showFirstPracticeBanner();
        } else if (showAddEmailBanner) {
            showAddEmailView(dnsId, user.isInStrictMode());
        } else if (isTeacher && !user.isTeacherVerified() && user.isTeacherDataIncomplited()) {
            // Teachers who are unverified and have incomplete data get the teacher variant of the
            // trial banner. Passing 0 as the start date is harmless, because the teacher branch
            // never reads the date.
            showPremiumTrialView(0, isTeacher);
        } else if (showParentManageAccount) {
            showParentManageAccountView();
        } else if (!firstPractice) {
            boolean showTrialUser = SharedPreferencesUtils.getBoolean(context, "trial_user" + dnsId, true);
            boolean showExpiredView = DateUtil.daysBetween(System.currentTimeMillis(), SharedPreferencesUtils.getLong(context, "premium_expired_view" + dnsId, 0)) >= SHOW_EXPIRED_VIEW_DAYS_30;
            // An expired or trial premium banner ends the method, so the KMP, free gold and avatar
            // banners only compete when neither of those is shown.
            if (!isPremium && showExpiredView) {
                showPremiumExpiredView(dnsId);
                return;
            } else if (isPremium && showTrialUser && dateTrialStart > 0) {
                showPremiumTrialView(dateTrialStart, isTeacher);
                return;
            } else if (isPremium && !showTrialUser) {
                mPremiumTrialView.setVisibility(View.GONE);
            }
            // Among the lower-priority banners, KMP wins over free gold, and free gold wins over
            // the avatar banner.
            if (showKmpBanner) {
                showKmpBanner(dnsId);
            } else if (freeGoldContentBanner) {
                showFreeGoldBanner();
            } else if (showAvatarBanner) {
                showAvatarsBanner(dnsId);
            }
        } else {
            // While first practice is still pending, users who are neither adults nor students get
            // no banner.
            mPremiumTrialView.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the banner opens the KMP migration screen. Closing it stores the current time, so
     * the KMP_BANNER_TIMEOUT check in setUpBannerView holds it back for that many days.
     */
    private void showKmpBanner(String dnsId) {
        mPremiumTrialView.setVisibility(View.VISIBLE);
        premiumText.setText(R.string.learn_center_banner_try_new_app);
        closePremiumTrialButton.setVisibility(View.VISIBLE);
        premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_login, 0, 0, 0);
        mPremiumStatus.setText("");
        closePremiumTrialButton.setOnClickListener(view -> {
            SharedPreferencesUtils.setLong(ApplicationTrainer.getAppContext(), "kmp_banner" + dnsId, System.currentTimeMillis());
            mPremiumTrialView.setVisibility(View.GONE);
        });
        mPremiumTrialView.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), KmpMigrationActivity.class));
        });
    }

    /**
     * This banner cannot be dismissed, because its close button is hidden. Tapping it only shows
     * an explanatory toast, so it remains until first practice is recorded.
     */
    private void showFirstPracticeBanner() {
        mPremiumTrialView.setVisibility(View.VISIBLE);
        premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.first_practice_finished_true, 0, 0, 0);
        premiumText.setText(R.string.txt_banner_first_practice);
        mPremiumStatus.setText(R.string.txt_banner_sub_text_first_practice);
        closePremiumTrialButton.setVisibility(View.GONE);
        mPremiumTrialView.setOnClickListener(view -> {
            Toast.makeText(getContext(), R.string.msg_banner_first_practice, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Public entry point for showing the achievements banner. It shows only if at least 14 days,
     * as counted from the last dismissal, have passed, and only when no other banner is visible,
     * so it never replaces one.
     */
    public void showFinishGoalsBanner() {
        if (user != null) {
            String dnsId = user.getUserDnsId();
            boolean showFinishAchievementsView = DateUtil.daysBetween(System.currentTimeMillis(), SharedPreferencesUtils.getLong(ApplicationTrainer.getAppContext(), "finish_tasks_view_date" + dnsId, 0)) >= 14;
            if (showFinishAchievementsView && mPremiumTrialView.getVisibility() != View.VISIBLE) {
                mPremiumTrialView.setVisibility(View.VISIBLE);
                premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_grey_cup, 0, 0, 0);
                premiumText.setText(R.string.txt_banner_finish_achievements);
                mPremiumStatus.setText(R.string.txt_banner_finish_sub_text_achievements);
                closePremiumTrialButton.setVisibility(View.VISIBLE);
                mPremiumTrialView.setOnClickListener(view -> startActivity(new Intent(getActivity(), UserAchievementActivity.class).putExtra("achievements_left", false)));
                closePremiumTrialButton.setOnClickListener(view -> {
                    // Closing stores the current time, which restarts the 14-day wait.
                    SharedPreferencesUtils.setLong(ApplicationTrainer.getAppContext(), "finish_tasks_view_date" + dnsId, System.currentTimeMillis());
                    mPremiumTrialView.setVisibility(View.GONE);
                });
            }
        }
    }

    /**
     * Closing sets the per-email preference to false, which permanently removes this banner from
     * setUpBannerView's chain. Tapping it opens the parent profile page, built from the user's
     * session id.
     */
    private void showParentManageAccountView() {
        mPremiumTrialView.setVisibility(View.VISIBLE);
        premiumText.setText(R.string.invite_child_trial_view);
        mPremiumStatus.setText("");
        premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_add_user, 0, 0, 0);
        closePremiumTrialButton.setOnClickListener(view -> {
            if (user != null) {
                SharedPreferencesUtils.setBoolean(getContext(), "show_my_account_registration" + user.getEmail(), false);
                mPremiumTrialView.setVisibility(View.GONE);
            }
        });
        mPremiumTrialView.setOnClickListener(view -> {
            if (user != null) {
                String url = getString(R.string.sync2_parent_profile_url, user.getJossoSessionId());
                Intent intent = new Intent(getContext(), ProfileActivity.class);
                intent.putExtra("start_from_url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * Tapping opens the premium purchase screen, tags the user in Amplitude with the remote-config
     * value, and logs the event with "banner_premium_expired" as the source. Closing restarts the
     * 30-day wait.
     */
    private void showPremiumExpiredView(String userId) {
        mPremiumTrialView.setVisibility(View.VISIBLE);
        premiumText.setText(R.string.premium_trial);
        closePremiumTrialButton.setVisibility(View.VISIBLE);
        premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.android_premium_orange, 0, 0, 0);
        mPremiumStatus.setText(R.string.premium_trial_reactivate);
        closePremiumTrialButton.setOnClickListener(view -> {
            SharedPreferencesUtils.setLong(ApplicationTrainer.getAppContext(), "premium_expired_view" + userId, System.currentTimeMillis());
            mPremiumTrialView.setVisibility(View.GONE);
        });
        mPremiumTrialView.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), PurchasePremiumAct.class));
            Identify identify = new Identify().set("ab_new_premium_screen", FirebaseRemoteConfig.getInstance().getValue("basket_new_premium_view"));
            Amplitude.getInstance().identify(identify);
            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_buy_premium_page), null, AmplitudeEventHelper.setViewedBasketScreen("banner_premium_expired"));
        });
    }

    /**
     * Closing stores the current time, which restarts the SHOW_ANONYMOUS_BANNER wait. In strict
     * mode, a tap shows a lock message instead of opening the email editor. The isStrictMode
     * argument is not read here; the user is checked again at tap time.
     */
    private void showAddEmailView(String dnsId, boolean isStrictMode) {
        mPremiumTrialView.setVisibility(View.VISIBLE);
        premiumText.setText(R.string.title_add_mail_banner);
        closePremiumTrialButton.setVisibility(View.VISIBLE);
        premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_baseline_email_24, 0, 0, 0);
        mPremiumStatus.setText("");
        closePremiumTrialButton.setOnClickListener(view -> {
            SharedPreferencesUtils.setLong(ApplicationTrainer.getAppContext(), "add_email_banner" + dnsId, System.currentTimeMillis());
            mPremiumTrialView.setVisibility(View.GONE);
        });
        mPremiumTrialView.setOnClickListener(v -> {
            if (user.isInStrictMode()) {
                Toast.makeText(getContext(), R.string.strict_mode_locked_message, Toast.LENGTH_LONG).show();
            } else {
                startActivity(new Intent(getActivity(), EditEmailActivity.class));
            }
        });
    }

    /**
     * The teacher variant links to the teacher profile page. Everyone else sees a status text from
     * the day count between the trial start and now: 0 means today, 1 means tomorrow, and any
     * other count n uses the plural string, so 4 produces the premium_days text for 4.
     */
    private void showPremiumTrialView(long dateTrialStart, boolean isTeacher) {
        mPremiumStatus.setVisibility(View.VISIBLE);
        if (isTeacher) {
            mPremiumStatus.setText(R.string.premium_trial_reactivate_teacher);
            premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_school_orange, 0, 0, 0);
            showTeacherReprofilePage();
        } else {
            premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.android_premium_orange, 0, 0, 0);
            if ((int) DateUtil.daysBetween(dateTrialStart, System.currentTimeMillis()) == 0) {
                mPremiumStatus.setText(R.string.msg_premium_expired_today);
            } else if ((int) DateUtil.daysBetween(dateTrialStart, System.currentTimeMillis()) == 1) {
                mPremiumStatus.setText(R.string.msg_premium_expired_tomorrow);
            } else {
                mPremiumStatus.setText(getResources().getQuantityString(R.plurals.premium_days, (int) DateUtil.daysBetween(dateTrialStart, System.currentTimeMillis()), (int) DateUtil.daysBetween(dateTrialStart, System.currentTimeMillis())));
            }
            mPremiumTrialView.setOnClickListener(v -> {
                startActivity(new Intent(getActivity(), PurchasePremiumAct.class));
                Identify identify = new Identify().set("ab_new_premium_screen", FirebaseRemoteConfig.getInstance().getValue("basket_new_premium_view"));
                Amplitude.getInstance().identify(identify);
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_buy_premium_page), null, AmplitudeEventHelper.setViewedBasketScreen("banner_premium_trial"));
            });
        }
        // The shared title, the hidden close button and visibility are set last, after both
        // branches, so they apply to both variants. Trial banners cannot be dismissed.
        premiumText.setText(R.string.premium_trial);
        closePremiumTrialButton.setVisibility(View.GONE);
        mPremiumTrialView.setVisibility(View.VISIBLE);
    }

    /**
     * Tapping opens the market. Closing only hides the view and stores nothing, so setUpBannerView
     * can show it again on the next resume while free contents remain.
     */
    private void showFreeGoldBanner() {
        premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_school_orange, 0, 0, 0);
        premiumText.setText(R.string.learn_center_banner_free_gold_package_content_tile);
        mPremiumStatus.setText(R.string.learn_center_banner_free_gold_package_content_text);
        closePremiumTrialButton.setOnClickListener(view -> {
            mPremiumTrialView.setVisibility(View.GONE);
        });
        mPremiumTrialView.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), MarketActivity.class));
        });
        mPremiumTrialView.setVisibility(View.VISIBLE);
    }

    /**
     * Closing stores false under the user's avatars_banner key, so setUpBannerView never offers
     * this banner again. Tapping opens the avatar screen. The status line is hidden for this
     * banner.
     */
    private void showAvatarsBanner(String userId) {
        premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_avatar, 0, 0, 0);
        premiumText.setText(R.string.avatar_banner_text);
        mPremiumStatus.setVisibility(View.GONE);
        closePremiumTrialButton.setOnClickListener(view -> {
            mPremiumTrialView.setVisibility(View.GONE);
            SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "avatars_banner" + userId, false);
        });
        mPremiumTrialView.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), AvatarActivity.class));
        });
        mPremiumTrialView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows at most one dialog, and only once first practice is done. The school picker takes
     * precedence over the GT dialog.
     */
    private void showPopups() {
        if (user != null) {
            boolean firstPractice = SharedPreferencesUtils.getBoolean(ApplicationTrainer.getAppContext(), "firstPractice" + user.getEmail(), true);
            // The school picker requires all of the following: its flag is still on, the user is a
            // teacher or student, no school id is set, it was not shown earlier in the same week,
            // and "show again" was not turned off.
            boolean showSelectSchoolDialog = SharedPreferencesUtils.getBoolean(getContext(), "select_home_school_banner" + user.getUserDnsId(), true) && (user.hasTeacherRole() || user.hasStudentRole()) && ((Integer) Preferences.USER_SCHOOL_ID.getValue(getActivity())).intValue() == 0 && !DateUtil.isSameWeek(System.currentTimeMillis(), SharedPreferencesUtils.getLong(getContext(), "select_home_school_banner_time" + user.getUserDnsId(), 0)) &&
              SharedPreferencesUtils.getBoolean(getContext(), "select_home_school_show_again" + user.getUserDnsId(), true);
            long gtDialogShowTime = SharedPreferencesUtils.getLong(getContext(), "gt_dialog_time" + user.getUserDnsId(), 0);
            // The GT dialog needs the grammar-trainer invite role, a stored time that is not
            // negative, and a day count from DateUtil.daysBetween greater than 1.
            boolean showGtDialog = user.hasRole(UserEntity.Role.GRAMMAR_TRAINER_INVITE.getRoleName()) && gtDialogShowTime >= 0 && DateUtil.daysBetween(System.currentTimeMillis(), gtDialogShowTime) > 1;
            FragmentManager fm = getParentFragmentManager();
            if (showSelectSchoolDialog && !firstPractice) {
                SelectSchoolDialogFragment selectSchoolDialogFragment = new SelectSchoolDialogFragment();
                selectSchoolDialogFragment.show(fm, null);
            } else if (!firstPractice && showGtDialog) {
                GtDialogFragment gtDialogFragment = new GtDialogFragment();
                gtDialogFragment.show(fm, null);
            }
        }
    }

    /**
     * Only replaces the banner's click listener, so it must be called while the banner is being
     * configured. The URL embeds the current session id, read when the user taps.
     */
    private void showTeacherReprofilePage() {
        mPremiumTrialView.setOnClickListener(view -> {
            if (user != null) {
                String url = getString(R.string.sync2_teacher_profile_url, user.getJossoSessionId());
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("start_from_url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * The banner's tap action depends on the learned3DaysInRow achievement. With it, the dark mode
     * dialog opens; without it, a snackbar links to the achievements screen. Closing stores false
     * under dark_mode_demo for this user.
     */
    private void setDarkModeView(String userDnsId) {
        mPremiumTrialView.setVisibility(View.VISIBLE);
        mPremiumStatus.setText(R.string.msg_dark_mode_is_here);
        premiumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_paint_roller, 0, 0, 0);
        premiumText.setText(R.string.msg_new);
        if (ContentDAOFactory.getAchievementDAO().isAchievementDone("learned3DaysInRow")) {
            mPremiumTrialView.setOnClickListener(view -> {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                DarkModeDialogFragment newFragment = new DarkModeDialogFragment();
                newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                try {
                    // Failures while showing the dialog, such as after state was saved, are
                    // printed and the tap does nothing.
                    newFragment.show(ft, DarkModeDialogFragment.TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            mPremiumTrialView.setOnClickListener(view -> {
                Snackbar snackbar = Snackbar.make(mPremiumTrialView, R.string.msg_dark_dialog_mode_disabled, 4000);
                snackbar.setAction(R.string.btn_achievements, view2 -> startActivity(new Intent(getActivity(), UserAchievementActivity.class)));
                snackbar.setActionTextColor(getResources().getColor(R.color.orange));
                TextView snackTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                snackTextView.setTextColor(Color.WHITE);
                snackTextView.setMaxLines(3);
                snackbar.show();
            });
        }
        closePremiumTrialButton.setOnClickListener(view -> {
            SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), "dark_mode_demo" + userDnsId, false);
            mPremiumTrialView.setVisibility(View.GONE);
        });
    }

    private void setUpBottomButton() {
        // The subject count is queried on a background thread, so the database is not read on the
        // UI thread. The result is then posted back to update the host's buttons and the empty
        // view.
        new Thread(() -> {
            try {
                hasSub = ContentDAOFactory.getSubjectDAO().getSubjectsCount() > 0;
            } catch (SQLException e) {
            }
            // The fragment may have been detached while the query ran. Without an activity there
            // is no UI thread to post to, so the update is dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    try {
                        learnCenterBottomButtonsHandler.showButtons(hasSub);
                        handleBottomButtons(hasSub);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }
        }).start();
    }

    private void setUpSwipeToRefresh() {
        // Only premium users with a network connection trigger a sync. Others get a toast
        // explaining why nothing happened. The toast shows the last successful sync time for this
        // user.
        mSwipeRefresh.setOnRefreshListener(() -> {
            if (user == null) {
                return;
            }
            if (!user.hasPremiumAccount()) {
                Toast.makeText(getContext(), R.string.msg_only_premium_swipe_to_refresh, Toast.LENGTH_LONG).show();
            } else {
                if (!NetworkStateReceiver.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), R.string.no_internet_connection_message, Toast.LENGTH_SHORT).show();
                } else {
                    SyncService.sendStartIntent(getContext());
                    String message = getString(R.string.msg_sync_forced, SystemDate.getLastSuccessSync(getActivity(), SharedPreferencesUtils.getCurrentUserLastSync(getContext(), user.getUserDnsId())));
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
            }
            try {
                // The spinner is always cleared 300 ms after the pull, whatever happened, because
                // the sync runs elsewhere and does not report back here.
                Handler h = new Handler();
                h.postDelayed(() -> mSwipeRefresh.setRefreshing(false), 300);
            } catch (Exception e) {
            }

        });
    }

    @Override
    public void onResume() {
        try {
            // Clears any spinner left from before the pause. It is guarded because the view may
            // not be bound yet.
            mSwipeRefresh.setRefreshing(false);
        } catch (Exception e) {
        }
        super.onResume();
        // Starts or reattaches the loader before the banners are chosen. Banner and popup errors
        // are sent to Crashlytics, so a bad preference or user state does not stop the resume.
        initLoaders();
        try {
            setUpBannerView();
            showPopups();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Acts only when the adapter is empty. Users who bought a book get no empty view, and everyone
     * else gets the empty view with its animation. If the purchase flag cannot be read, it counts
     * as false.
     */
    private void updateBackground(UserEntity user) {
        boolean userDidBookPurchase = false;
        try {
            userDidBookPurchase = SharedPreferencesUtils.getBoolean(getActivity(), "user_made_purchase_" + user.getEmail(), false);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (userDidBookPurchase && mListView.getAdapter().getItemCount() == 0) {
            handleEmptyView(true);
        } else if (!userDidBookPurchase && mListView.getAdapter().getItemCount() == 0) {
            handleEmptyView(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // These are the three actions handled by broadcastReceiver. Registering here and
        // unregistering in onStop limits delivery to the time the fragment is started.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("callback_purchase_failed");
        intentFilter.addAction("callback_purchase_succeeded");
        intentFilter.addAction("de.obviza.action_book_remove");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Errors from unregistering are ignored, so onStop still finishes.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @NonNull
    @Override
    public Loader<Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>>> onCreateLoader(int id, Bundle args) {
        // Shows the progress view while loading; onLoadFinished hides it again.
        showProgress(true);
        // Passing this as the listener lets the loader report its first load through
        // firstDataLoad.
        return new YourSubjectListLoader(getActivity(), null, this, true);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>>> loader, Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>> subjects) {
        // A null result or null left list leaves the screen unchanged, progress view included.
        if (subjects != null && subjects.getLeft() != null) {
            List<SubjectDTO> items = subjects.getLeft();

            if (learnCenterBottomButtonsHandler != null) {
                learnCenterBottomButtonsHandler.showButtons(items.size() > 0);
            }

            // The list is modified and bound inside this UI runnable. The user is re-read first,
            // so role changes since onCreate affect the footer.
            getActivity().runOnUiThread(() -> {
                user = UserManager.getInstance().getUser();
                if (user != null && user.hasVideoRole()) {
                    // Footer item for the video content entry
                    SubjectDTO subjectDTO = new SubjectDTO();
                    subjectDTO.setFooter(true);
                    subjectDTO.setNewVideoAvailable(SharedPreferencesUtils.getBoolean(requireContext(), "new_video" + user.getUserDnsId(), false));
                    // The video footer is appended at most once. If the last item is already a
                    // footer, nothing is added, so repeated deliveries of the same list do not
                    // stack footers.
                    if (items.isEmpty() || !items.get(items.size() - 1).isFooter()) {
                        items.add(subjectDTO);
                        // The Amplitude "video content shown" event is sent only while the
                        // preference flag is true. The flag is then cleared, so the event fires
                        // only once.
                        if ((Boolean) Preferences.SEND_SEND_VIDEO_CONTENT_EVENT.getValue(getActivity())) {
                            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_video_content_shown), null, null);
                            Preferences.SEND_SEND_VIDEO_CONTENT_EVENT.setValue(getActivity(), false);
                        }
                    }
                } else {
                    // If the user has lost the video role, a trailing footer left in the list is
                    // removed.
                    if (user != null && !user.hasVideoRole() && !items.isEmpty() && items.get(items.size() - 1).isFooter()) {
                        items.remove(items.size() - 1);
                    }
                }
                mAdapter.setData(items, mDefaultClickHandler);
                showProgress(false);
                // Visibility is decided in this order: progress is hidden first, then the empty
                // view from the purchase flag, then the list by item count. handleBottomButtons
                // then hides the empty view again whenever items exist.
                updateBackground(user);
                mListView.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
                handleBottomButtons(items.size() > 0);
                // Sends a click to the list view after binding.
                mListView.performClick();
            });
        }
    }

    /**
     * Only ever hides the empty view. Showing it is left to updateBackground through
     * handleEmptyView.
     */
    private void handleBottomButtons(boolean hasSubs) {
        if (hasSubs) {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void handleEmptyView(boolean userDidBookPurchase) {
        if (userDidBookPurchase) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            // The animation starts 200 ms after the empty view appears. It is skipped if the view
            // is missing or already playing, so repeated calls do not restart it.
            new Handler().postDelayed(() -> {
                if (monsterAnimation != null && !monsterAnimation.isAnimating()) {
                    monsterAnimation.setAnimation(R.raw.monster_start);
                    monsterAnimation.playAnimation();
                }
            }, 200);
        }
    }


    @Override
    public void onLoaderReset(@NonNull Loader<Triple<List<SubjectDTO>, List<SubjectDTO>, List<SubjectDTO>>> loader) {
        // Clears the adapter when the loader is reset, so the list no longer holds the old data.
        mAdapter.setData(null, mDefaultClickHandler);
    }

    public void initLoaders() {
        // initLoader reuses an existing loader with this id, so repeated calls from onResume do
        // not restart loading. Previously loaded data is delivered again to onLoadFinished.
        getActivity().getSupportLoaderManager().initLoader(R.id.your_subject_loader, null, this);
    }

    /**
     * The progress view and the list are always shown opposite to each other. onLoadFinished later
     * sets list visibility by item count.
     */
    private void showProgress(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void firstDataLoad(boolean firstLoad) {
        this.dataFirstLoad = firstLoad;
    }
}
