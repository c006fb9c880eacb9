/*
 * Defines the screen contract for the library view as three nested types: an immutable State
 * snapshot, a sealed set of Intent inputs and a sealed set of Action outputs. Every State field
 * has a default, so State() yields a loading snapshot with an empty subject id and query and every
 * nullable model and component bundle unset. Intents cover startup loading, internal collection
 * steps, search, filter options, selection of units and cards, and the edit dialogs with their
 * dismiss, cancel and confirm variants. Actions describe keyboard, message, navigation and scroll
 * effects, several of them carrying input bundles.
 */
package de.obviza.shared.presentation.viewmodel.library

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.shared.domain.model.library.LibrarySearchResultModel
import de.obviza.shared.domain.model.library.LibraryUnitModel
import de.obviza.shared.domain.model.library.bundle.LibraryContinueCardsComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryDeleteCardsComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryEditCardsComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryFilterOptionsComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryMoveToLongTermMemoryComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryMoveToPhaseZeroComponentDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryPauseCardsComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel

/**
 * Groups the contract types under one object so they are referenced as LibraryViewContract.State,
 * Intent and Action; the object holds no state of its own.
 */
object LibraryViewContract {

    /**
     * As a data class, State compares by value over all fields and is changed through copy(),
     * which leaves unnamed fields as they were; loading starts as true, and subjectId and
     * searchQuery start from emptyString().
     */
    data class State(
        override val loading: Boolean = true,
        val subjectId: String = emptyString(),
        val searchQuery: String = emptyString(),
        val header: SubjectCompactInfoModel? = null,
        val filters: SubjectContentFiltersModel? = null,
        val data: LibrarySearchResultModel? = null,
        val filterOptionsBundle: LibraryFilterOptionsComponentDataBundle? = null,
        val editCardsOptionsBundle: LibraryEditCardsComponentDataBundle? = null,
        val deleteCardsDialogBundle: LibraryDeleteCardsComponentDataBundle? = null,
        val pauseLearningDialogBundle: LibraryPauseCardsComponentDataBundle? = null,
        val continueLearningDialogBundle: LibraryContinueCardsComponentDataBundle? = null,
        val moveToLongTermMemoryDialogBundle: LibraryMoveToLongTermMemoryComponentDataBundle? = null,
        val moveToPhaseZeroDialogBundle: LibraryMoveToPhaseZeroComponentDataBundle? = null,
        val blockingLoadingDialogBundle: BlockingLoadingComponentBundle? = null,
    ) : BaseState

    /**
     * Sealed, so a when over Intent can be exhaustive without an else branch, and adding a subtype
     * breaks every exhaustive when until it handles the new case.
     */
    sealed class Intent : BaseIntent {
        /**
         * LoadAllData, Init and InternalSetInputData are plain classes, so two instances with the
         * same subjectId are not equal and get no generated toString showing it, unlike the data
         * classes below.
         */
        class LoadAllData(val subjectId: String) : Intent()
        class Init(val subjectId: String) : Intent()
        class InternalSetInputData(val subjectId: String) : Intent()

        data class InternalCollectSubjectHeaderData(val subjectId: String) : Intent()
        data class InternalLoadFiltersData(val subjectId: String) : Intent()
        data class InternalLoadListData(val subjectId: String) : Intent()

        /**
         * Marked internal, these objects are visible only inside the module that compiles this
         * file, while the other intents keep the default public visibility.
         */
        internal data object InternalCollectFiltersData : Intent()
        internal data object InternalCollectListData : Intent()
        internal data object InternalCollectCardOperationUpdate : Intent()
        internal data object InternalGetUpdatedFilteredCardsCountData : Intent()

        data object ClickHideKeyboard : Intent()
        data object ClickNewSearch : Intent()
        data object ClickBack : Intent()

        data class UpdateSearchQuery(val searchQuery: String) : Intent()

