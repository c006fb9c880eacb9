/*
 * Hosts the achievements screen, with streak and practice-day counters above two paged tabs for
 * achievements and avatars. onCreate logs an analytics event and reads whether to open on the
 * avatar tab. It then builds the views, shows the counters cached in shared preferences and
 * requests fresh goals from the server. When the reply arrives, AchievementsSyncUtils stores it
 * and the counters are redrawn on the UI thread from the same per-email preference keys. Taps on
 * the counters show explanatory toasts through one reused Toast.
 */
package de.obviza.sync2.ui.achievements;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.dto.UserGoals;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.achievements.utils.AchievementsSyncUtils;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.util.Log;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserAchievementActivity extends BaseSync2Activity implements View.OnClickListener {

    private static final String TAG = UserAchievementActivity.class.getSimpleName();
    public static final String KEY_ACHIEVEMENTS_LEFT = "achievements_left";

    UserEntity user;

    private TextView achievementMaxStreakTxt;
    private TextView currentStreakText;
    private TextView practicedDays;

    private ViewPager2 viewPager;
    private TabLayout tabs;

    /**
     * True when the starting intent asks for the avatar tab; setupTabs reads it after the adapter
     * is attached.
     */
    private boolean startFromAvatars;

    private Toast toast;

    public UserAchievementActivity() {
        startFromAvatars = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_activity_user_achievement);
        getWindow().setBackgroundDrawable(null);
        user = UserManager.getInstance().getUser();

        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_achievements), null, null);
        // Only a present extra overrides the default false, and its value, not its mere presence,
        // decides which tab opens.
        if(getIntent().hasExtra(KEY_ACHIEVEMENTS_LEFT)) {
            startFromAvatars = getIntent().getBooleanExtra(KEY_ACHIEVEMENTS_LEFT, false);
        }

        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // init must run before updateRecords, which writes into the views it finds; the cached
        // values are shown while updateDb's request is still pending.
        init();
        updateDb();
        updateRecords();
    }

    void init() {
        achievementMaxStreakTxt = (TextView) findViewById(R.id.achievementMaxStreakTxt);
        currentStreakText = (TextView) findViewById(R.id.currentStreakText);
        practicedDays = (TextView) findViewById(R.id.practicedDays);

        viewPager = findViewById(R.id.viewPager);
        tabs = findViewById(R.id.tabs);

        initToolBar();
        setupTabs();
    }

    private void setupTabs() {
        AchievementsTabPageAdapter adapter = new AchievementsTabPageAdapter(this);

        viewPager.setAdapter(adapter);
        new TabLayoutMediator(tabs, viewPager,
                (tab, position) -> {
                    if (position == 0) {
                        tab.setText(R.string.title_achievement);
                    } else {
                        tab.setText(R.string.preferences_avatar);
                    }
                }
        ).attach();
        // Must follow attach(), because the mediator creates the tab views that this method
        // adjusts.
        addTubMargin();
        if (startFromAvatars) {
            // false selects the avatar page without a scroll animation.
            viewPager.setCurrentItem(1, false);
        }
    }

    private void addTubMargin() {
        // tabs.getChildAt(0) is the strip holding the tab views. Each tab except the last gets an
        // 8-pixel right margin; with 2 tabs, only index 0 changes, which leaves a gap between
        // them.
        for (int index = 0; index < tabs.getTabCount() - 1; index++) {
            View tabView = ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            params.setMargins(0, 0, 8, 0);
            tabView.requestLayout();
        }
    }

    private void updateDb() {

        Callback callback = new Callback() {
            @Override
            public void success(final Object o, Response response) {
                // A null body is ignored. A non-null body is cast to UserGoals and stored only
                // when a user is known, and the counters are then reread on the UI thread.
                if (o != null) {
                    if (user != null) {

                        updateDbAndPref(ApplicationTrainer.getAppContext(), (UserGoals) o, user.getEmail());
                    }

                    runOnUiThread(() -> updateRecords());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(TAG, error.toString());
            }
        };

        try {
            RestClientHelper.getRestClientInstance().getUserAchievements(callback);
        } catch (SyncException e) {
            Log.e(TAG, e.toString());
        }
    }

    public void updateRecords() {
        if (user == null) {
            return;
        }
        // Each key is a fixed prefix plus the email, so every account on the device keeps its own
        // counters; a missing key reads as 0.
        int streakCount = SharedPreferencesUtils.getInt(ApplicationTrainer.getAppContext(), "streak" + user.getEmail(), 0);
        int currentStreak = SharedPreferencesUtils.getInt(ApplicationTrainer.getAppContext(), "user_current_streak" + user.getEmail(), 0);
        int practicedDaysCount = SharedPreferencesUtils.getInt(ApplicationTrainer.getAppContext(), "practised_days" + user.getEmail(), 0);

        // Concatenating with "" turns each int into text; passing the int directly would be
        // treated as a string resource id.
        practicedDays.setText("" + practicedDaysCount);
        currentStreakText.setText("" + currentStreak);
        achievementMaxStreakTxt.setText("" + streakCount);
    }

    public void updateDbAndPref(Context context, UserGoals userGoals, String email) {
        AchievementsSyncUtils.updateAchievements(context, userGoals, email);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow acts like the back button, and the call still falls through to
        // the superclass.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.achievementCurrentStreakTxt:
                int streakCount = SharedPreferencesUtils.getInt(ApplicationTrainer.getAppContext(), "user_current_streak" + user.getEmail(), 0);
                // Zero and positive streaks share one message; only a negative stored value
                // selects the minus message.
                if (streakCount >= 0) {
                    showNewToast(R.string.msg_current_streak);
                } else {
                    showNewToast(R.string.msg_current_streak_minus);
                }
                break;
            case R.id.achievementMaxStreakTxt:
                showNewToast(R.string.msg_record_streak);
                break;
        }
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private void showNewToast(int message) {
        cancelToast();
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
