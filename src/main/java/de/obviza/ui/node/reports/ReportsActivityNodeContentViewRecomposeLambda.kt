/*
 * Stores every argument of a ContentView call so the node can run contentViewRecompose with them
 * later. As a Function2 over a nullable Composer and an Int, it takes the composer and changed
 * value at call time and returns whatever contentViewRecompose returns.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.Composer
import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel
import de.obviza.shared.domain.res.TextRes

// Runs ContentView again with the captured arguments when its scope recomposes.
class ReportsActivityNodeContentViewRecomposeLambda (
    private val node: ReportsActivityNode,
    private val loading: Boolean,
    private val refreshing: Boolean,
    private val hasPremiumAccount: Boolean,
    private val showInfo: Boolean,
    private val selectedIndex: Int,
    private val infoTitle: TextRes,
    private val infoMessage: TextRes,
    private val daysData: List<ReportsActivityDayInfoModel>,
    private val dailyCardsLimitInfo: DailyCardLimitInfoModel,
    private val onCardsLimitChanged: (lastDateLimit: Float) -> Unit,
    private val onInfoClick: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onItemClick: (index: Int) -> Unit,
    private val flags: Int,
    private val defaultFlags: Int
) : Function2<Composer?, Int?, Any?>{
    /**
     * The composer and changed value come from the caller on each run, while flags and
     * defaultFlags stay as captured. All of them are passed after the callbacks, in the positional
     * order that contentViewRecompose takes.
     */
    override operator fun invoke(composer: Composer?, changed: Int?): Any? {
        return node.contentViewRecompose(loading,
            refreshing,
            hasPremiumAccount,
            showInfo,
            selectedIndex,
            infoTitle,
            infoMessage,
            daysData,
            dailyCardsLimitInfo,
            onCardsLimitChanged,
            onInfoClick,
            onRefresh,
            onItemClick, flags, defaultFlags, composer, changed)
    }
}
