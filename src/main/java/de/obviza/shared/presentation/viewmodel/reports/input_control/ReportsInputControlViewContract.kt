/*
 * Declares the message types for the input-control report: intents sent in, one immutable state,
 * and actions sent out. All three sealed or data types implement the shared base interfaces, so
 * each part can be matched exhaustively with a `when` expression.
 */
package de.obviza.shared.presentation.viewmodel.reports.input_control

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle

/**
 * Contract which holds all [Intent], [State] and [Action] combinations
 */
object ReportsInputControlViewContract {

    sealed class Intent : BaseIntent {
        /**
         * The three ids match the `State` fields of the same names, and `subjectOwnerId` is
         * nullable in both.
         */
        class LoadAllData(
            val subjectId: String,
            val subjectOwnerId: String?,
            val userId: String,
        ) : Intent()

        data object RefreshListData : Intent()

        data object RetryLoadListData : Intent()

        /**
         * Carries the same three ids as `LoadAllData`.
         */
        class InternalInputData(
            val subjectId: String,
            val subjectOwnerId: String?,
            val userId: String,
        ) : Intent()

        data object InternalLoadListData : Intent()

        data object InternalCollectListData : Intent()

        data object ClickParentSettings : Intent()
    }

    /**
     * Every field has a default, so `State()` yields the starting value: loading true, empty ids,
     * null owner and no data.
     */
    data class State(
        override val loading: Boolean = true,
        val subjectId: String = emptyString(),
        val subjectOwnerId: String? = null,
        val userId: String = emptyString(),
        val noConnection: Boolean = false,
        val refreshing: Boolean = false,
        val data: ReportsInputControlModel? = null,
    ) : BaseState

    sealed class Action : BaseAction {
        /**
         * `NavigateToParentSettings` is the only action, so every action carries a
         * `ParentSettingsDataBundle`.
         */
        data class NavigateToParentSettings(
            val bundle: ParentSettingsDataBundle,
        ) : Action()
    }

}
