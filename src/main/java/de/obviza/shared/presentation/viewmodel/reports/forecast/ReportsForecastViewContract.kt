/*
 * Defines the immutable State and the Intent types of a forecast report screen. State holds the
 * subject, owner and user identifiers, loading, refreshing and connectivity flags, the daily card
 * limit info and the list of day predictions. It starts with loading true and empty data.
 */
package de.obviza.shared.presentation.viewmodel.reports.forecast

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel

object ReportsForecastViewContract {
    // MVVM - State
    // ============================================================================================
    data class State(
        override val loading: Boolean = true,
        val subjectId: String = emptyString(),
        val subjectOwnerId: String? = null,
        val userId: String = emptyString(),
        val noConnection: Boolean = false,
        val refreshing: Boolean = false,
        val dailyCardsLimitInfoUi: DailyCardLimitInfoModel? = null,
        val data: List<ReportsForecastDayPredictionModel> = emptyList()
    ) : BaseState

    // MVVM - Intent
    // ============================================================================================
    sealed class Intent : BaseIntent {
        /**
         * Carries the same three identifiers that State stores. The owner id may be null, matching
         * State.subjectOwnerId.
         */
        data class LoadAllData(val subjectId: String, val subjectOwnerId: String?, val userId: String): Intent()

        data object RetryLoadListData : Intent()
        /**
         * Kept separate from RetryLoadListData, which fits State having its own refreshing flag
         * apart from loading.
         */
        data object RefreshListData : Intent()

        data class UpdateDailyCardsLimit(val value: Float) : Intent()

        data object InternalLoadListData : Intent()
        data object InternalCollectListData : Intent()
        /**
         * A plain class rather than a data class, so two instances with equal identifiers are not
         * equal and have no generated toString.
         */
        class InternalInputData(
            val subjectId: String,
            val subjectOwnerId: String?,
            val userId: String
        ) : Intent()
        data object InternalLoadDailyCardsLimitInfo : Intent()

    }

    // MVVM - Action
    // ============================================================================================
    sealed class Action : BaseAction
}
