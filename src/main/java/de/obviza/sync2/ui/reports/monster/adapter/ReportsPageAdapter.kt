/*
 * Supplies the three report pages of a ViewPager2, each built for the same subject id: phases,
 * activity and seven-day forecast, in that order.
 */
package de.obviza.sync2.ui.reports.monster.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import de.obviza.sync2.ui.reports.monster.ActivityReportFragment
import de.obviza.sync2.ui.reports.monster.PhasesReportFragment
import de.obviza.sync2.ui.reports.monster.SevenDaysForecastReportFragment

class ReportsPageAdapter(fragmentActivity: FragmentActivity, val subjectId: String) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return 3
    }

    /**
     * Ids equal positions, which stays consistent because the set of pages never changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun createFragment(position: Int): Fragment {
        // Any position outside 0 to 2 falls back to the phases page.
        return when (position) {
            0 -> PhasesReportFragment.newInstance(subjectId)
            1 -> ActivityReportFragment.newInstance(subjectId)
            2 -> SevenDaysForecastReportFragment.newInstance(subjectId)
            else -> PhasesReportFragment.newInstance(subjectId)
        }
    }
}
