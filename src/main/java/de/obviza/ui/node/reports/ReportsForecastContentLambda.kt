/*
 * Stores every argument of the node's renderContent call, so the same call can be made again later
 * as a function of a Composer and an int. Each invoke passes the stored state and callbacks to
 * renderContent unchanged, along with the composer and int it receives.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel

class ReportsForecastContentLambda(
    private val node: ReportsForecastNode,
    private val loading: Boolean,
    private val hasPremiumAccount: Boolean,
    private val refreshing: Boolean,
    private val showCards: Boolean,
    private val days: List<ReportsForecastDayPredictionModel>,
    private val dailyCardsLimitInfo: DailyCardLimitInfoModel,
    private val onRefresh: () -> Unit,
    private val onRetry: () -> Unit,
    private val onCardsLimitChanged: (Float) -> Unit,
    private val changed: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * The changed value is fixed when the object is built, while p2 is supplied on each call. Both
     * ints reach renderContent as separate arguments.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        node.renderContent(
            loading = loading,
            hasPremiumAccount = hasPremiumAccount,
            refreshing = refreshing,
            showCards = showCards,
            days = days,
            dailyCardsLimitInfo = dailyCardsLimitInfo,
            onRefresh = onRefresh,
            onRetry = onRetry,
            onCardsLimitChanged = onCardsLimitChanged,
            changed = changed,
            composer = p1,
            changed1 = p2
        )
    }
}