        data object ClickOpenFilterOptions : Intent()
        data object CloseFilterOptions : Intent()
        data object ClickOpenPhaseFiltersOption : Intent()
        data object ClickClosePhaseFiltersOption : Intent()
        data object ClickChangeSubjectAndUnitOption : Intent()
        data object ClickInvertImportantCardsFilterOption : Intent()
        data object ClickInvertLearnedTodayCardsFilterOption : Intent()
        data object ClickInvertDifficultCardFilterOption : Intent()
        data object ClickShowFilteredCardsOption : Intent()
        data object ClickResetFiltersOption : Intent()
        /**
         * The only filter intent that is a data class with a payload, so two intents wrapping
         * equal phase filter models are equal.
         */
        data class ClickInvertPhaseFilterOption(val phaseFilter: SubjectContentPhaseFilterModel) : Intent()
        class ClickChangeLearningDirectionOption(val learningDirection: LearningDirection) : Intent()
        class ChangeSelectedCardsUnit(val bundle: InputSelectUnitResultDataBundle) : Intent()

        class ClickInvertUnitGroupState(val unit: LibraryUnitModel) : Intent()
        class ClickInvertUnitSelectionState(val unit: LibraryUnitModel) : Intent()
        class ClickInvertCardSelectionState(val card: LibraryCardModel) : Intent()
        data class ClickCardItem(val card: LibraryCardModel) : Intent()
        data object ClickInvertAllSelectionState : Intent()

        data object ClickEditCards : Intent()
        data object CloseCardsEditOptions : Intent()
        data object ClickDeleteCardsOption : Intent()
        data object ClickPauseLearningOption : Intent()
        data object ClickContinueLearningOption : Intent()
        data object ClickMoveToLongTermMemoryOption : Intent()
        data object ClickMoveCardsToPhaseZeroOption : Intent()
        /**
         * Each of the five dialogs has its own Dismiss, Cancel and Confirm intent as separate
         * objects, so a handler can treat dismissal, cancellation and confirmation differently.
         */
        data object ClickDismissDeleteCardsDialog : Intent()
        data object ClickCancelDeleteCardsDialog : Intent()
        data object ClickConfirmDeleteCardsDialog : Intent()
        data object ClickDismissPauseLearningDialog : Intent()
        data object ClickCancelPauseLearningDialog : Intent()
        data object ClickConfirmPauseLearningDialog : Intent()
        data object ClickDismissContinueLearningDialog : Intent()
        data object ClickCancelContinueLearningDialog : Intent()
        data object ClickConfirmContinueLearningDialog : Intent()
        data object ClickDismissMoveToLongTermMemoryDialog : Intent()
        data object ClickCancelMoveToLongTermMemoryDialog : Intent()
        data object ClickConfirmMoveToLongTermMemoryDialog : Intent()
        data object ClickDismissMoveToPhaseZeroDialog : Intent()
        data object ClickCancelMoveToPhaseZeroDialog : Intent()
        data object ClickConfirmMoveToPhaseZeroDialog : Intent()
        data object ClickAddNewCards : Intent()
    }

    /**
     * Sealed like Intent; ShowKeyboard, HideKeyboard, ResetScrollToTop and NavigateBack are data
     * objects without payload, while the rest are plain classes carrying a message or an input
     * bundle.
     */
    sealed class Action : BaseAction {
        data object ShowKeyboard : Action()
        data object HideKeyboard : Action()

        /**
         * As a plain class, every ShowMessage instance is distinct under equality even when it
         * wraps an equal MessageInfo.
         */
        class ShowMessage(val message: MessageInfo) : Action()

        class NavigateToSelectSubject(val bundle: InputSelectSubjectDataBundle) : Action()
        /**
         * NavigateToSelectUnit and NavigateToSelectUnitWithResult take the same bundle type and
         * differ only by class, so a handler must match on the class to tell them apart.
         */
        class NavigateToSelectUnit(val bundle: InputSelectUnitDataBundle) : Action()
        class NavigateToSelectUnitWithResult(val bundle: InputSelectUnitDataBundle) : Action()
        class NavigateToCard(val bundle: InputCardSummaryDataBundle) : Action()

        data object ResetScrollToTop : Action()
        data object NavigateBack : Action()
    }
}
