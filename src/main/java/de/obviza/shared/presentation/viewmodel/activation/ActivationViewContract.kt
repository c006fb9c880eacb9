/*
 * Declares the data contract for a screen that lists a subject's units and cards and lets the user
 * select, search and filter them. Intent values describe what is sent in: user clicks and input,
 * plus steps named Internal. State holds everything the screen shows as one immutable snapshot.
 * Action carries one-time events: messages, navigation with a bundle, keyboard commands and a
 * scroll reset.
 */
package de.obviza.shared.presentation.viewmodel.activation

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.ActivationUnitModel
import de.obviza.shared.domain.model.activation.bundle.ActivationFilterOptionsComponentDataBundle
import de.obviza.shared.domain.model.activation.bundle.ActivationRecommendationComponentDataBundle
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.res.TextRes

object ActivationViewContract {

    /**
     * A State built with its defaults has loading set to true, an empty list, no header, filters
     * or bundles, and isNewDataFetch set to true. Because this is a data class, updates are made
     * with copy, which keeps every field that is not named. Nothing here ties hasSelection or
     * selectedCardsText to the selection state held in data, or ties isFilterSelected to filters,
     * so whoever builds a State must keep them consistent.
     */
    data class State(
        override val loading: Boolean = true,
        val subjectId: String = emptyString(),
        val mode: ActivationMode = ActivationMode.REGULAR,
        val searchQuery: String = emptyString(),
        val header: SubjectCompactInfoModel? = null,
        val data: List<ActivationUnitModel> = emptyList(),
        val selectedCardsText: TextRes = TextRes.empty,
        val hasSelection: Boolean = false,
        val isNewDataFetch: Boolean = true,
        val isFiltrationEnabled: Boolean = false,
        val filters: SubjectContentFiltersModel? = null,
        val isFilterSelected: Boolean = false,
        val activationRecommendationDialogBundle: ActivationRecommendationComponentDataBundle? = null,
        val filterOptionsBundle: ActivationFilterOptionsComponentDataBundle? = null,
    ) : BaseState

    /**
     * Because Action is sealed, a when over it can cover every case without an else branch.
     */
    sealed class Action : BaseAction {
        /**
         * The subtypes that carry a payload are plain classes, so they compare by identity. Two
         * ShowMessage values holding the same message are not equal.
         */
        class ShowMessage(val message: MessageInfo) : Action()
        class NavigateToSummary(val bundle: SummaryDataBundle) : Action()
        class NavigateToSelectUnit(val bundle: InputSelectUnitDataBundle) : Action()
        /**
         * As data objects, these singletons get value equality and a readable toString.
         */
        data object NavigateBack : Action()
        data object ShowKeyboard : Action()
        data object HideKeyboard : Action()
        data object ResetScrollToTop: Action()
    }

    /**
     * Because Intent is sealed, any new subtype must be handled by every exhaustive when over it.
     */
    sealed class Intent : BaseIntent {
        class LoadAllData(val subjectId: String, val mode: ActivationMode) : Intent()
        /**
         * InitSession carries the same pair of values as LoadAllData, but its field is named
         * activationMode rather than mode.
         */
        class InitSession(val subjectId: String, val activationMode: ActivationMode) : Intent()
        class InternalLoadListData(val subjectId: String, val mode: ActivationMode) : Intent()
        class InternalLoadFiltersData(val subjectId: String, val mode: ActivationMode) : Intent()
        class InternalSetInputData(val subjectId: String, val mode: ActivationMode) : Intent()
        class InternalCollectSubjectHeaderData(val subjectId: String) : Intent()
        /**
         * These two data objects carry no subjectId.
         */
        data object InternalCollectListData : Intent()
        data object InternalCollectFiltersData : Intent()

        class SearchQueryUpdate(val query: String) : Intent()
        class InvertCardSelectionState(val card: ActivationCardModel) : Intent()
        class InvertUnitGroupState(val unit: ActivationUnitModel) : Intent()
        class InvertUnitSelectionState(val unit: ActivationUnitModel) : Intent()
        /**
         * Only the phase filter toggle carries the filter it acts on. The other filter toggles
         * below are payload-free objects.
         */
        class ClickInvertPhaseFilterOption(val phaseFilter: SubjectContentPhaseFilterModel) : Intent()

        data object ClickNewSearch : Intent()
        data object ClickSelectCards : Intent()
        data object ClickAddOwnCards : Intent()
        data object ClickInvertImportantCardsFilterOption : Intent()
        data object ClickInvertDifficultCardFilterOption : Intent()
        data object ClickInvertLearnedTodayCardsFilterOption : Intent()
        data object ClickOpenPhaseFiltersOption : Intent()
        data object ClickClosePhaseFiltersOption : Intent()
        data object ClickShowFilteredCardsOption : Intent()
        data object ClickResetFiltersOption : Intent()
        data object ClickOpenFilterOptions : Intent()
        data object CloseFilterOptions : Intent()
        data object InternalGetUpdatedFilteredCardsCountData : Intent()

        /**
         * One intent exists for each choice in the recommendation dialog: all cards, the first
         * cards with a limit, or dismiss.
         */
        data object ClickAllCardsActivationRecommendationDialog : Intent()
        data object ClickFirstWithLimitActivationRecommendationDialog : Intent()
        data object ClickDismissActivationRecommendationDialog : Intent()

        data object ClickHideKeyboard : Intent()
        data object ClickBack : Intent()
    }
}
