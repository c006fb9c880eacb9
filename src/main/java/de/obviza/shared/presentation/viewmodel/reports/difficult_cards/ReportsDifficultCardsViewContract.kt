/*
 * Defines the messages of the difficult-cards report screen: intents sent to its view model, the
 * immutable state that view model replaces by copying, and an action type with no subtypes.
 * LoadAllData fans out into the Internal intents, and State starts out loading, with empty
 * identifiers and an empty list.
 */
package de.obviza.shared.presentation.viewmodel.reports.difficult_cards

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.reports.difficult_cards.ReportsDifficultCardModel

object ReportsDifficultCardsViewContract {

    // Intents
    sealed class Intent : BaseIntent {
        /**
         * Entry point from the view. The three identifiers are copied into State and then read by
         * every list load.
         */
        class LoadAllData(
            val subjectId: String,
            val subjectOwnerId: String?,
            val userId: String
        ) : Intent()

        class InternalSetInputData(
            val subjectId: String,
            val subjectOwnerId: String?,
            val userId: String
        ) : Intent()
        /**
         * Clears the error flag and reloads without using the cache.
         */
        data object RetryLoadListData: Intent()
        data object RefreshListData: Intent()
        data object InternalCollectListData: Intent()   // Collect data from list data store
        data object InternalLoadListData: Intent()       // Load list data

    }

    // View States
    data class State(
        override val loading: Boolean = true,
        val subjectId: String = emptyString(),
        val subjectOwnerId: String? = null,
        val userId: String = emptyString(),
        val noConnection: Boolean = false,
        val refreshing: Boolean = false,
        val data: List<ReportsDifficultCardModel> = emptyList(),
        ) : BaseState

    // Actions
    sealed class Action : BaseAction
}
