package de.obviza.ui.node.reports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel
import de.obviza.ui.composable.Font

class DaysListItemContent(
    private val items: List<ReportsForecastDayPredictionModel>,
    private val node: ReportsForecastNode
) : Function4<LazyItemScope, Int, Composer?, Int, Unit> {
    /**
     * p2 is the item index and must be within items. Each row shows dayName and
     * recommendedDueCards in Regular16.
     */
    override fun invoke(p1: LazyItemScope, p2: Int, p3: Composer?, p4: Int) {
        val item = items[p2]
        node.ListItem(date = item.dayName, cards = item.recommendedDueCards, font = Font.Regular16)
    }
}
