/*
 * Lets the user search for schools and mark one as their main school or add and remove favourites.
 * Typing in the SearchView calls findSchool, which stores the query in searchParam and restarts
 * the loader. The loader's SchoolLoader reads searchParam when it is created, and onLoadFinished
 * fills the adapter and switches between the progress, hint and no-connection views. The adapter
 * gets this activity as its OnSelectSchoolListener, so a selection arrives in updateSchool. That
 * method sends the REST request, and its callback updates the adapter, the stored school
 * preferences and Amplitude. setToolBar must run before updateSchoolView, because it creates the
 * two mode buttons.
 */
package de.obviza.sync2.ui.leaderboard;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.receiver.NetworkStateReceiver;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.leaderboard.adapter.SearchSchoolAdapter;
import de.obviza.sync2.ui.leaderboard.loader.SchoolLoader;
import de.obviza.sync2.ui.leaderboard.model.LeaderBoardSchoolInfo;
import de.obviza.sync2.ui.leaderboard.model.School;
import de.obviza.sync2.util.KeyboardUtil;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchSchoolActivity extends BaseSync2Activity implements SearchView.OnQueryTextListener,
        OnSelectSchoolListener
{

    /**
     * Intent extra that opens the screen in main-school mode. It is read through getExtras(), so
     * the starting intent must carry an extras bundle.
     */
    public static final String KEY_MINE = "key_mine";
    /**
     * String extra holding a numeric id, parsed with Integer.parseInt. Its presence forces
     * main-school mode and leads to the join prompt in onCreate.
     */
    public static final String KEY_SCHOOL_ID = "school_id";
    public static final String KEY_SCHOOL_NAME = "school_name";

    private ProgressBar progress;
    private Button refreshButton;
    private View noConnection;
    private View infoView;
    private RecyclerView schoolList;
    private SearchSchoolAdapter schoolAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Last query handed to the loader, with an empty string meaning none yet. findSchool skips a
     * query equal to it, and onCreateLoader reads it.
     */
    private String searchParam = "";

    private ImageView mainSchoolButton;
    private ImageView favoritSchoolButton;
    /**
     * Copied from each non-null loader result's getMySchoolCanBeChangedIn().
     */
    private long canBeChangedIn;

    private TextView infoText;
    /**
     * Mode flag: true shows main-school handling, false shows favourites. It is forced true by
     * KEY_SCHOOL_ID and forced false for parent-only users.
     */
    private boolean isMine;
    private String schoolId;
    /**
     * A non-empty value makes updateSchool skip its own confirmation dialog, and setupSearchItem
     * submits it as the first query.
     */
    private String schoolName;
    private Button removeSchoolButton;
    private SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_select_school);

        initToolBar();

        isMine = getIntent().getExtras().getBoolean(KEY_MINE, false);
        UserEntity user = UserManager.getInstance().getUser();
        //Users with a parent role but no teacher role can't select a main school
        boolean parentOnly = user.hasParentRole() && !user.hasTeacherRole();
        // Example: stored school 42 and extra "42" give the already-in-school dialog. Extra "7"
        // gives the join prompt, unless the user is parent-only, in which case nothing is shown.
        if (getIntent().hasExtra(KEY_SCHOOL_ID))
        {
            isMine = true;
            schoolId = getIntent().getExtras().getString(KEY_SCHOOL_ID);
            schoolName = getIntent().getExtras().getString(KEY_SCHOOL_NAME);

            // The Integer is unboxed for the == comparison with the parsed int, so the values are
            // compared, not the references.
            Integer userSchoolId = (Integer) Preferences.USER_SCHOOL_ID.getValue(SearchSchoolActivity.this);

            if (userSchoolId == Integer.parseInt(schoolId))
            {
                showMsgAlreadyInSchool(schoolName);
            }
            else if (!parentOnly)
            {
                new AlertDialog.Builder(SearchSchoolActivity.this)
                        .setTitle(R.string.title_join_school)
                        .setMessage((Html.fromHtml(getString(R.string.txt_join_school, schoolName))))
                        .setPositiveButton(R.string.yes, (dialog, which) -> updateSchool(Integer.parseInt(schoolId), -1, "add", "main", schoolName))
                        .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            }
        }

        progress = (ProgressBar) findViewById(R.id.progress);
        noConnection = findViewById(R.id.no_connection);
        schoolList = (RecyclerView) findViewById(R.id.schoolList);
        refreshButton = (Button) findViewById(R.id.refresh_button);
        infoView = findViewById(R.id.infoView);
        mSearchView = (SearchView) findViewById(R.id.sv_new_search);
        infoText = (TextView) findViewById(R.id.infoText);
        removeSchoolButton = (Button) findViewById(R.id.removeSchoolButton);

        layoutManager = new LinearLayoutManager(this);
        schoolList.setLayoutManager(layoutManager);

        // The adapter starts empty. isMine here may still be true for a parent-only user;
        // updateSchoolView later applies the final mode through updateFilter.
        schoolAdapter = new SearchSchoolAdapter(this, new ArrayList<>(), this, isMine);
        schoolList.setAdapter(schoolAdapter);

        // searchParam is cleared first so that findSchool's duplicate check does not swallow a
        // retry. For example, "berlin" after a failed load runs again.
        refreshButton.setOnClickListener(view ->
        {
            String query = searchParam;
            searchParam = "";
            findSchool(query);
        });
        // Must come after the views are assigned, because a non-empty schoolName submits
        // immediately and reaches findSchool and the loader.
        setupSearchItem(mSearchView, schoolName);

        if (schoolAdapter.getItemCount() == 0)
        {
            infoView.setVisibility(View.VISIBLE);
        }

        // Creates mainSchoolButton and favoritSchoolButton, which the parent-only block and
        // updateSchoolView use next.
        setToolBar();

        // Parent-only users get favourites mode only: the main-school toggle is hidden and the
        // mode is reset.
        if (parentOnly)
        {
            isMine = false;
            mainSchoolButton.setVisibility(View.GONE);
        }

        updateSchoolView(isMine);

        // Returning false leaves the touch to the RecyclerView, so scrolling and taps still work
        // after the keyboard is hidden.
        schoolList.setOnTouchListener((v, event) ->
        {
            KeyboardUtil.hideKeyboard(SearchSchoolActivity.this, schoolList);
            return false;
        });


    }

    /**
     * Replaces the action bar content with an inflated custom view. It expects initToolBar to have
     * set a support action bar, since getSupportActionBar() is used without a check.
     */
    private void setToolBar()
    {
        ActionBar actionBar = getSupportActionBar();

        View view = LayoutInflater.from(this).inflate(R.layout.search_school_toolbar, null);
        mainSchoolButton = (ImageView) view.findViewById(R.id.mainSchoolButton);
        favoritSchoolButton = (ImageView) view.findViewById(R.id.favoritSchoolButton);

        TextView title = (TextView) view.findViewById(androidx.loader.R.id.title);
        title.setText(R.string.title_leaderboard_select_school);

        // The toggles only change the mode and the adapter filter; they start no new search.
        mainSchoolButton.setOnClickListener(v -> updateSchoolView(true));
        favoritSchoolButton.setOnClickListener(v -> updateSchoolView(false));

        actionBar.setCustomView(view);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Both icons are first reset to the normal colour, and then only the chosen one is tinted, so
     * switching modes never leaves both highlighted. Icons and the search hint are swapped to
     * match, and the adapter filter follows the mode.
     */
    private void updateSchoolView(boolean isMineSchool)
    {
        int selectedColor = ThemeUtil.getAttributeColor(this, R.attr.mainActionIconColor);
        int normalColor = ThemeUtil.getAttributeColor(this, R.attr.toolbarIconColor);

        mSearchView.setQueryHint(getResources().getString(isMineSchool ? R.string.hint_your_school_search : R.string.hint_favorite_school_search));

        favoritSchoolButton.setColorFilter(normalColor);
        mainSchoolButton.setColorFilter(normalColor);

        if (isMineSchool)
        {
            mainSchoolButton.setColorFilter(selectedColor);
            mainSchoolButton.setImageResource(R.drawable.ic_icon_my_school_set);
            favoritSchoolButton.setImageResource(R.drawable.ic_icon_star_favourit);
        }
        else
        {
            favoritSchoolButton.setColorFilter(selectedColor);
            mainSchoolButton.setImageResource(R.drawable.ic_icon_my_school);
            favoritSchoolButton.setImageResource(R.drawable.ic_icon_star_favourit_set);
        }
        schoolAdapter.updateFilter(isMineSchool);
    }

    /**
     * An empty query clears the list and shows the search hint. It returns before any loader work
     * and leaves searchParam unchanged.
     */
    private void findSchool(String schoolName)
    {
        if (TextUtils.isEmpty(schoolName))
        {
            infoView.setVisibility(View.VISIBLE);
            infoText.setText(R.string.msg_find_school);
            schoolAdapter.setData(new ArrayList<>());
            return;
        }

        // Both the text-change and the submit callbacks land here, so submitting text already
        // typed does not reload.
        if (TextUtils.equals(schoolName, searchParam))
        {
            return;
        }
        searchParam = schoolName;

        progress.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.GONE);
        noConnection.setVisibility(View.GONE);
        // restartLoader drops any running load and calls onCreateLoader again, which reads
        // searchParam. That is why searchParam is assigned before this call.
        getSupportLoaderManager().restartLoader(R.id.leader_bord_search_school, null, schoolLoaderCalback);
    }

    /**
     * Styles the SearchView's inner plate and text field, found by the ids from
     * de.obviza.shared.R. It keeps the view expanded and, given a school name, submits it as the
     * query.
     */
    private void setupSearchItem(SearchView mSearchView, String schoolName)
    {
        View mSearchPlate = mSearchView.findViewById(de.obviza.shared.R.id.search_plate);
        mSearchPlate.setBackgroundColor(getResources().getColor(R.color.list_item_background));

        EditText mEditText = (EditText) mSearchView.findViewById(de.obviza.shared.R.id.search_src_text);

        mEditText.setTextColor(ThemeUtil.getAttributeColor(this, R.attr.mainTextColor));

        mSearchView.setOnQueryTextListener(this);
        mSearchView.setIconified(false);
        mSearchView.setIconifiedByDefault(false);

        if (!TextUtils.isEmpty(schoolName))
        {
            // Focus is cleared before the query is set, so the search field does not take focus
            // when opened with a school name.
            mSearchView.clearFocus();
            mSearchView.setQuery(schoolName, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }
            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /**
     * Returning false leaves the SearchView's default submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String schoolName)
    {
        findSchool(schoolName);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String schoolName)
    {
        findSchool(schoolName);
        return false;
    }

    /**
     * Operation "add" adds; any other value removes. Type "main" changes the home school; any
     * other type changes a favourite. Without network only a toast is shown. A main-school pick
     * from the list, with no preset schoolName, is refused when a school is already stored and
     * otherwise needs a confirmation.
     */
    @Override
    public void updateSchool(final int schoolId, final int position, final String oparation, final String schoolType, final String schoolName)
    {
        if(NetworkStateReceiver.isNetworkAvailable(SearchSchoolActivity.this, false)) {


            Callback<School> updateSchoolCallBack = new Callback<School>() {

                @Override
                public void success(final School school, Response response) {

                    // A null body ends here with no change and no message.
                    if (school != null) {

                        // runOnUiThread runs the block at once if already on the UI thread and
                        // otherwise posts it there, so the views and toasts are touched on the UI
                        // thread.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {


                                if (TextUtils.equals(schoolType, "main")) {
                                    schoolAdapter.markAsmine(position);


                                    boolean schoolAdded = TextUtils.equals(oparation, "add");

                                    // Removal stores 0 and an empty name. The > 0 check in
                                    // updateSchool reads that 0 as having no main school.
                                    Preferences.USER_SCHOOL_ID.setValue(SearchSchoolActivity.this, schoolAdded ? schoolId : 0);
                                    Preferences.USER_SCHOOL_NAME.setValue(SearchSchoolActivity.this, schoolAdded ? schoolName : "");

                                    //show message
                                    String selectedMessage = SearchSchoolActivity.this.getString(schoolAdded ? R.string.msg_school_selected_mine : R.string.msg_school_mine_removed);
                                    Toast.makeText(SearchSchoolActivity.this.getApplicationContext(), selectedMessage, Toast.LENGTH_SHORT).show();

                                    // The Amplitude user property home_school mirrors the add or
                                    // remove. schoolId is set on add and unset on removal, so a
                                    // removed school id is not kept.
                                    Identify props = new Identify().set("home_school", schoolAdded);
                                    if (schoolAdded) {
                                        props.set("schoolId", schoolId);
                                    } else {
                                        props.unset("schoolId");
                                    }

                                    Amplitude.getInstance().identify(props);

                                    //fire amplitude event for the main school change
                                    AmplitudeEventHelper.logAmplitudeEvent(
                                            SearchSchoolActivity.this.getString(schoolAdded ? R.string.amplitude_selected_home_school : R.string.amplitude_removed_home_school),
                                            null,
                                            AmplitudeEventHelper.setHomeSchoolId(schoolId)
                                    );

                                    // A main-school change closes the screen; favourite changes
                                    // keep it open for more edits.
                                    finish();
                                } else {
                                    boolean isAddToFavorite = TextUtils.equals(oparation, "add");
                                    schoolAdapter.markAsFavorte(position, isAddToFavorite);

                                    String uiMsg = SearchSchoolActivity.this.getString(isAddToFavorite ? R.string.msg_school_added_to_favorite : R.string.msg_school_delete_from_favorite);

                                    //fire amplitude event for the favorite school change
                                    AmplitudeEventHelper.logAmplitudeEvent(
                                            SearchSchoolActivity.this.getString(isAddToFavorite ? R.string.amplitude_selected_favorite_school : R.string.amplitude_removed_favorite_school),
                                            null, null);

                                    Toast.makeText(SearchSchoolActivity.this, uiMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The change did not reach the server: the list and the stored school stay as
                    // they were, and the user is told so.
                    runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show());
                }
            };

            try {
                //a main school chosen from the list needs a confirmation, unless the user already has one
                if (TextUtils.equals(schoolType, "main") && TextUtils.isEmpty(this.schoolName)) {
                    // Example: a stored id of 42 shows the "your school" dialog with the stored
                    // name, while a stored 0 asks for confirmation before the request.
                    Integer userSchoolId = (Integer) Preferences.USER_SCHOOL_ID.getValue(SearchSchoolActivity.this);
                    String userSchool = (String) Preferences.USER_SCHOOL_NAME.getValue(SearchSchoolActivity.this);

                    if (userSchoolId > 0) {
                        showMsgAlreadyInSchool(userSchool);
                    } else {

                        new AlertDialog.Builder(this)
                                .setTitle(R.string.title_select_mine_school)
                                .setMessage(Html.fromHtml(getString(R.string.txt_select_mine_school, schoolName)))
                                .setPositiveButton(R.string.yes, (dialog, which) ->
                                {
                                    try {
                                        // The lambda runs later, outside the enclosing try, so
                                        // SyncException has to be caught here as well.
                                        callUpdateSchool(schoolId, oparation, schoolType, updateSchoolCallBack);
                                    } catch (SyncException e) {
                                        e.printStackTrace();
                                    }
                                })
                                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                                .create()
                                .show();
                    }

                } else {
                    callUpdateSchool(schoolId, oparation, schoolType, updateSchoolCallBack);
                }
            } catch (SyncException e) {
                e.printStackTrace();
            }


        } else {
            Toast.makeText(this, R.string.sync2_no_internet_connection_message, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Informs the user which school is already their main school, with the name inserted into an
     * HTML-formatted string.
     */
    private void showMsgAlreadyInSchool(String userSchool) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_you_school)
                .setMessage(Html.fromHtml(getString(R.string.txt_you_school, userSchool)))
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Sends the change together with the current user's DNS id. The result comes back through
     * updateSchoolCallBack, and RestClientHelper may throw SyncException before any request is
     * sent.
     */
    private void callUpdateSchool(int schoolId, String oparation, String schoolType, Callback<School> updateSchoolCallBack) throws SyncException {
        RestClientHelper.getRestClientInstance().updateSchool(schoolType, schoolId,  UserManager.getInstance().getUser().getUserDnsId(), oparation, updateSchoolCallBack);
    }

    LoaderManager.LoaderCallbacks<LeaderBoardSchoolInfo> schoolLoaderCalback = new LoaderManager.LoaderCallbacks<LeaderBoardSchoolInfo>()
    {

        @Override
        public Loader<LeaderBoardSchoolInfo> onCreateLoader(int id, Bundle args)
        {
            // searchParam is read only at creation, so each restartLoader uses the query current
            // at that moment.
            return new SchoolLoader(SearchSchoolActivity.this, searchParam, 20, UserManager.getInstance().getUser().getUserDnsId());
        }

        @Override
        public void onLoadFinished(Loader<LeaderBoardSchoolInfo> loader, LeaderBoardSchoolInfo leaderBoardSchoolInfo)
        {
            // Only hiding the progress and info views is posted through runOnUiThread. The code
            // below runs directly in this callback.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progress.setVisibility(View.GONE);
                    infoView.setVisibility(View.GONE);
                }
            });
            // On a result, the rows are replaced. An empty list shows the no-results text, and
            // otherwise the hint text is reset for the next empty query.
            if (leaderBoardSchoolInfo != null)
            {
                canBeChangedIn = leaderBoardSchoolInfo.getMySchoolCanBeChangedIn();
                schoolAdapter.setData(leaderBoardSchoolInfo.getSchools());

                if(leaderBoardSchoolInfo.getSchools().isEmpty())
                {
                    infoView.setVisibility(View.VISIBLE);
                    infoText.setText(R.string.msg_no_results);
                }
                else
                {
                    infoView.setVisibility(View.GONE);
                    infoText.setText(R.string.msg_find_school);
                }
            }
            else if (!NetworkStateReceiver.isNetworkAvailable(SearchSchoolActivity.this))
            {
                noConnection.setVisibility(View.VISIBLE);
            }
            else if (schoolAdapter.getItemCount() == 0)
            {
                infoView.setVisibility(View.VISIBLE);
            }
        }

        // Nothing is cleared on reset, so the adapter keeps its last rows.
        @Override
        public void onLoaderReset(Loader<LeaderBoardSchoolInfo> loader)
        {

        }
    };
}
