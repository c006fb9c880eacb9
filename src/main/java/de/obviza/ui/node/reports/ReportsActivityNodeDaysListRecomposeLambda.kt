/*
 * Stores every argument of a DaysList call so the node can run daysListRecompose with them later.
 * Unlike the ContentView counterpart, it captures a single flags value rather than two, and the
 * Modifier is passed first.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel

// Runs DaysList again with the captured arguments when its scope recomposes.
class ReportsActivityNodeDaysListRecomposeLambda (
    private val node: ReportsActivityNode,
    private val modifier: Modifier,
    private val daysData: List<ReportsActivityDayInfoModel>,
    private val selectedIndex: Int,
    private val loading: Boolean,
    private val refreshing: Boolean,
    private val contentPadding: PaddingValues,
    private val onItemClick: (index: Int) -> Unit,
    private val onRefresh: () -> Unit,
    private val flags: Int
) : Function2<Composer?, Int?, Any?>{
    /**
     * The composer and changed value supplied on each run are appended after flags, and the result
     * of daysListRecompose is returned unchanged.
     */
    override operator fun invoke(composer: Composer?, changed: Int?): Any? {
        return node.daysListRecompose(modifier,
            daysData,
            selectedIndex,
            loading,
            refreshing,
            contentPadding,
            onItemClick,
            onRefresh,
            flags, composer, changed)
    }
}
