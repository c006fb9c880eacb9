/*
 * Supplies the two ViewPager2 pages of the achievements screen: position 0 is a new
 * AchievementFragment and position 1 is the avatar fragment created with false; item ids equal
 * positions.
 */
package de.obviza.sync2.ui.achievements;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import de.obviza.sync2.ui.preferences.new_pref.avatar.FragmentAvatar;

public class AchievementsTabPageAdapter extends FragmentStateAdapter {

    public AchievementsTabPageAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new AchievementFragment();
                break;

            case 1:
                fragment = FragmentAvatar.newInstance(false);
                break;
        }
        // Any other position returns null; getItemCount keeps the pager to positions 0 and 1.
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
