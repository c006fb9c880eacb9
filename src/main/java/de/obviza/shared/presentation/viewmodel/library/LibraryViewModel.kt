/*
 * Turns library screen intents into state changes, one-off actions and calls on LibraryDataStore,
 * and feeds flows from the data store and SubjectRepository back into LibraryViewContract.State.
 * LoadAllData stores the subject id, starts a list search and a filter load, then starts four
 * collectors: list data, filters, subject header and card operation updates. Card selection and
 * filter toggles go straight to the data store, and the resulting list and filters come back only
 * through the collected flows. Each edit option first asks the data store for a bundle, which is
 * either a message to show or the state for a confirm dialog, and only the confirm step changes
 * the cards. Searches share one parent job, so a new query cancels the one still running.
 */
package de.obviza.shared.presentation.viewmodel.library

import androidx.lifecycle.viewModelScope
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.library.LibraryDataStore
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.filters.SubjectContentFiltersModel
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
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
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.repository.SubjectRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The view model starts from a default LibraryViewContract.State. libraryDataStore is internal
 * rather than private, so code outside this class in the same module can reach it.
 */
class LibraryViewModel(
    internal val libraryDataStore: LibraryDataStore,
    private val subjectRepository: SubjectRepository,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<LibraryViewContract.State, LibraryViewContract.Intent, LibraryViewContract.Action>(
    LibraryViewContract.State(), dispatcherProvider
) {
    // Parent of the running search; its children are cancelled whenever a new query starts. It is a
    // child of viewModelScope, which ends when the view model's store clears it, not of vmScope,
    // whose children the node cancels each time it leaves the screen.
    private val searchQueryParentJob = Job(viewModelScope.coroutineContext[Job])

    /**
     * Single entry point for both the view and the view model itself. Several branches re-enter
     * obtainIntent, so each Dismiss dialog intent behaves exactly like its Cancel twin, and Init
     * is just LoadAllData.
     */
    override fun obtainIntent(intent: LibraryViewContract.Intent) {
        when (intent) {

            is LibraryViewContract.Intent.ClickBack ->
                clickBack()

            is LibraryViewContract.Intent.ClickCardItem ->
                clickCardItem(intent.card)

            is LibraryViewContract.Intent.ClickOpenFilterOptions ->
                clickOpenFilterOptions()

            is LibraryViewContract.Intent.ClickAddNewCards ->
                clickEnterNewWord()

            is LibraryViewContract.Intent.ClickNewSearch ->
                startNewSearch()

            is LibraryViewContract.Intent.UpdateSearchQuery ->
                searchQuery(intent.searchQuery)

            is LibraryViewContract.Intent.ClickEditCards ->
                clickEditCards()

            is LibraryViewContract.Intent.ClickInvertCardSelectionState ->
                invertCardSelectionState(intent.card)

            is LibraryViewContract.Intent.ClickInvertUnitSelectionState ->
                invertUnitSelectionState(intent.unit)

            is LibraryViewContract.Intent.ClickInvertUnitGroupState ->
                invertUnitGroupState(intent.unit)

            is LibraryViewContract.Intent.ClickInvertAllSelectionState ->
                clickInvertAllSelectionState()

            is LibraryViewContract.Intent.ClickPauseLearningOption ->
                pauseCardsLearning()

            is LibraryViewContract.Intent.ClickContinueLearningOption ->
                resumeCardsLearning()

            is LibraryViewContract.Intent.ClickMoveToLongTermMemoryOption ->
                moveToLongTermMemory()

            is LibraryViewContract.Intent.ClickMoveCardsToPhaseZeroOption ->
                moveCardsToPhaseZero()

            is LibraryViewContract.Intent.ClickDeleteCardsOption ->
                deleteSelectedCards()

            is LibraryViewContract.Intent.ClickChangeSubjectAndUnitOption ->
                changeSubject()

            is LibraryViewContract.Intent.ClickChangeLearningDirectionOption ->
                changeLearningDirection(intent.learningDirection)

            is LibraryViewContract.Intent.CloseCardsEditOptions ->
                closeCardsEditOptions()

            is LibraryViewContract.Intent.CloseFilterOptions ->
                closeFilterOptions()

            is LibraryViewContract.Intent.ClickResetFiltersOption ->
                clickResetFiltersOption()

            is LibraryViewContract.Intent.ClickShowFilteredCardsOption ->
                clickShowFilteredCardsOption()

            is LibraryViewContract.Intent.ChangeSelectedCardsUnit ->
                changeSelectedCardsUnit(intent.bundle)

            is LibraryViewContract.Intent.ClickCancelContinueLearningDialog ->
                cancelContinueLearningDialog()

            is LibraryViewContract.Intent.ClickCancelMoveToPhaseZeroDialog ->
                cancelMoveToPhaseZeroDialog()

            is LibraryViewContract.Intent.ClickCancelMoveToLongTermMemoryDialog ->
                cancelMoveToLongTermMemoryDialog()

            is LibraryViewContract.Intent.ClickCancelPauseLearningDialog ->
                cancelPauseLearningDialog()

            is LibraryViewContract.Intent.ClickCancelDeleteCardsDialog ->
                clickCancelDeleteCardsDialog()

            is LibraryViewContract.Intent.ClickDismissContinueLearningDialog ->
                obtainIntent(LibraryViewContract.Intent.ClickCancelContinueLearningDialog)

            is LibraryViewContract.Intent.ClickDismissMoveToPhaseZeroDialog ->
                obtainIntent(LibraryViewContract.Intent.ClickCancelMoveToPhaseZeroDialog)

            is LibraryViewContract.Intent.ClickDismissMoveToLongTermMemoryDialog ->
                obtainIntent(LibraryViewContract.Intent.ClickCancelMoveToLongTermMemoryDialog)

            is LibraryViewContract.Intent.ClickDismissPauseLearningDialog ->
                obtainIntent(LibraryViewContract.Intent.ClickCancelPauseLearningDialog)

            is LibraryViewContract.Intent.ClickDismissDeleteCardsDialog ->
                obtainIntent(LibraryViewContract.Intent.ClickCancelDeleteCardsDialog)

            is LibraryViewContract.Intent.ClickConfirmContinueLearningDialog ->
                confirmContinueLearningDialog()

            is LibraryViewContract.Intent.ClickConfirmMoveToPhaseZeroDialog ->
                confirmMoveToPhaseZeroDialog()

            is LibraryViewContract.Intent.ClickConfirmMoveToLongTermMemoryDialog ->
                confirmMoveToLongTermMemoryDialog()

            is LibraryViewContract.Intent.ClickConfirmPauseLearningDialog ->
                confirmPauseLearningDialog()

            is LibraryViewContract.Intent.ClickConfirmDeleteCardsDialog ->
                clickConfirmDeleteCardsDialog()

            is LibraryViewContract.Intent.ClickOpenPhaseFiltersOption ->
                clickOpenPhaseFiltersOption()

            is LibraryViewContract.Intent.ClickClosePhaseFiltersOption ->
                clickClosePhaseFiltersOption()

            is LibraryViewContract.Intent.ClickInvertLearnedTodayCardsFilterOption ->
                clickInvertLearnedTodayCardsFilterOption()

            is LibraryViewContract.Intent.ClickInvertImportantCardsFilterOption ->
                clickInvertImportantCardsFilterOption()

            is LibraryViewContract.Intent.ClickInvertDifficultCardFilterOption ->
                clickInvertDifficultCartFilterOption()

            is LibraryViewContract.Intent.ClickInvertPhaseFilterOption ->
                clickInvertPhaseFilterOption(intent.phaseFilter)

            is LibraryViewContract.Intent.ClickHideKeyboard ->
                clickHideKeyboard()

            is LibraryViewContract.Intent.InternalSetInputData ->
                setInputData(intent.subjectId)

            is LibraryViewContract.Intent.InternalLoadFiltersData ->
                loadFiltersData(intent.subjectId)

            is LibraryViewContract.Intent.InternalGetUpdatedFilteredCardsCountData ->
                getFilteredCardsCountData()

            is LibraryViewContract.Intent.InternalLoadListData ->
                searchQuery()

            is LibraryViewContract.Intent.InternalCollectCardOperationUpdate ->
                collectCardOperationUpdate()

            is LibraryViewContract.Intent.InternalCollectFiltersData ->
                collectFiltersData()

            is LibraryViewContract.Intent.InternalCollectListData ->
                collectListData()

            is LibraryViewContract.Intent.InternalCollectSubjectHeaderData ->
                collectSubjectHeaderData(intent.subjectId)

            is LibraryViewContract.Intent.Init -> obtainIntent(LibraryViewContract.Intent.LoadAllData(intent.subjectId))
            is LibraryViewContract.Intent.LoadAllData -> {
                // Order matters inside initialize. InternalSetInputData must write subjectId to
                // state first, because the list load below reads state.subjectId rather than the
                // id carried by its intent.
                initialize {
                    obtainIntent(
                        LibraryViewContract.Intent.InternalSetInputData(
                            intent.subjectId
                        )
                    )

                    // The subjectId on InternalLoadListData is not used by its branch, which
                    // reruns searchQuery with the current state.searchQuery.
                    obtainIntent(
                        LibraryViewContract.Intent.InternalLoadListData(
                            intent.subjectId
                        )
                    )

                    // Filters are loaded by the id from the intent, and the result reaches state
                    // only through the filters flow collected below.
                    obtainIntent(
                        LibraryViewContract.Intent.InternalLoadFiltersData(
                            intent.subjectId
                        )
                    )
                }
                // These collectors sit outside the initialize block: the node cancels them
                // (onCleared) when it leaves the screen, and its next LoadAllData starts them again.
                obtainIntent(LibraryViewContract.Intent.InternalCollectListData)
                obtainIntent(LibraryViewContract.Intent.InternalCollectFiltersData)
                obtainIntent(
                    LibraryViewContract.Intent.InternalCollectSubjectHeaderData(intent.subjectId)
                )
                // Every emission seen by this collector reruns the current search. This is the
                // only place in this class that reloads the list after the confirm dialogs change
                // cards.
                obtainIntent(LibraryViewContract.Intent.InternalCollectCardOperationUpdate)
            }
        }
    }

    /**
     * Restarts the current search on each cards operation update. The emitted value itself is
     * ignored, and the collection runs until vmScope is cancelled.
     */
    private fun collectCardOperationUpdate() {
        vmScope.launch(dispatcherProvider.io) {
            libraryDataStore.getCardsOperationUpdateFlow().collect {
                searchQuery()
            }
        }
    }

    /**
     * Refreshes only the filtered card count of an open filter panel. Nothing happens before
     * filters have arrived, and a failed result is ignored. If the panel is closed,
     * filterOptionsBundle stays null, so the fetched count is dropped.
     */
    private fun getFilteredCardsCountData() = vmScope.launch(dispatcherProvider.io) {
        state.filters?.let { filters ->
            libraryDataStore.getFilterOptionsDataBundle(
                state.subjectId,
                state.searchQuery,
                filters
            ).onSuccess { filterOptionsDataBundle: LibraryFilterOptionsComponentDataBundle ->
                updateState {
                    // Only filteredCardsCount is copied, so the panel's other fields, such as the
                    // phase filters section flag, keep the values the user set.
                    copy(
                        filterOptionsBundle = filterOptionsBundle?.copy(
                            filteredCardsCount = filterOptionsDataBundle.filteredCardsCount
                        )
                    )
                }
            }
        }
    }

    private fun clickHideKeyboard() = vmScope.launch {
        emitAction(LibraryViewContract.Action.HideKeyboard)
    }

    /**
     * Commits the temporary filter changes. On success the panel closes and the list is searched
     * again with the current query; on failure the panel stays open unchanged.
     */
    private fun clickShowFilteredCardsOption() = vmScope.launch(dispatcherProvider.default) {
        libraryDataStore.applyFilters().onSuccess {
            updateState { copy(filterOptionsBundle = null) }
            searchQuery()
        }
    }

    /**
     * Same flow as applying filters, but the data store resets them instead. The panel closes and
     * the search reruns only if the reset succeeds.
     */
    private fun clickResetFiltersOption() = vmScope.launch(dispatcherProvider.default) {
        libraryDataStore.resetFilters().onSuccess {
            updateState { copy(filterOptionsBundle = null) }
            searchQuery()
        }
    }

    /**
     * The filter toggles change only the data store's filters, and no count or list update happens
     * here. If the data store then emits on getFiltersDataFlow, collectFiltersData refreshes the
     * count.
     */
    private fun clickInvertDifficultCartFilterOption() = vmScope.launch(dispatcherProvider.default) {
        libraryDataStore.invertIncludeDifficultCards()
    }

    private fun clickInvertLearnedTodayCardsFilterOption() = vmScope.launch(dispatcherProvider.default) {
        libraryDataStore.invertIncludeLearnedTodayCards()
    }

    private fun clickInvertImportantCardsFilterOption() = vmScope.launch(dispatcherProvider.default) {
        libraryDataStore.invertIncludeImportantCards()
    }

    /**
     * Toggles one phase entry in the same way as the include toggles above.
     */
    private fun clickInvertPhaseFilterOption(phaseFilter: SubjectContentPhaseFilterModel) = vmScope.launch(dispatcherProvider.default) {
        libraryDataStore.invertPhaseFilterSelection(phaseFilter)
    }

    /**
     * Starts the data store's filter load for the subject. Its return value is not used here.
     */
    private fun loadFiltersData(subjectId: String) = vmScope.launch(dispatcherProvider.io) {
        libraryDataStore.loadFiltersData(subjectId)
    }

    /**
     * Keeps state.filters in step with the data store. After each new value it asks for a fresh
     * filtered card count, which is shown only while the filter panel is open.
     */
    private fun collectFiltersData() = vmScope.launch(dispatcherProvider.io) {
        libraryDataStore.getFiltersDataFlow().collect { filters: SubjectContentFiltersModel ->
            updateState { copy(filters = filters) }
            obtainIntent(LibraryViewContract.Intent.InternalGetUpdatedFilteredCardsCountData)
        }
    }

    // The first parameter of the filter options bundle toggles the phase filters section
    private fun clickClosePhaseFiltersOption() = vmScope.launch(dispatcherProvider.default) {
        // Both closing and opening leave a null bundle null, so neither can open the filter panel
        // on its own.
        updateState { copy(filterOptionsBundle = filterOptionsBundle?.copy(false)) }
    }

    private fun clickOpenPhaseFiltersOption() = vmScope.launch {
        updateState { copy(filterOptionsBundle = filterOptionsBundle?.copy(true)) }
    }

    /**
     * The edit options sheet is closed before the move starts. state.subjectId is passed together
     * with the subject and unit chosen in the incoming bundle.
     */
    private fun changeSelectedCardsUnit(bundle: InputSelectUnitResultDataBundle) = vmScope.launch(dispatcherProvider.default) {
        updateState { copy(editCardsOptionsBundle = null) }

        libraryDataStore.setSelectedCardsUnit(
            state.subjectId,
            bundle.subjectId,
            bundle.unitId
        )
    }

    /**
     * Every confirm handler follows one order: close both the edit options sheet and the dialog,
     * then run the change on the selected cards. The result is not checked, and no search is
     * started here.
     */
    private fun confirmMoveToPhaseZeroDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(editCardsOptionsBundle = null, moveToPhaseZeroDialogBundle = null) }
        libraryDataStore.moveSelectedCardsToPhaseZero()
    }

    /**
     * Same order as the phase zero confirm, but on the default dispatcher instead of io.
     */
    private fun confirmMoveToLongTermMemoryDialog() = vmScope.launch(dispatcherProvider.default) {
        updateState { copy(editCardsOptionsBundle = null, moveToLongTermMemoryDialogBundle = null) }
        libraryDataStore.moveSelectedCardsToLongTermMemory()
    }

    private fun confirmPauseLearningDialog() = vmScope.launch(dispatcherProvider.default) {
        updateState { copy(editCardsOptionsBundle = null, pauseLearningDialogBundle = null) }
        libraryDataStore.deactivateSelectedCards()
    }

    private fun confirmContinueLearningDialog() = vmScope.launch(dispatcherProvider.default) {
        updateState { copy(editCardsOptionsBundle = null, continueLearningDialogBundle = null) }
        libraryDataStore.reactivateSelectedCards()
    }

    /**
     * Cancelling clears only the dialog. The edit options sheet under it stays open, so another
     * option can be chosen.
     */
    private fun cancelContinueLearningDialog() = vmScope.launch {
        updateState { copy(continueLearningDialogBundle = null) }
    }

    private fun cancelMoveToPhaseZeroDialog() = vmScope.launch {
        updateState { copy(moveToPhaseZeroDialogBundle = null) }
    }

    private fun cancelMoveToLongTermMemoryDialog() = vmScope.launch {
        updateState { copy(moveToLongTermMemoryDialogBundle = null) }
    }

    private fun cancelPauseLearningDialog() = vmScope.launch {
        updateState { copy(pauseLearningDialogBundle = null) }
    }

    /**
     * Edit options first ask the data store what to show. A MessageInfoDataBundle becomes a
     * message, and the matching bundle opens the pause dialog. Any other type or a failed result
     * does nothing.
     */
    private fun pauseCardsLearning() = vmScope.launch {
        libraryDataStore.getPauseLearnCardsDataBundle().onSuccess {
            if (it is MessageInfoDataBundle) {
                emitAction(LibraryViewContract.Action.ShowMessage(it.message))
            } else if (it is LibraryPauseCardsComponentDataBundle) {
                updateState { copy(pauseLearningDialogBundle = it) }
            }
        }
    }

    /**
     * Same pattern as pausing, but it opens the continue learning dialog.
     */
    private fun resumeCardsLearning() = vmScope.launch {
        libraryDataStore.getContinueLearnCardsDataBundle().onSuccess {
            if (it is MessageInfoDataBundle) {
                emitAction(LibraryViewContract.Action.ShowMessage(it.message))
            } else if (it is LibraryContinueCardsComponentDataBundle) {
                updateState { copy(continueLearningDialogBundle = it) }
            }
        }
    }

    /**
     * Deletion needs the subject id, which is read from state when the coroutine runs, after the
     * dialog and sheet have been cleared.
     */
    private fun clickConfirmDeleteCardsDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(editCardsOptionsBundle = null, deleteCardsDialogBundle = null) }
        libraryDataStore.deleteSelectedCards(state.subjectId)
    }

    private fun clickCancelDeleteCardsDialog() = vmScope.launch {
        updateState { copy(deleteCardsDialogBundle = null) }
    }

    /**
     * Changes the direction at once without a confirm dialog, closing the edit options sheet
     * first.
     */
    private fun changeLearningDirection(learningDirection: LearningDirection) = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(editCardsOptionsBundle = null) }
        libraryDataStore.changeSelectedCardsLearningDirection(state.subjectId, learningDirection)
    }

    /**
     * Opens the delete confirmation or shows the data store's message, as the other edit options
     * do.
     */
    private fun deleteSelectedCards() = vmScope.launch {
        libraryDataStore.getDeleteSelectedCardsDataBundle().onSuccess {
            if (it is MessageInfoDataBundle) {
                emitAction(LibraryViewContract.Action.ShowMessage(it.message))
            } else if (it is LibraryDeleteCardsComponentDataBundle) {
                updateState { copy(deleteCardsDialogBundle = it) }
            }
        }
    }

    /**
     * Unlike the other options, this one navigates. On a select-subject bundle it closes the edit
     * options sheet and hands the bundle to the select-subject screen.
     */
    private fun changeSubject() = vmScope.launch {
        libraryDataStore.getChangeSubjectDataBundle().onSuccess {
            if (it is MessageInfoDataBundle) {
                emitAction(LibraryViewContract.Action.ShowMessage(it.message))
            } else if (it is InputSelectSubjectDataBundle) {
                updateState { copy(editCardsOptionsBundle = null) }
                emitAction(LibraryViewContract.Action.NavigateToSelectSubject(it))
            }
        }
    }

    /**
     * Same pattern as pausing, but fetched on the io dispatcher.
     */
    private fun moveToLongTermMemory() = vmScope.launch(dispatcherProvider.io) {
        libraryDataStore.getMoveToLongTermMemoryDataBundle().onSuccess {
            if (it is MessageInfoDataBundle) {
                emitAction(LibraryViewContract.Action.ShowMessage(it.message))
            } else if (it is LibraryMoveToLongTermMemoryComponentDataBundle) {
                updateState { copy(moveToLongTermMemoryDialogBundle = it) }
            }
        }
    }

    private fun moveCardsToPhaseZero() = vmScope.launch(dispatcherProvider.io) {
        libraryDataStore.getMoveToPhaseZeroDataBundle().onSuccess {
            if (it is MessageInfoDataBundle) {
                emitAction(LibraryViewContract.Action.ShowMessage(it.message))
            } else if (it is LibraryMoveToPhaseZeroComponentDataBundle) {
                updateState { copy(moveToPhaseZeroDialogBundle = it) }
            }
        }
    }

    /**
     * Closing the panel discards filter changes that were not applied. The early return skips the
     * data store call when no panel is open, and if the discard fails the panel stays open.
     */
    private fun closeFilterOptions() = vmScope.launch(dispatcherProvider.default) {
        if (state.filterOptionsBundle == null) return@launch
        libraryDataStore.resetTempFiltersChanges().onSuccess {
            updateState { copy(filterOptionsBundle = null) }
        }
    }

    private fun closeCardsEditOptions() = vmScope.launch {
        updateState { copy(editCardsOptionsBundle = null) }
    }

    /**
     * Unwraps the result by hand, and getOrThrow cannot throw here because isSuccess was checked
     * first. An edit bundle hides the keyboard before the sheet opens, a message bundle is shown
     * instead, and failures are ignored.
     */
    private fun clickEditCards() = vmScope.launch(dispatcherProvider.io) {
        val response = libraryDataStore.getEditCardsDataBundle()
        if (response.isSuccess) {
            val data = response.getOrThrow()
            if (data is LibraryEditCardsComponentDataBundle) {
                emitAction(LibraryViewContract.Action.HideKeyboard)
                updateState { copy(editCardsOptionsBundle = data) }
            } else if (data is MessageInfoDataBundle) {
                emitAction(LibraryViewContract.Action.ShowMessage(data.message))
            }
        }
    }

    /**
     * Like the filter toggles, selection changes only go to the data store. Any visible change has
     * to come through getLibraryDataFlow, which collectListData collects.
     */
    private fun clickInvertAllSelectionState() = vmScope.launch(dispatcherProvider.default) {
        libraryDataStore.invertAllSelectionState()
    }

    private fun invertUnitSelectionState(unit: LibraryUnitModel) = vmScope.launch(dispatcherProvider.default) {
        libraryDataStore.invertUnitSelectionState(unit)
    }

    private fun invertUnitGroupState(unit: LibraryUnitModel) = vmScope.launch(dispatcherProvider.default) {
        libraryDataStore.invertUnitGroupState(unit)
    }

    private fun invertCardSelectionState(card: LibraryCardModel) = vmScope.launch(dispatcherProvider.default) {
        libraryDataStore.invertCardSelectionState(card)
    }

    /**
     * Updates state directly instead of launching a coroutine. This way, in LoadAllData the
     * subject id is written before InternalLoadListData reads it.
     */
    private fun setInputData(subjectId: String) = updateState {
        copy(subjectId = subjectId)
    }

    /**
     * Fetches the input bundle for the current subject and navigates to unit selection. Nothing
     * happens if the fetch fails.
     */
    private fun clickEnterNewWord() = vmScope.launch {
        libraryDataStore.getInputDataBundle(state.subjectId).onSuccess {
            emitAction(LibraryViewContract.Action.NavigateToSelectUnit(it))
        }
    }

    /**
     * Clears the query, shows the keyboard, then reloads the list. Because InternalLoadListData
     * searches with state.searchQuery, the reload runs with the empty query just set.
     */
    private fun startNewSearch() = vmScope.launch {
        updateState { copy(searchQuery = emptyString()) }
        emitAction(LibraryViewContract.Action.ShowKeyboard)
        obtainIntent(LibraryViewContract.Intent.InternalLoadListData(state.subjectId))
    }

    /**
     * Builds the whole filter options bundle from the current subject, query and filters. If
     * filters have not been collected yet, the panel does not open.
     */
    private fun clickOpenFilterOptions() = vmScope.launch {
        vmScope.launch {
            val filters = state.filters ?: return@launch
            libraryDataStore.getFilterOptionsDataBundle(state.subjectId, state.searchQuery, filters)
                .onSuccess { updateState { copy(filterOptionsBundle = it) } }
        }
    }

    /**
     * Navigates to the card screen with the summary bundle the data store builds for the tapped
     * card. A failure leaves the screen as it is.
     */
    private fun clickCardItem(card: LibraryCardModel) {
        vmScope.launch {
            libraryDataStore.getCardSummaryDataBundle(card).onSuccess {
                emitAction(LibraryViewContract.Action.NavigateToCard(it))
            }
        }
    }

    /**
     * The default argument is read from state at call time, so callers that pass no query rerun
     * the last one. Cancelling the parent job's children before launching keeps only the newest
     * load running: typing "a" then "ab" cancels the load for "a" if it is still suspended.
     */
    private fun searchQuery(searchQuery: String = state.searchQuery) {
        updateState { copy(searchQuery = searchQuery) }
        searchQueryParentJob.cancelChildren()
        // The load takes the query argument, not state, but it reads state.subjectId when it
        // starts. So it must run after setInputData has stored the id.
        vmScope.launch(dispatcherProvider.default + searchQueryParentJob) {
            libraryDataStore.loadListData(state.subjectId, searchQuery)
        }
    }

    /**
     * Each list emission is handed to a ListDataCollector built with this view model. The
     * collection lasts until vmScope is cancelled.
     */
    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        libraryDataStore.getLibraryDataFlow().collect(ListDataCollector(this@LibraryViewModel))
    }

    private fun clickBack() = vmScope.launch {
        emitAction(LibraryViewContract.Action.NavigateBack)
    }

    /**
     * Keeps the header in step with the subject's compact info for as long as vmScope runs.
     */
    private fun collectSubjectHeaderData(subjectId: String) = vmScope.launch(dispatcherProvider.io) {
        subjectRepository.getSubjectCompactInfoFlow(subjectId).collect { subjectInfo: SubjectCompactInfoModel ->
            updateState { copy(header = subjectInfo) }
        }
    }
}
