/*
 * Shows a leaderboard screen with three pages (previous week, current week, all time) in a
 * ViewPager2, plus a row of tabs built from the current user's roles. When the overridden update
 * callbacks arrive, the activity fills in the header summary, the signed-in user's expandable row
 * and the school card. Two pieces of shared state decide which texts, toasts and buttons appear:
 * currentTub holds the id of the selected tab, and the pager's current item is the selected page.
 * isMineSchoolSet is set by school updates and later read by the school-search launchers to build
 * the key_mine extra. onCreate registers the page callback before jumping to page 1, so the
 * current-week header is set up on the first frame.
 */
package de.obviza.sync2.ui.leaderboard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.AvatarEntity;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.preferences.Preferences;
import de.obviza.sync2.ui.base.BaseSync2Activity;
import de.obviza.sync2.ui.leaderboard.model.School;
import de.obviza.sync2.ui.leaderboard.model.UserBoardStatistic;
import de.obviza.sync2.ui.shop.ImageLoader;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.deeplinks.DeepLinkShareHelper;
import de.obviza.sync2.util.event.AmplitudeEventHelper;
import de.obviza.sync2.util.theme.ThemeUtil;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.cachapa.expandablelayout.ExpandableLayout;

public class LeaderboardActivity extends BaseSync2Activity implements ExpandableLayout.OnExpansionUpdateListener,
                                                                                                                                        OnWeekChangeListener {

    /**
     * Signed-in user read once in onCreate; if it is null the activity finishes without building
     * tabs.
     */
    private UserEntity user;
    private View leaderBoardItem;
    private TextView userPosition;
    private TextView userName;
    private TextView userScore;
    /**
     * Grouping pattern shared by every number on screen; callers replace commas with dots so
     * separators read as dots.
     */
    private DecimalFormat numberFormat;
    private TextView cardsLearned;
    private TextView allUsersCount;
    private TextView currentUserPosition;
    private ViewPager2 viewPager;
    private TabLayout tabs;
    private TextView selectedWeek;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private TextView daysLeft;
    private ImageView limitWarningImage;
    private View cardsAll;
    /**
     * True once the stored practice-warning count reaches 4; it enables the limit warning image
     * and toast, but only on the current-week page (pager item 1).
     */
    private boolean showChallengeWarning;
    private ExpandableLayout expandableSchoolInfo;
    private TextView selectSchoolButton;
    private View selectSchoolItem;
    private WeekPageAdapter weekPageAdapter;

    /**
     * Tab id (not tab position) of the selected tab, mapped through LeaderBoardTabUtils.getTabId;
     * 0 to 4 pick the message set in updateWeekData, and 2 and 3 pick the school buttons in
     * onSchoolUpdate.
     */
    public int currentTub;
    private ImageView userAvatar;
    private TextView schoolName;
    private TextView schoolAdress;
    private TextView schoolPosition;
    private TextView schoolPoints;
    private TextView userCount;
    private TextView cardsPracticedSchool;
    private TextView cardsTestPracticedSchool;
    private TextView activatedCardsSchool;
    private TextView typedLettersSchool;
    /**
     * Set by onSchoolUpdate: true when a school with an id other than -1 arrived. The search
     * launchers read it at click time and send its negation as key_mine.
     */
    boolean isMineSchoolSet;
    MenuItem searchMenuItem, infoMenuItem;
    private ExpandableLayout expandableInfo;
    private ImageView expandButton;
    private TextView cardsPracticed;
    private TextView cardsTestPracticed;
    private TextView activatedCards;
    private TextView typedLetters;
    /**
     * Parents who are not also teachers never see the school item or the find-school button.
     */
    private boolean isParent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync2_leaderbord_activity);
        // Removes the window background, so the layout's own background has to cover the whole
        // screen.
        getWindow().setBackgroundDrawable(null);

        user = UserManager.getInstance()
                    .getUser();
        numberFormat = new DecimalFormat("#,###,###");
        viewPager = findViewById(R.id.viewPager);
        leaderBoardItem = findViewById(R.id.userItem);
        limitWarningImage = findViewById(R.id.limitWarningImage);
        expandableInfo = findViewById(R.id.expandableInfo);
        expandButton = findViewById(R.id.expandButton);
        leftArrow = findViewById(R.id.leftArrow);
        rightArrow = findViewById(R.id.rightArrow);
        userPosition = findViewById(R.id.userPosition);
        userName = findViewById(R.id.userName);
        userScore = findViewById(R.id.userScore);
        selectedWeek = findViewById(R.id.selectedWeek);
        cardsPracticed = findViewById(R.id.cardsPracticed);
        cardsTestPracticed = findViewById(R.id.cardsTestPracticed);
        activatedCards = findViewById(R.id.activatedCards);
        typedLetters = findViewById(R.id.typedLetters);
        cardsLearned = findViewById(R.id.cardsLearned);
        allUsersCount = findViewById(R.id.allUsersCount);
        cardsAll = findViewById(R.id.cardsAll);
        daysLeft = findViewById(R.id.daysLeft);
        currentUserPosition = findViewById(R.id.currentUserPosition);
        tabs = findViewById(R.id.tabs);
        expandableSchoolInfo = findViewById(R.id.expandableSchoolInfo);
        selectSchoolItem = findViewById(R.id.selectSchoolItem);
        userAvatar = findViewById(R.id.userAvatar);
        schoolName = findViewById(R.id.schoolName);
        schoolAdress = findViewById(R.id.schoolAdress);
        schoolPosition = findViewById(R.id.schoolPosition);
        schoolPoints = findViewById(R.id.schoolPoints);
        userCount = findViewById(R.id.userCount);
        cardsPracticedSchool = findViewById(R.id.cardsPracticedSchool);
        cardsTestPracticedSchool = findViewById(R.id.cardsTestPracticedSchool);
        activatedCardsSchool = findViewById(R.id.activatedCardsSchool);
        typedLettersSchool = findViewById(R.id.typedLettersSchool);
        selectSchoolButton = findViewById(R.id.selectSchoolButton);
        // Both panels start collapsed; the user row toggles its stats panel, and the school panel
        // is toggled by a listener added in onSchoolUpdate.
        expandableInfo.setExpanded(false);
        expandableInfo.setOnExpansionUpdateListener(this);
        leaderBoardItem.setOnClickListener(v -> {
            expandableInfo.toggle();
        });
        expandableSchoolInfo.setExpanded(false);

        // The adapter is attached before the page callback is registered and before the jump to
        // page 1, so the pages exist when onPageSelected runs.
        weekPageAdapter = new WeekPageAdapter(this);
        viewPager.setAdapter(weekPageAdapter);
        initToolBar();

        // With 4 or more stored practice warnings, the challenge limit hints are shown.
        showChallengeWarning = ContentDAOFactory.getPracticeWarningDao()
                                       .getWarningCount() >= 4;
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_open_leaderboard), null, null);

        // This lambda reads isMineSchoolSet when clicked, not when created. It starts as false, so
        // key_mine is true until a school update reports a main school. Later callbacks replace
        // this listener.
        selectSchoolButton.setOnClickListener(view -> startActivity(new Intent(LeaderboardActivity.this,
                                                              SearchSchoolActivity.class)
                      .putExtra("key_mine", !isMineSchoolSet)));

        // Registering before setCurrentItem(1, false) makes onPageSelected(1) run, which fills the
        // days-left text and the arrows for the current week. Without this order the header would
        // keep its layout defaults.
        viewPager.registerOnPageChangeCallback(new MyOnPageChangeCallback());
        viewPager.setCurrentItem(1, false);
        // The arrows step one page at a time; onPageSelected hides the left arrow on page 0 and
        // the right arrow on page 2, which keeps the index in range 0..2.
        leftArrow.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true));
        rightArrow.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true));

        if (user != null) {
            // The first tab (position 0) is selected by default, so its id becomes the initial
            // currentTub.
            currentTub = LeaderBoardTabUtils.getTabId(0, user);
            isParent = user.hasParentRole() && !user.hasTeacherRole();
            setupTabs(user);
        } else {
            // finish() does not return from onCreate, so updateAvatar below still runs in this
            // case.
            finish();
        }
        updateAvatar();
    }

    /**
     * Falls back to the theme's default avatar when no avatar id is stored; otherwise it loads the
     * stored avatar's media. If the id has no matching row, the view keeps whatever image it had.
     */
    private void updateAvatar() {
        if (TextUtils.isEmpty((String) Preferences.USER_AVATAR_ID.getValue(this))) {
            userAvatar.setImageResource(ThemeUtil.getDefaultAvatar((Integer) Preferences.CURRENT_THEME_ID.getValue(this)));
        } else {
            AvatarEntity avatar = ContentDAOFactory.getAvatarDao()
                    .getAvatarById((String) Preferences.USER_AVATAR_ID.getValue(this));
            if (avatar != null) {
                ImageLoader loader = new ImageLoader();
                loader.displayAvatar(avatar.getAvatarMediaId(), userAvatar);
            }
        }
    }

    /**
     * Inflates one custom tab view per tab from LeaderBoardTabUtils, then wires tint and data
     * refresh on selection. Inside the if block, the local list named tabs shadows the TabLayout
     * field, so this.tabs is needed there. After the block, tabs is the TabLayout again.
     */
    private void setupTabs(UserEntity user) {
        if (user != null) {
            // A red dot marks the tab with id 2 only for students or teachers who take part in a
            // school challenge.
            boolean showTabDot = (user.hasStudentRole() || user.hasTeacherRole()) && user.isSchoolChallenge();
            List<LeaderBoardTabUtils.Tab> tabs = Arrays.asList(LeaderBoardTabUtils.getTabsForUserLeaderboard(user));
            for (LeaderBoardTabUtils.Tab tab : tabs) {
                View tabView = getLayoutInflater().inflate(R.layout.leader_board_tab_item, null);
                ImageView tabIcon = tabView.findViewById(R.id.icon);
                tabIcon.setImageResource(tab.getTabIcon());
                if (showTabDot && tab.getTabId() == 2) {
                    tabView.findViewById(R.id.tabDotView).setVisibility(View.VISIBLE);
                }
                this.tabs.addTab(this.tabs.newTab()
                                         .setCustomView(tabView));
            }
        }
        //adding margin between tabs
        for (int i = 0; i < tabs.getTabCount() - 1; i++) {
            // Child 0 of the TabLayout is the strip that holds the tab views; every tab except the
            // last gets a right margin of 8 raw pixels. For 3 tabs, indices 0 and 1 are changed.
            View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = ((ViewGroup.MarginLayoutParams) tab.getLayoutParams());
            p.setMargins(0, 0, 8, 0);
            tab.requestLayout();
        }
        // The listener is added after the tabs exist, so the automatic selection of the first
        // added tab does not reach it; that tab's tint is applied by hand below.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ImageView icon = tab.getCustomView()
                                         .findViewById(R.id.icon);
                icon.setColorFilter(ThemeUtil.getAttributeColor(LeaderboardActivity.this,
                                                                R.attr.mainActionIconColor));
                // Maps the position to a tab id and pushes it to the visible page's fragment,
                // found through the "f" + page-index tag. Only that page is refreshed here.
                currentTub = LeaderBoardTabUtils.getTabId(tab.getPosition(), user);
                ((WeekBoardFragment) getSupportFragmentManager().findFragmentByTag(
                        "f" + viewPager.getCurrentItem())).updateData(currentTub);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView icon = tab.getCustomView()
                                         .findViewById(R.id.icon);
                icon.clearColorFilter();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Expects at least one tab to exist; TabLayout selects the first tab when it is added, so
        // only that icon needs the manual tint.
        if (tabs.getTabAt(0)
                    .isSelected()) {
            ImageView icon = tabs.getTabAt(0)
                                     .getCustomView()
                                     .findViewById(R.id.icon);
            icon.setColorFilter(ThemeUtil.getAttributeColor(LeaderboardActivity.this, R.attr.mainActionIconColor));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sync2_leaderbord, menu);
        // The menu items are kept in fields after inflation.
        searchMenuItem = menu.findItem(R.id.menuSearch);
        infoMenuItem = menu.findItem(R.id.infoMenu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menuSearch:
                // Same school search as the button: key_mine is true while no main school is
                // known.
                startActivity(new Intent(LeaderboardActivity.this,
                                                             SearchSchoolActivity.class)
                                      .putExtra("key_mine", !isMineSchoolSet));
                return true;
            case R.id.infoMenu:
                if (user != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    LeaderbordWelcomeDialog dialog = new LeaderbordWelcomeDialog();
                    // The welcome dialog targets the fragment of the page being shown, found
                    // through the same "f" + index tag used for tab changes.
                    dialog.setTargetFragment(getSupportFragmentManager().findFragmentByTag(
                            "f" + viewPager.getCurrentItem()), 0);
                    dialog.show(fragmentManager, null);
                }
                return true;
            case R.id.share_app: {
                // Three outcomes: strict mode only shows a toast; a stored school id above 0 opens
                // the school challenge dialog; otherwise the app is shared with the leaderboard
                // screen tag and the share is logged. The id is unboxed, so the preference must
                // hold a value.
                Integer schoolId = (Integer) Preferences.USER_SCHOOL_ID.getValue(this);
                if (user.isInStrictMode()) {
                    Toast.makeText(this, R.string.strict_mode_locked_message, Toast.LENGTH_LONG).show();
                } else if (schoolId > 0) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    SchoolChallengeDialogFragment dialog = new SchoolChallengeDialogFragment();
                    dialog.show(fragmentManager, null);
                } else {
                    DeepLinkShareHelper.shareAppClick(LeaderboardActivity.this,
                                                      DeepLinkShareHelper.SHARED_SCREEN_LEADERBOARD);
                    AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_share_app), null,
                                                           AmplitudeEventHelper.setShareParam(
                                                                   DeepLinkShareHelper.SHARED_SCREEN_LEADERBOARD));
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onExpansionUpdate(float expansionFraction, int state) {
        // Turns the arrow with the panel: fraction 0 gives 0 degrees, 0.5 gives 90, and fully open
        // gives 180.
        expandButton.setRotation(expansionFraction * 180);
        // state 3: fully expanded
        if (state == 3 && showChallengeWarning && viewPager.getCurrentItem() == 1) {
            Toast.makeText(getApplicationContext(), R.string.msg_leaderboard_warning_limit, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onUserUpdate(UserBoardStatistic userBoardStatistic) {
        //updates leader board item for each tab
        selectSchoolItem.setVisibility(View.GONE);
        selectSchoolButton.setVisibility(View.GONE);
        leaderBoardItem.setVisibility(View.GONE);
        currentUserPosition.setText("-");
        allUsersCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_leaderbord_participants, 0, 0);

        // No statistic for a non-parent outside the previous-week page means the user has no
        // school yet, so the find-school button is offered. Its click reads isMineSchoolSet at
        // that moment.
        if (userBoardStatistic == null && !isParent && viewPager.getCurrentItem() != 0) {
            selectSchoolButton.setText(R.string.btn_find_your_school);
            selectSchoolButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_my_school,
                                                                       0, 0, 0);
            selectSchoolButton.setVisibility(View.VISIBLE);
            selectSchoolButton.setOnClickListener(view -> startActivity(new Intent(LeaderboardActivity.this, SearchSchoolActivity.class)
                          .putExtra("key_mine", !isMineSchoolSet)));
        }

        if (userBoardStatistic != null) {
            leaderBoardItem.setVisibility(View.VISIBLE);
            // The position arrives zero-based. For example, 0 shows as "1", and -1 gives pos 0,
            // which shows "-".
            int pos = userBoardStatistic.getPosition() + 1;
            userPosition.setText(pos > 0 ? (pos + "") : "-");
            // In locales where the grouping separator is a comma, 1234567 formats as "1,234,567"
            // and becomes "1.234.567"; other separators are left as they are.
            userScore.setText(numberFormat.format(userBoardStatistic.getPoints())
                                      .replaceAll(",", "."));
            cardsPracticed.setText(numberFormat.format(userBoardStatistic.getLearnedCards())
                                           .replaceAll(",", "."));
            cardsTestPracticed.setText(numberFormat.format(userBoardStatistic.getLearnedCardsForTest())
                                               .replaceAll(",", "."));
            activatedCards.setText(numberFormat.format(userBoardStatistic.getActivatedCards())
                                           .replaceAll(",", "."));
            currentUserPosition.setText(pos > 0 ? numberFormat.format(pos)
                                                          .replaceAll(",", ".") : "-");
            setCurrentUserName(userBoardStatistic.getUserName());

            // The limit image follows the same rule as the toast: warning flag on and current-week
            // page shown.
            if (showChallengeWarning && viewPager.getCurrentItem() == 1) {
                limitWarningImage.setVisibility(View.VISIBLE);
            } else {
                limitWarningImage.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onSchoolUpdate(School school, boolean isMineSchool) {
        // Resets the same views as onUserUpdate and swaps the summary icon to the school symbol,
        // then shows either the main school or a prompt to pick one.
        selectSchoolItem.setVisibility(View.GONE);
        leaderBoardItem.setVisibility(View.GONE);
        selectSchoolButton.setVisibility(View.GONE);
        allUsersCount.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_school_leaderboard, 0, 0);

        // An id of -1 is treated the same as no school.
        if (school != null && school.getId() != -1) {
            isMineSchoolSet = true;
            if (!isParent) {
                selectSchoolItem.setVisibility(View.VISIBLE);
            }
            // The school panel only becomes toggleable once a school arrived; the listener stays
            // attached after later updates.
            selectSchoolItem.setOnClickListener(v -> expandableSchoolInfo.toggle());
            schoolName.setText(school.getName());
            // Joins region, street, zip and city. trim only removes whitespace at the ends, so
            // separators stay even when parts are empty.
            String adress = "" + school.getCountryRegionName() + " - " +
                                    "" + school.getStreet() + ", " +
                                    "" + school.getZip() + " " +
                                    "" + school.getCity();
            schoolAdress.setText(adress.trim());
            schoolPoints.setText("" + school.getPoints());
            // Like user positions, the school position is zero-based and passed to the string
            // resource as position + 1.
            schoolPosition.setText(getResources().getString(R.string.txt_leader_school_position, school
                    .getPosition() + 1));
            userCount.setText(numberFormat.format(school.getNumUser())
                                      .replaceAll(",", "."));
            cardsPracticedSchool.setText(numberFormat.format(school.getLearnedCards())
                                                 .replaceAll(",", "."));
            cardsTestPracticedSchool.setText(numberFormat.format(school.getLearnedCardsForTest())
                                                     .replaceAll(",", "."));
            activatedCardsSchool.setText(numberFormat.format(school.getActivatedCards())
                                                 .replaceAll(",", "."));
            // Tab id 2 turns the button into a link to the school championship screen. The
            // analytics event is logged each time this branch runs on a school update, not when
            // the button is clicked.
            if (currentTub == 2) {
                selectSchoolButton.setText(R.string.btn_school_challenges);
                selectSchoolButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_leader_board,
                                                                           0, 0, 0);
                selectSchoolButton.setVisibility(View.VISIBLE);
                selectSchoolButton.setOnClickListener(v -> startActivity(new Intent(LeaderboardActivity.this,
                                                                          SchoolChampionShipActivity.class)));
                AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_school_challenge_clicked), null,
                                                       null);
            } else if (currentTub == 3) {
                // For tab id 3 the text is set twice; the add-to-favorites text set last is what
                // shows. This search always sends key_mine false.
                selectSchoolButton.setText(R.string.btn_find_your_school);
                selectSchoolButton.setVisibility(View.VISIBLE);
                selectSchoolButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_my_school,
                                                                           0, 0, 0);

                selectSchoolButton.setText(R.string.btn_add_schools_to_favorite_list);

                selectSchoolButton.setOnClickListener(view -> startActivity(new Intent(LeaderboardActivity.this, SearchSchoolActivity.class)
                              .putExtra("key_mine", false)));
            }
        } else {
            // With no school, the find-school button appears for non-parents on every page except
            // the previous week.
            if (!isParent && viewPager.getCurrentItem() != 0) {
                selectSchoolButton.setVisibility(View.VISIBLE);
            }
            // Cleared before the listener is set; the listener reads the field when clicked, so
            // key_mine is true unless a later update sets a school.
            isMineSchoolSet = false;
            schoolName.setText(R.string.txt_no_main_school);
            selectSchoolButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_icon_my_school, 0, 0, 0);
            selectSchoolButton.setText(R.string.btn_find_your_school);
            selectSchoolButton.setOnClickListener(view -> startActivity(new Intent(LeaderboardActivity.this,
                                                                          SearchSchoolActivity.class)
                                                        .putExtra("key_mine", !isMineSchoolSet)));
        }
    }

    /**
     * Shows the account's first name when that preference is on. Otherwise it shows a random alias
     * from R.array.leaderboard_names. A new alias is drawn only when the view is empty or still
     * shows the passed name, so once an alias differs from that name it stays across updates.
     */
    private void setCurrentUserName(String userName) {
        if ((Boolean) Preferences.USE_FIRST_NAME_LEADERBOARD.getValue(this)) {
            if (user != null) {
                this.userName.setText(user.getFirstName());
            }
        } else {
            if (TextUtils.isEmpty(this.userName.getText()
                                          .toString()) || TextUtils.equals(userName, this.userName.getText()
                                                                                             .toString())) {
                List<String> names = Arrays.asList(getResources().getStringArray(R.array.leaderboard_names));
                // nextInt needs a positive bound, so the name array must hold at least one entry
                // or this throws.
                int randomIndex = new Random().nextInt(names.size());
                this.userName.setText(names.get(randomIndex));
            }
        }
    }

    @Override
    public void updateWeekData(long userCount, int totalUsers, int pos, int dateSelectedTab) {
        // Fills the header counters. The same formatted texts are read back from the views below
        // and passed into the tap messages.
        cardsLearned.setText(numberFormat.format(userCount)
                                     .replaceAll(",", "."));
        allUsersCount.setText(numberFormat.format(totalUsers)
                                      .replaceAll(",", "."));
        // The position arrives zero-based: 0 shows "1", and -1 becomes 0, which shows "-".
        pos++;
        currentUserPosition.setText(pos > 0 ? numberFormat.format(pos)
                                                      .replaceAll(",", ".") : "-");

        String allUsersCountText = allUsersCount.getText()
                                           .toString();
        String cardsLearnedText = cardsLearned.getText()
                                          .toString();
        String currentUserPositionText = currentUserPosition.getText()
                                                 .toString();

        // -1: previous week, 0: current week, 1000: all time
        switch (dateSelectedTab) {
            case -1:
                String countTextPrevious = "";
                String learnedCardsTextPrevious = "";
                String positionTextPrevious = "";
                // Tab ids pick the message set: 0 uses the all_user resources, 1 my_school, 2 and
                // 3 share all_school, and 4 my_family. Any other id leaves the three strings
                // empty, so the toasts are blank.
                if (currentTub == 0) {
                    countTextPrevious = getString(R.string.msg_leaderboard_all_user_tab_count_previous, allUsersCountText);
                    learnedCardsTextPrevious = getString(R.string.msg_leaderboard_all_user_tab_learned_cards_previous, cardsLearnedText);
                    positionTextPrevious = getString(R.string.msg_leaderboard_all_user_tab_position_previous, currentUserPositionText);
                } else if (currentTub == 1) {
                    countTextPrevious = getString(R.string.msg_leaderboard_my_school_tab_count_previous, allUsersCountText);
                    learnedCardsTextPrevious = getString(R.string.msg_leaderboard_my_school_tab_learned_cards_previous, cardsLearnedText);
                    positionTextPrevious = getString(R.string.msg_leaderboard_my_school_tab_position_previous, currentUserPositionText);
                } else if (currentTub == 2 || currentTub == 3) {
                    countTextPrevious = getString(R.string.msg_leaderboard_all_school_tab_count_previous, allUsersCountText);
                    learnedCardsTextPrevious = getString(R.string.msg_leaderboard_all_school_tab_learned_cards_previous, cardsLearnedText);
                    positionTextPrevious = getString(R.string.msg_leaderboard_all_school_tab_position_previous, currentUserPositionText);
                } else if (currentTub == 4) {
                    countTextPrevious = getString(R.string.msg_leaderboard_my_family_tab_count_previous, allUsersCountText);
                    learnedCardsTextPrevious = getString(R.string.msg_leaderboard_my_family_tab_learned_cards_previous, cardsLearnedText);
                    positionTextPrevious = getString(R.string.msg_leaderboard_my_family_tab_position_previous, currentUserPositionText);
                }

                // Rebinds the tap toasts so they always describe the data delivered last.
                clickOnTopInfo(countTextPrevious, learnedCardsTextPrevious, positionTextPrevious);
                break;
            // Same tab mapping as above, using the current-week resource variants.
            case 0:
                String countTextCurrent = "";
                String learnedCardsTextCurrent = "";
                String positionTextCurrent = "";
                if (currentTub == 0) {
                    countTextCurrent = getString(R.string.msg_leaderboard_all_user_tab_count_current, allUsersCountText);
                    learnedCardsTextCurrent = getString(R.string.msg_leaderboard_all_user_tab_learned_cards_current, cardsLearnedText);
                    positionTextCurrent = getString(R.string.msg_leaderboard_all_user_tab_position_current, currentUserPositionText);
                } else if (currentTub == 1) {
                    countTextCurrent = getString(R.string.msg_leaderboard_my_school_tab_count_current, allUsersCountText);
                    learnedCardsTextCurrent = getString(R.string.msg_leaderboard_my_school_tab_learned_cards_current, cardsLearnedText);
                    positionTextCurrent = getString(R.string.msg_leaderboard_my_school_tab_position_current, currentUserPositionText);
                } else if (currentTub == 2 || currentTub == 3) {
                    countTextCurrent = getString(R.string.msg_leaderboard_all_school_tab_count_current, allUsersCountText);
                    learnedCardsTextCurrent = getString(R.string.msg_leaderboard_all_school_tab_learned_cards_current, cardsLearnedText);
                    positionTextCurrent = getString(R.string.msg_leaderboard_all_school_tab_position_current, currentUserPositionText);
                } else if (currentTub == 4) {
                    countTextCurrent = getString(R.string.msg_leaderboard_my_family_tab_count_current, allUsersCountText);
                    learnedCardsTextCurrent = getString(R.string.msg_leaderboard_my_family_tab_learned_cards_current, cardsLearnedText);
                    positionTextCurrent = getString(R.string.msg_leaderboard_my_family_tab_position_current, currentUserPositionText);
                }

                clickOnTopInfo(countTextCurrent, learnedCardsTextCurrent, positionTextCurrent);
                break;
            // Same tab mapping, using the all-time resource variants.
            case 1000:
                String countTextAll = "";
                String learnedCardsTextAll = "";
                String positionTextAll = "";
                if (currentTub == 0) {
                    countTextAll = getString(R.string.msg_leaderboard_all_user_tab_count_all_time, allUsersCountText);
                    learnedCardsTextAll = getString(R.string.msg_leaderboard_all_user_tab_learned_cards_all_time, cardsLearnedText);
                    positionTextAll = getString(R.string.msg_leaderboard_all_user_tab_position_all_time, currentUserPositionText);
                } else if (currentTub == 1) {
                    countTextAll = getString(R.string.msg_leaderboard_my_school_tab_count_all_time, allUsersCountText);
                    learnedCardsTextAll = getString(R.string.msg_leaderboard_my_school_tab_learned_cards_all_time, cardsLearnedText);
                    positionTextAll = getString(R.string.msg_leaderboard_my_school_tab_position_all_time, currentUserPositionText);
                } else if (currentTub == 2 || currentTub == 3) {
                    countTextAll = getString(R.string.msg_leaderboard_all_school_tab_count_all_time, allUsersCountText);
                    learnedCardsTextAll = getString(R.string.msg_leaderboard_all_school_tab_learned_cards_all_time, cardsLearnedText);
                    positionTextAll = getString(R.string.msg_leaderboard_all_school_tab_position_all_time, currentUserPositionText);
                } else if (currentTub == 4) {
                    countTextAll = getString(R.string.msg_leaderboard_my_family_tab_count_all_time, allUsersCountText);
                    learnedCardsTextAll = getString(R.string.msg_leaderboard_my_family_tab_learned_cards_all_time, cardsLearnedText);
                    positionTextAll = getString(R.string.msg_leaderboard_my_family_tab_position_all_time, currentUserPositionText);
                }

                clickOnTopInfo(countTextAll, learnedCardsTextAll, positionTextAll);
                break;
            default:
                // An unknown period clears the tap messages to empty toasts.
                clickOnTopInfo("", "", "");
                break;
        }
    }

    /**
     * Each call replaces the click listeners on the three summary views. The lambdas capture the
     * given strings, so a tap shows the texts from the latest call and not the texts present when
     * the view was created.
     */
    private void clickOnTopInfo(String countText, String cardsText, String positionText) {

        allUsersCount.setOnClickListener(v -> Toast.makeText(this, countText, Toast.LENGTH_SHORT)
                                                      .show());
        cardsAll.setOnClickListener(v -> Toast.makeText(this, cardsText, Toast.LENGTH_SHORT)
                                                 .show());
        currentUserPosition.setOnClickListener(v -> Toast.makeText(this, positionText, Toast.LENGTH_SHORT)
                                                          .show());
    }

    /**
     * Updates the period title, the arrows and the days-left text for the selected page: 0 is the
     * previous week, 1 the current week and 2 all time.
     */
    private class MyOnPageChangeCallback extends ViewPager2.OnPageChangeCallback {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            switch (position) {
                case 0:
                    selectedWeek.setText(R.string.txt_leaderbord_previuous_week);
                    daysLeft.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.VISIBLE);
                    // Page 0 is the first page, so the left arrow is hidden; the right arrow is
                    // shown again in case page 2 hid it.
                    leftArrow.setVisibility(View.GONE);
                    break;
                case 1:
                    daysLeft.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    leftArrow.setVisibility(View.VISIBLE);
                    long nextMonday = DateUtil.getNextMonday();
                    long now = System.currentTimeMillis();
                    // One is subtracted from the day count returned by DateUtil. When the result
                    // is 0, the time left is shown in hours, or in minutes when less than 60
                    // minutes remain; for example 45 minutes left uses the minutes plural with 45.
                    int daysBetween = (int) DateUtil.daysBetween(nextMonday, now) - 1;
                    if (daysBetween == 0) {
                        if (TimeUnit.MILLISECONDS.toMinutes(nextMonday - now) >= 60) {
                            // DateUtil.hoursBetween returns text, which is parsed to an int both
                            // to choose the plural form and to fill it in.
                            daysLeft.setText(getResources().getQuantityString(R.plurals.txt_leaderbord_hours_left,
                                                                              Integer.parseInt(DateUtil.hoursBetween(
                                                                                      now,
                                                                                      nextMonday)),
                                                                              Integer.parseInt(DateUtil.hoursBetween(
                                                                                      now,
                                                                                      nextMonday))));
                        } else {
                            int diff = (int) TimeUnit.MILLISECONDS.toMinutes(nextMonday - now);
                            daysLeft.setText(getResources().getQuantityString(R.plurals.txt_leaderbord_minutes_left, diff, diff));
                        }
                    } else {
                        daysLeft.setText(getResources().getQuantityString(R.plurals.txt_leaderbord_days_left,
                                                                          daysBetween,
                                                                          daysBetween));
                    }
                    selectedWeek.setText((R.string.txt_leaderbord_current_week));
                    break;
                case 2:
                    // Page 2 hides the right arrow and the days-left text; the left arrow is not
                    // changed here.
                    selectedWeek.setText(R.string.txt_leaderbord_all_time_stat);
                    daysLeft.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);

                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only passes to the base class; scrolling has no effect of its own here.
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }


    }

}
