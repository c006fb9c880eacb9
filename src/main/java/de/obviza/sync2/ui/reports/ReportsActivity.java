/*
 * Hosts three report tabs in a ViewPager and keeps the tab bar and pager in step. The starting
 * Intent, built with the static getIntent, carries a subject id that getSubjectId hands to
 * fragments such as PhasesReportFrg when they attach. onCreate adds the tabs with custom
 * icon-and-text views before attaching the adapter, whose page count is the tab count; each page
 * is a WebViewReportFrg whose flag is true only for the second tab.
 */
package de.obviza.sync2.ui.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.BaseSync2Activity;

public class ReportsActivity extends BaseSync2Activity {

    private static final String SUBJ_ID = "SUBJ_ID";
    private ViewPager viewPager;
    private String subjectId;
    /**
     * Created with the activity, but getCount reads tabLayout only when called, and the adapter is
     * attached after onCreate has added all three tabs.
     */
    FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return tabLayout.getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map to eTabs ordinals 0, 1 and 2; any other position throws.
            if (position == eTabs.PHASES.ordinal()) {
                return WebViewReportFrg.getInstance(false);
            } else if (position == eTabs.ACTIVATIONS.ordinal()) {
                return WebViewReportFrg.getInstance(true);
            } else if (position == eTabs.SEVEN_DAYS.ordinal()) {
                return WebViewReportFrg.getInstance(false);
            } else {
                throw new IllegalArgumentException("0,1,2");
            }
        }
    };
    private TabLayout tabLayout;

    public static Intent getIntent(Context context, String subjId) {
        return new Intent(context, ReportsActivity.class).putExtra(ReportsActivity.SUBJ_ID, subjId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras subjectId stays null; getSubjectId tries the intent again later.
        if (getIntent().getExtras() != null) {
            subjectId = getIntent().getStringExtra(SUBJ_ID);
        }
        UserManager.getInstance().getUser();

        setContentView(R.layout.sync2_reports_act);
        initToolBar();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab 0 is added and given its custom view before tabs 1 and 2 exist; getTabAt(1) and
        // getTabAt(2) below need both later adds to have run first.
        tabLayout.addTab(tabLayout.newTab());

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent, so no layout params come from a container; setCustomView
        // attaches it to the tab.
        TextView customView = (TextView) inflater.inflate(R.layout.custom_tab, null);
        customView.setText(getString(R.string.reports_phasen));
        customView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tub_phases, 0, 0);
        tabLayout.getTabAt(0).setCustomView(customView);

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        customView = (TextView) inflater.inflate(R.layout.custom_tab, null);
        customView.setText(getString(R.string.reports_activate));
        customView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_activity, 0, 0);
        tabLayout.getTabAt(1).setCustomView(customView);

        customView = (TextView) inflater.inflate(R.layout.custom_tab, null);
        customView.setText(getString(R.string.reports_vorschau));
        customView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tub_vorchhuan, 0, 0);
        tabLayout.getTabAt(2).setCustomView(customView);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager.setAdapter(pagerAdapter);
        // Pager swipes update the selected tab, and tab taps below move the pager, keeping both in
        // step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab pTab) {
                viewPager.setCurrentItem(pTab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab pTab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab pTab) {
            }
        });
    }

    public String getSubjectId() {
        // Re-reads the extra whenever the cached id is null or empty; the result is still null
        // when the intent has no such extra.
        if (TextUtils.isEmpty(subjectId)) {
            subjectId = getIntent().getStringExtra(SUBJ_ID);
        }
        return subjectId;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, the same as the toolbar's home item below.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private enum eTabs {
        PHASES, ACTIVATIONS, SEVEN_DAYS
    }
}
