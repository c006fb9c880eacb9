package de.obviza.ui.node.reports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel
import de.obviza.ui.composable.Font

class DaysListItemContent(
    private val items: List<ReportsForecastDayPredictionModel>,
    private val node: ReportsForecastNode
) : (@Composable (LazyItemScope, Int) -> Unit) {
    /**
     * p2 is the item index and must be within items. Each row shows dayName and
     * recommendedDueCards in Regular16.
     */
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        val item = items[p2]
        node.ListItem(headerText = item.dayName, dueText = item.recommendedDueCards, textFont = Font.Regular16)
    }
}
