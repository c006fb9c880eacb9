/*
 * Describes one screen's data as an immutable State and the Intent messages that may change it,
 * grouped in a single object. State and Intent implement shared base types, so generic
 * presentation code can handle them.
 */
package de.obviza.shared.presentation.viewmodel.reports.activity

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel

object ReportsActivityViewContract {

    /**
     * Defaults describe the first frame: loading is true, the ids are empty strings, the owner id
     * and limit info are null, and data is an empty list with selectedIndex 0.
     */
    data class State(
        override val loading: Boolean = true,
        val subjectId: String = emptyString(),
        val subjectOwnerId: String? = null,
        val userId: String = emptyString(),
        val noConnection: Boolean = false,
        val refreshing: Boolean = false,
        val dailyCardsLimitInfoUi: DailyCardLimitInfoModel? = null,
        val selectedIndex: Int = 0,
        val data: List<ReportsActivityDayInfoModel> = emptyList()
    ) : BaseState

    sealed class Intent : BaseIntent {
        /**
         * This is a plain class, unlike LoadAllData, so two instances with equal fields are not
         * equal and have no copy method.
         */
        class InternalInputData(
            val subjectId: String,
            val subjectOwnerId: String?,
            val userId: String
        ) : Intent()

        data class LoadAllData(
            val subjectId: String,
            val subjectOwnerId: String?,
            val userId: String
        ) : Intent()

        data object InternalLoadListData : Intent()
        data object RetryLoadListData : Intent()

        data class UpdateDailyCardsLimit(val value: Float) : Intent()
        data object InternalLoadDailyCardsLimitInfo : Intent()

        data class ClickDayItem(val index: Int) : Intent()
        data object RefreshListData : Intent()
    }

    sealed class Action : BaseAction {
    }
}
