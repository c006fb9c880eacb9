/*
 * Shows the user's achievements in a RecyclerView and turns a tap on one into navigation, a toast
 * or a reward claim. onCreate reads the current user and onViewCreated finds the views. Each
 * onResume restarts the loader, whose callbacks show the progress bar, build an AchievementsLoader
 * from the user's role flags and, on completion, install a fresh adapter that reports taps back
 * through onAchievementClick. Claiming the referral reward calls the server in getReword and, on a
 * "done" reply, stores a per-email flag in shared preferences. One Toast field is reused so that
 * each new message cancels the previous one.
 */
package de.obviza.sync2.ui.achievements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.AchievementDAO;
import de.obviza.sync2.db.content.entity.AchievementEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.achievements.adapter.AchievementAdapter;
import de.obviza.sync2.ui.achievements.loader.AchievementsLoader;
import de.obviza.sync2.ui.dictionary.DictionaryActivity;
import de.obviza.sync2.ui.grammar_tutor.GrammarTutorActivity;
import de.obviza.sync2.ui.help.GdprActivity;
import de.obviza.sync2.ui.leaderboard.LeaderboardActivity;
import de.obviza.sync2.ui.login.model.ChangeLoginData;
import de.obviza.sync2.ui.play.GameTypeActivity;
import de.obviza.sync2.ui.preferences.new_pref.AppearanceActivity;
import de.obviza.sync2.ui.profile.email.ConfirmEmailActivity;
import de.obviza.sync2.ui.profile.email.EditEmailActivity;
import de.obviza.sync2.ui.share_app.ShareAppActivity;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AdjustEventHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;
import de.obviza.sync2.util.theme.UserTheme;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AchievementFragment extends Fragment implements  AchievementClickCallback {
    /**
     * Prefix of the shared-preferences flag key written after a successful reward claim.
     */
    private static final String GOALS_REWORD = "GOALS_REWORD";

    UserEntity user;

    private AchievementDAO achievementDAO;
    private RecyclerView achievementList;
    private AchievementAdapter achievementAdapter;

    private ProgressBar mProgressBar;
    /**
     * Holds the last toast shown so the next one can cancel it; it starts as an empty toast
     * created in onViewCreated.
     */
    private Toast toast;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once per fragment instance and reused by the loader, the adapter and every
        // click handler below.
        user = UserManager.getInstance().getUser();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_achievement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The placeholder toast is never shown; it only gives cancelToast an object before the
        // first real message.
        toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);

        achievementDAO = ContentDAOFactory.getAchievementDAO();

        mProgressBar = view.findViewById(R.id.progress);

        achievementList = view.findViewById(R.id.achievement_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader discards any earlier result and queries again on every return to this
        // screen, so the list is rebuilt each time; the resource id serves only as the loader id.
        getLoaderManager().restartLoader(R.id.achievement_loader, null, mLoaderCallbacks);
    }

    @Override
    public void onAchievementClick(String identifier, boolean completed) {
        // Identifiers with no case here do nothing, and switching on a null identifier would throw
        // NullPointerException.
        switch (identifier) {
            case LEARNED_50_CARDS:
                if (completed) {
                    startActivity(new Intent(getActivity(), GameTypeActivity.class));
                } else {
                    showNewToast(R.string.achievement_50_cards_locked);
                }
                break;
            case FIRST_PRACTICE_FINISHED:
                // finish() only schedules closing the host, so the fragment is still attached and
                // startActivity can use it; the leaderboard replaces this screen instead of
                // stacking on top of it.
                getActivity().finish();
                startActivity(new Intent(getActivity(), LeaderboardActivity.class));
                break;
            case DONE:
                showNewToast(R.string.achievement_done);
                break;
            case GDPR:
                // The GDPR screen gets a URL formatted from a string resource and the user's
                // session id, and is created with the application context.
                startActivity(GdprActivity.getIntent(ApplicationTrainer.getAppContext(),
                        getString(R.string.sync2_reprofile_url, user.getJossoSessionId())));
                break;
            case DICTIONARY_USED:
                startActivity(new Intent(getActivity(), DictionaryActivity.class));
                getActivity().finish();
                break;
            case FINISH_ONE_GT_TOPIC:
                // Reversed from most cases: a finished topic only shows a toast, while an
                // unfinished one closes this screen and opens the grammar tutor.
                if (completed) {
                    showNewToast(R.string.achievement_done);
                } else {
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), GrammarTutorActivity.class));
                }
                break;
            case LEARNED3_DAYS_IN_ROW:
            // Both streak achievements share one action: once earned they open appearance
            // settings, otherwise a hint toast appears.
            case LEARNED7_DAYS_IN10_DAYS_PERIOD:
                if (completed) {
                    startActivity(new Intent(getActivity(), AppearanceActivity.class));
                } else {
                    showNewToast(R.string.achievement_learn_more);
                }
                break;
            case CONFIRMED:
                // A completed confirmation does nothing. Anonymous users go to EditEmailActivity;
                // others go to ConfirmEmailActivity, whose existing instance in the task is moved
                // to the front instead of a new one being created.
                if (!completed) {
                    if (user.isAnonymousUser()) {
                        startActivity(new Intent(getActivity(), EditEmailActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), ConfirmEmailActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    }
                }
                break;
            case FRIEND_REFERED:
                // Until a friend is referred, a tap starts sharing: strict-mode users get a long
                // toast instead, premium users log an Amplitude event and share a deep link
                // directly, and others see ShareAppActivity. Once the achievement is completed, a
                // tap claims the reward.
                if (!completed) {
                    if (user.isInStrictMode()) {
                        Toast.makeText(getContext(), R.string.strict_mode_locked_message, Toast.LENGTH_LONG).show();
                    } else {
                        if (user.hasPremiumAccount()) {
                            AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null,
                                    AmplitudeEventHelper.setShareParam(
                                            DeepLinkShareHelper.SHARED_SCREEN_ACHIEVEMENT));
                            DeepLinkShareHelper.shareAppClick(getActivity(), DeepLinkShareHelper.SHARED_SCREEN_ACHIEVEMENT);
                        } else {
                            startActivity(new Intent(getActivity(), ShareAppActivity.class));
                        }
                    }
                } else {
                    getReword();
                }
                break;
        }
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Cancelling before replacing the stored toast keeps at most one of this fragment's short
     * toasts on screen, so repeated taps don't queue messages.
     */
    private void showNewToast(int message) {
        cancelToast();
        toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Both outcomes of the request end in a long toast; a SyncException while getting the client
     * is only printed, and no callback runs.
     */
    private void resendPassword(ChangeLoginData data) {
        Callback callback = new Callback() {

            @Override
            public void success(Object o, Response response) {
                showMessage(getResources().getString(R.string.resend_password_success));
            }

            @Override
            public void failure(RetrofitError error) {
                showMessage(getResources().getString(R.string.network_error));
            }
        };

        try {
            RestClientHelper.getRestClientInstance().resendPassword(data, callback);
        } catch (SyncException e) {
            e.printStackTrace();
        }
    }

    private void showMessage(String message) {
        // Routes the long toast through the host activity's UI thread, because the callbacks that
        // call this may arrive elsewhere.
        getActivity().runOnUiThread(() -> {
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        });
    }

    private void getReword() {
        // The bar is shown here and hidden again by whichever outcome runs: the success branch or
        // getRewordFailed.
        mProgressBar.setVisibility(View.VISIBLE);
        Callback callback = new Callback() {
            @Override
            public void success(Object o, Response response) {
                // A claim counts only when the body is a non-null Response with HTTP code 200 and
                // reply content exactly "done". For example, code 200 with content "pending" goes
                // to getRewordFailed, and so does a null body, since rewordMsg is then null.
                de.obviza.sync2.request.Response reword = (de.obviza.sync2.request.Response) o;
                String rewordMsg = reword != null ? (String) reword.getReplyContent() : null;
                if (o != null && ((de.obviza.sync2.request.Response) o).getHttpCode() == 200 && TextUtils.equals("done", rewordMsg)) {
                    // The flag key is GOALS_REWORD followed by the email, so each account records
                    // its own claimed reward. It is stored even when the user has left the screen.
                    SharedPreferencesUtils.setBoolean(ApplicationTrainer.getAppContext(), GOALS_REWORD + user.getEmail(), true);
                    // Logged with the application context, so the event is sent even if the
                    // fragment has been detached.
                    AdjustEventHelper.logAdjustEvent(ApplicationTrainer.getAppContext().getString(R.string.adjust_reward_collected));
                    // A fragment detached while the request ran has no activity, and nothing to show.
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            mProgressBar.setVisibility(View.GONE);
                            showNewToast(R.string.reword_success);
                        });
                    }
                } else {
                    getRewordFailed();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                getRewordFailed();
            }
        };

        try {
            // If getting the client throws SyncException, the exception is only printed and
            // neither callback runs.
            RestClientHelper.getRestClientInstance().getReword(callback);
        } catch (SyncException e) {
            e.printStackTrace();
        }
    }

    private void getRewordFailed() {
        // Failure callbacks also hide the bar on the UI thread, matching the success path, unless
        // the user has left the screen while the request ran.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                showNewToast(R.string.reword_failed);
            });
        }
    }

    /**
     * Drives the achievement list: onCreateLoader shows the bar and creates the query, and
     * onLoadFinished hides the bar and installs the adapter.
     */
    LoaderManager.LoaderCallbacks<List<AchievementEntity>> mLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<AchievementEntity>>() {
                @NonNull
                @Override
                public Loader<List<AchievementEntity>> onCreateLoader(int id, @Nullable Bundle args) {
                    // When onCreateLoader runs on the main thread, runOnUiThread executes the
                    // update at once rather than posting it.
                    getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.VISIBLE));
                    // The second flag is true only for students without the pre-GDPR role; a
                    // student who also has that role gets false.
                    return new AchievementsLoader(getActivity(), user.hasPremiumAccount(),
                            user.hasStudentRole() && !user.hasBeforeGdprRole());

                }

                @Override
                public void onLoadFinished(@NonNull Loader<List<AchievementEntity>> loader, final List<AchievementEntity> achievementEntityList) {
                    mProgressBar.setVisibility(View.GONE);
                    // A null result leaves the list as it was, which is empty on the first load;
                    // only the bar is hidden.
                    if (achievementEntityList == null) return;

                    // The theme is looked up by the stored id; an id missing from THEME_MAP yields
                    // null, which is passed to the adapter unchanged.
                    UserTheme userTheme = ThemeUtil.THEME_MAP.get(Preferences.CURRENT_THEME_ID.getValue(ApplicationTrainer.getAppContext()));
                    // A new layout manager and adapter are built on every finished load, and the
                    // adapter receives this fragment as its click callback.
                    mLayoutManager = new LinearLayoutManager(getContext());
                    achievementList.setLayoutManager(mLayoutManager);
                    achievementAdapter = new AchievementAdapter(getActivity(), achievementEntityList, AchievementFragment.this, userTheme, user);
                    achievementList.setAdapter(achievementAdapter);
                }

                @Override
                public void onLoaderReset(@NonNull Loader<List<AchievementEntity>> loader) {
                    // we have nothing to do here....
                }
            };
}
