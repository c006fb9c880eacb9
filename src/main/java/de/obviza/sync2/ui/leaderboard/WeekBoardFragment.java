/*
 * Shows one leaderboard period (current week, previous week or all time) as a paged list of either
 * users or schools in a single RecyclerView, switching between a user adapter and a school adapter
 * by the selected tab. updateData clears both adapters, destroys loaders and restarts the user or
 * school loader at offset 0. The scroll listeners request further pages starting from the last
 * loaded index. The loader callbacks append each page and report totals to the host through
 * OnWeekChangeListener. The loader factories read selectedTub, position, quantity and week when
 * they are created, so these fields must be set before restartLoader is called, and the host
 * activity must be a LeaderboardActivity.
 */
package de.obviza.sync2.ui.leaderboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.AvatarDao;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.leaderboard.adapter.SchoolAdapter;
import de.obviza.sync2.ui.leaderboard.adapter.UserAdapter;
import de.obviza.sync2.ui.leaderboard.loader.LeaderboardUserInfoLoader;
import de.obviza.sync2.ui.leaderboard.loader.SchoolLoader;
import de.obviza.sync2.ui.leaderboard.model.LeaderBoardSchoolInfo;
import de.obviza.sync2.ui.leaderboard.model.LeaderboardUserInfo;
import de.obviza.sync2.ui.leaderboard.model.School;
import de.obviza.sync2.ui.leaderboard.model.UserBoardStatistic;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.SharedPreferencesUtils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the pull-to-refresh target, the target of the welcome dialog, and the listener that
 * handles the favourite toggle in school rows.
 */
