/*
 * Feeds a ViewPager2, with one WeekBoardFragment per page.
 */
package de.obviza.sync2.ui.leaderboard;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * The three leaderboard pages: previous week, current week, all-time statistics.
 */
public class WeekPageAdapter extends FragmentStateAdapter {

    /**
     * This array sets the page order: position 0 is the previous week, 1 the current week and 2
     * the all-time statistics. Adding an entry adds a page.
     */
    private static final int[] WEEKS = {WeekBoardFragment.PREVIOUS_WEEK, WeekBoardFragment.CURRENT_WEEK,
            WeekBoardFragment.ALL_TIME_STATS};

    public WeekPageAdapter(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // position stays below getItemCount, so it indexes WEEKS within bounds.
        return WeekBoardFragment.newInstance(WEEKS[position]);
    }

    @Override
    public int getItemCount() {
        return WEEKS.length;
    }
}
