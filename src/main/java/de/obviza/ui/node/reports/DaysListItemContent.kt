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
     * index is the item index and must be within items. Each row shows dayName and
     * recommendedDueCards in Regular16.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        node.ListItem(headerText = item.dayName, dueText = item.recommendedDueCards, textFont = Font.Regular16)
    }
}