public class WeekBoardFragment extends Fragment
		implements SwipeRefreshLayout.OnRefreshListener, LeaderbordWelcomeDialog.OnDismissListener,
		OnSelectSchoolListener {
    /**
     * Paging threshold in rows. A new page is requested when more than this many entries remain on
     * the server beyond the last visible row and that row is within this many rows of the end of
     * the loaded list.
     */
    public static final int MIN_USER_TO_LOAD = 50;
	public static final int CURRENT_WEEK = 0;
	public static final int PREVIOUS_WEEK = -1;
	/**
	 * This sentinel value is matched only in getLoaderId, where it selects the all-time loader id.
	 */
	public static final int ALL_TIME_STATS = 1000;

	private ProgressBar progress;
	private UserAdapter userAdapter;
	private SchoolAdapter schoolAdapter;
	private RecyclerView leaderboardlist;
	private OnWeekChangeListener weekChangeListener;
	private SwipeRefreshLayout swipeRefresh;
	private LinearLayoutManager layoutManager;
	private View noConnection;
	private View refreshButton;

    private UserBoardStatistic currentUserStatistic;
    private School mySchool;
    private long learnedCards;
    /**
     * Total reported to the host. After a school load it holds the school count, not a user count.
     */
    private int numOfUsers;

    private static String WEEK_KEY = "week";
    private int week;
    /**
     * The user and school totals from the last result. Only the scroll listeners read them, to
     * decide whether another page exists.
     */
    private int allUsers = 0;
    private int allSchool = 0;
    /**
     * Offset of the next page to load. It is read by both onCreateLoader methods, so it must be
     * assigned before restartLoader.
     */
    private int position = 0;
    /**
     * Page size passed to both loaders.
     */
    private int quantity = 200;
    /**
     * Set by pull-to-refresh and passed to addItems so the adapter can replace rows instead of
     * appending. It is cleared only after a non-null result, so a failed refresh leaves it set for
     * the next load.
     */
    private boolean reloadAll = false;
    /**
     * Tab index. 0, 1 and 4 are user tabs, and 2 and 3 are school tabs. It drives updateData,
     * updateScrollListener and both loader factories.
     */
    private int selectedTub = 0;

	/**
	 * The period is stored in the arguments so it survives re-creation. onViewCreated reads it
	 * back and defaults to CURRENT_WEEK.
	 */
	public static WeekBoardFragment newInstance(int week) {
		Bundle args = new Bundle();
		args.putInt(WEEK_KEY, week);
		WeekBoardFragment pFragment = new WeekBoardFragment();
		pFragment.setArguments(args);
		return pFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException if the host does not implement OnWeekChangeListener.
		weekChangeListener = (OnWeekChangeListener) context;
	}
    /**
     * May stay null if no user is available at creation. onResume retries, and nothing is loaded
     * until a user exists.
     */
    UserEntity user;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = UserManager.getInstance().getUser();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_week_board, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        week = getArguments().getInt(WEEK_KEY, CURRENT_WEEK);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		leaderboardlist = (RecyclerView) view.findViewById(R.id.leaderboardList);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
		noConnection = view.findViewById(R.id.no_connection);
		refreshButton = view.findViewById(R.id.refresh_button);
		swipeRefresh.setOnRefreshListener(this);
		setupUserList();
		// Reloads whatever tab the host currently has selected. The button lives inside the
		// no-connection view.
		refreshButton.setOnClickListener(view1 -> updateData(((LeaderboardActivity)getActivity()).currentTub));
	}

	@Override
	public void onResume() {
		super.onResume();
        if (user == null) {
            user = UserManager.getInstance().getUser();
        }
        if (user != null) {
            // The flag is stored per user, because the key appends the user's id.
            boolean shouldShow = SharedPreferencesUtils
                    .getBoolean(getContext(), "SHOW_WELCOME_DIALOG" + user.getUserDnsId(), true);
            // The dialog appears only for the current week. In that case loading waits until
            // onDismiss calls updateData. For other periods, or once the flag is false, data loads
            // right away.
            if (shouldShow && week == CURRENT_WEEK) {
                final FragmentManager fm = getActivity().getSupportFragmentManager();
                final LeaderbordWelcomeDialog welcomeDialog = new LeaderbordWelcomeDialog();
                welcomeDialog.setTargetFragment(this, 0);
                welcomeDialog.show(fm, null);
            } else {
                updateData(((LeaderboardActivity)getActivity()).currentTub);
            }
        }
    }

	/**
	 * Sends the current user's row and the totals to the host. The position is -1 when the last
	 * result had no current-user statistic.
	 */
	private void updateCurrentUserStat() {
		if (weekChangeListener != null) {
			weekChangeListener.onUserUpdate(currentUserStatistic);
			weekChangeListener.updateWeekData(learnedCards, numOfUsers, currentUserStatistic != null ? currentUserStatistic.getPosition() : -1, week);
		}
	}
    /**
     * A school position is reported only when the school exists and its points are not -1.
     * Otherwise the host receives -1.
     */
    private void updateSchoolStat(boolean isFavorite) {
        if (weekChangeListener != null) {
            weekChangeListener.onSchoolUpdate(mySchool, isFavorite);
            int position = -1;
            if(mySchool!=null && mySchool.getPoints() != -1) {
                position = mySchool.getPosition();
            }
            weekChangeListener.updateWeekData(learnedCards, numOfUsers, position, week);
        }
    }

    /**
     * Always starts from offset 0 after clearing the list. A tab number outside 0 to 4 clears the
     * list and loads nothing.
     */
    public void updateData(int tubNumber) {
        selectedTub = tubNumber;
        // Clearing first keeps rows from the previous tab out of the new result.
        removeDataFromList();
	    switch (tubNumber) {
            case 0:
                loadUserData(0);
                break;

            case 1:
                loadUserData(0);
                break;

            case 2:
                loadSchoolData(0);
                break;

            case 3:
                loadSchoolData(0);
                break;

            case 4:
                loadUserData(0);
                break;
        }
    }

    private void removeDataFromList() {
        userAdapter.clearData();
        schoolAdapter.clearData();
        getLoaderManager().destroyLoader(R.id.leader_bord_schools);
        getLoaderManager().destroyLoader(R.id.leader_bord_current_week_loader);
        getLoaderManager().destroyLoader(R.id.leader_bord_previous_week_loader);
    }

    private void loadSchoolData(int pos) {
        // Setting position before restartLoader matters because the loader captures it in
        // onCreateLoader.
        position = pos;
        progress.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
        // Reattaches the scroll listener that matches selectedTub before the load starts.
        updateScrollListener();
        getLoaderManager().restartLoader(R.id.leader_bord_schools, null, schoolLoaderCalback);
	}

    private void loadUserData(int pos) {
	    position = pos;
	    progress.setVisibility(View.VISIBLE);
        noConnection.setVisibility(View.GONE);
	    updateScrollListener();
	    // Loader ids are chosen per period, so the current-week and previous-week fragments use
	    // different ids.
	    getLoaderManager().restartLoader(getLoaderId(week), null, infoLoaderCallbacks);
    }

	private void setupUserList() {
		layoutManager = new LinearLayoutManager(getContext());
        leaderboardlist.setLayoutManager(layoutManager);
        leaderboardlist.setHasFixedSize(true);

        // The adapters must exist before setAdapter and before any updateData call, because
        // removeDataFromList clears both.
        initAdapters();
        updateScrollListener();
		leaderboardlist.setAdapter(userAdapter);
	}

    private void initAdapters() {
        userAdapter = new UserAdapter(getActivity(), new ArrayList<UserBoardStatistic>(),
                leaderboardlist, UserManager.getInstance().getCurrentUserDnsId(getContext()),
                user != null ? user.getFirstName() : null);
        schoolAdapter = new SchoolAdapter(getActivity(), new ArrayList<School>(),
                leaderboardlist, UserManager.getInstance().getCurrentUserDnsId(getContext()),
                user != null ? user.getFirstName() : null, this);
    }

	/**
	 * Maps a period to a loader id. For example, PREVIOUS_WEEK (-1) gives the previous-week id,
	 * and any unlisted value falls back to the current-week id.
	 */
	public int getLoaderId(int week) {
		switch (week) {
            case ALL_TIME_STATS:
                return R.id.leader_bord_all_time_stats;
			case PREVIOUS_WEEK:
				return R.id.leader_bord_previous_week_loader;
			case CURRENT_WEEK:
				return R.id.leader_bord_current_week_loader;
            default:
                return R.id.leader_bord_current_week_loader;
		}
	}

    private void updateScrollListener() {
        // Both listeners are removed first so a tab switch never leaves two listeners attached.
        // Tab 4 has no case, so that tab gets no listener and does not page.
        leaderboardlist.removeOnScrollListener(schoolScrollListener);
        leaderboardlist.removeOnScrollListener(userScrollListener);
        switch (selectedTub) {
            case 0:
                leaderboardlist.addOnScrollListener(userScrollListener);
                break;
            case 1:
                leaderboardlist.addOnScrollListener(userScrollListener);
                break;
            case 2:
                leaderboardlist.addOnScrollListener(schoolScrollListener);
                break;
            case 3:
                leaderboardlist.addOnScrollListener(schoolScrollListener);
                break;
        }
    }

    /**
     * Marks the next result as a full reload, then reloads the host's current tab.
     */
    @Override
	public void onRefresh() {
        reloadAll = true;
		updateData(((LeaderboardActivity)getActivity()).currentTub);
	}

	@Override
	public void onDismiss(boolean weekleyScorePrivacySettings) {
		// The privacy flag is not used here. Dismissal only triggers the load that onResume
		// deferred.
		updateData(((LeaderboardActivity)getActivity()).currentTub);
	}

	@Override
	public void updateSchool(int dnsId, final int position, String name, final String mode, String code) {
		// The request is sent only when a network is available. Otherwise a toast explains that
		// there is no connection.
		if (NetworkStateReceiver.isNetworkAvailable(getContext(), false)) {
            Callback<School> callback = new Callback<School>() {
                @Override
                public void success(School school, Response response) {
                    if(school != null) {
                        getActivity().runOnUiThread(() -> {
                            // The row at the given adapter position is removed only while the
                            // adapter still holds items, for example if the list was not cleared
                            // by a tab switch in the meantime. The toast and analytics event are
                            // tied to that removal.
                            if(schoolAdapter.getItemCount() != 0) {
                                schoolAdapter.removeItem(position);
                                Toast.makeText(getActivity(), R.string.msg_school_delete_from_favorite, Toast.LENGTH_SHORT).show();
                                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_removed_favorite_school), null, null);
                            }

                        });
                    }
                }

                // On a failure the row stays in the list, and the user is told so while the
                // screen is still shown.
                @Override
                public void failure(RetrofitError error) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show());
                    }
                }
            };

            // If the client call throws SyncException, only the stack trace is printed and the
            // user sees no message.
            try {
                RestClientHelper.getRestClientInstance().updateSchool(mode, dnsId, user.getUserDnsId(), name, callback);
            } catch (SyncException e) {
                e.printStackTrace();
            }
        } else {
			Toast.makeText(getActivity(), R.string.sync2_no_internet_connection_message, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * User paging, worked through with an example. With allUsers at 1000, 200 rows loaded and
	 * lastPos at 160, the check 1000 > 210 passes and 160 > 150 passes, so loadUserData(199) runs.
	 * The next offset is the last index, not the item count.
	 */
	RecyclerView.OnScrollListener userScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int lastPos = layoutManager.findLastVisibleItemPosition();
            if (allUsers > (lastPos + MIN_USER_TO_LOAD )) {
                if (lastPos > recyclerView.getAdapter().getItemCount() - MIN_USER_TO_LOAD
                        || lastPos == (recyclerView.getAdapter().getItemCount() - 1)) {
                    // An empty adapter yields offset 0 instead of -1.
                    int index = recyclerView.getAdapter().getItemCount() == 0 ? 0 : recyclerView.getAdapter().getItemCount() - 1;
                    loadUserData(index);
                }
            }
        }
    };

    /**
     * Same paging rule as for users, driven by allSchool and loading school pages through
     * loadSchoolData.
     */
    RecyclerView.OnScrollListener schoolScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int lastPos = layoutManager.findLastVisibleItemPosition();
            if (allSchool > (lastPos + MIN_USER_TO_LOAD )) {
                if (lastPos > recyclerView.getAdapter().getItemCount() - MIN_USER_TO_LOAD
                        || lastPos == (recyclerView.getAdapter().getItemCount() - 1)) {
                    int index = recyclerView.getAdapter().getItemCount() == 0 ? 0 : recyclerView.getAdapter().getItemCount() - 1;
                    loadSchoolData(index);
                }
            }
        }
    };

    LoaderManager.LoaderCallbacks<LeaderboardUserInfo> infoLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<LeaderboardUserInfo>() {

                @Override
                public Loader<LeaderboardUserInfo> onCreateLoader(int id, Bundle args) {
                    AvatarDao avatarDao = ContentDAOFactory.getAvatarDao();
                    // The constructor is chosen by tab. Tab 1 passes "main", tab 4 passes true,
                    // and every other tab uses the plain form. All of them share the period,
                    // offset and page size.
                    switch (selectedTub) {
                        case 1:
                            return new LeaderboardUserInfoLoader(getActivity(),
                                    week, position, quantity, "main", avatarDao);
                        case 4:
                            return new LeaderboardUserInfoLoader(getActivity(),
                                    week, position, quantity, true, avatarDao);
                        default:
                            return new LeaderboardUserInfoLoader(getActivity(),
                                    week, position, quantity, avatarDao);

                    }

                }

                @Override
                public void onLoadFinished(Loader<LeaderboardUserInfo> loader,
                                           final LeaderboardUserInfo userInfo) {
                    // The progress bar and refresh indicator are hidden whether or not the load
                    // returned data.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                    if (userInfo != null) {
                        // If a school tab was shown before, the user adapter is swapped back
                        // before rows are added.
                        if (leaderboardlist.getAdapter() instanceof SchoolAdapter) {
                            leaderboardlist.setAdapter(userAdapter);
                        }
                        currentUserStatistic = userInfo.getCurrentUser();
                        // The same count feeds both paging (allUsers) and the total reported to
                        // the host (numOfUsers).
                        allUsers = userInfo.getNumUsers();
                        learnedCards = userInfo.getLearnedCardsByAll();
                        numOfUsers = userInfo.getNumUsers();
                        // With reloadAll set, the adapter receives the refresh flag along with the
                        // new page.
                        userAdapter.addItems(userInfo.getPage(), reloadAll);
                        noConnection.setVisibility(View.GONE);
                        updateCurrentUserStat();
                        reloadAll = false;
                    } else {
                        // A null result is treated as a connection failure, and the view with the
                        // refresh button is shown.
                        noConnection.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onLoaderReset(Loader<LeaderboardUserInfo> loader) {

                }
            };

    LoaderManager.LoaderCallbacks<LeaderBoardSchoolInfo> schoolLoaderCalback = new LoaderManager.LoaderCallbacks<LeaderBoardSchoolInfo>() {
        @Override
        public Loader<LeaderBoardSchoolInfo> onCreateLoader(int id, Bundle args) {
            // Tab 2 requests "all" schools. Tab 3 and any other tab request "favorit".
            switch (selectedTub) {
                case 2:
                    return new SchoolLoader(getActivity(), week, position, quantity, "all", user.getUserDnsId());
                case 3:
                    return new SchoolLoader(getActivity(), week, position, quantity, "favorit", user.getUserDnsId());
                default:
                    return new SchoolLoader(getActivity(), week, position, quantity, "favorit", user.getUserDnsId());
            }
        }

        @Override
        public void onLoadFinished(Loader<LeaderBoardSchoolInfo> loader, final LeaderBoardSchoolInfo schoolInfo) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            });
            if (schoolInfo != null) {
                // Records the size of the returned page as a user property on every school load,
                // whichever school tab is active.
                Identify identify = new Identify().set("favorite_schools", schoolInfo.getSchools().size());
                Amplitude.getInstance().identify(identify);
                allSchool = schoolInfo.getNumSchools();
                // If a user list was shown before, the school adapter is swapped in before rows
                // are added.
                if (leaderboardlist.getAdapter() instanceof UserAdapter) {
                    leaderboardlist.setAdapter(schoolAdapter);
                }
                schoolAdapter.addItems(schoolInfo.getSchools(), reloadAll);
                mySchool = schoolInfo.getMySchool();
                learnedCards = schoolInfo.getLearnedCardsByAll();
                numOfUsers = schoolInfo.getNumSchools();
                // The flag passed to the host is true only when the returned page has no schools.
                updateSchoolStat(schoolInfo.getSchools().size() == 0);
                reloadAll = false;
            } else {
                // As with users, a null result shows the no-connection view and leaves reloadAll
                // unchanged.
                noConnection.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoaderReset(Loader<LeaderBoardSchoolInfo> loader) {

        }
    };

}
