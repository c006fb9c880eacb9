/*
 * Drives the card activation screen by routing each incoming intent to a private handler. Most
 * handlers launch a coroutine on vmScope, call ActivationDataStore, and then either copy the state
 * or emit a one-off action such as navigation or keyboard control. List content, filter settings
 * and the subject header are not fetched on demand; they arrive through long-running flow
 * collectors that write each emission into state. A session sets subjectId and mode first, because
 * most later handlers read them back from state instead of taking them as arguments. Filter edits
 * are sent to the data store and are then applied, reset or cancelled, and a non-null
 * filterOptionsBundle marks the filter options as shown.
 */
package de.obviza.shared.presentation.viewmodel.activation

import androidx.lifecycle.viewModelScope
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.activation.ActivationDataStore
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.ActivationUnitModel
import de.obviza.shared.domain.model.activation.bundle.ActivationRecommendationComponentDataBundle
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.repository.SubjectRepository
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.viewmodel.activation.ActivationViewContract.Action
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Starts from a default State, and its only data sources are the activation data store and the
 * subject repository; the dispatcher provider is passed on to the base class.
 */
class ActivationViewModel(
    private val activationDataStore: ActivationDataStore,
    private val subjectRepository: SubjectRepository,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<ActivationViewContract.State, ActivationViewContract.Intent, ActivationViewContract.Action>(
    state = ActivationViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    /**
     * Created as a child of the viewModelScope job, so it is cancelled together with that scope.
     * Search coroutines are parented to it, so a new query can cancel earlier searches without
     * touching any other work.
     */
    private val searchQueryParentJob: CompletableJob = Job(viewModelScope.coroutineContext[Job])

    /**
     * Every intent goes to the base class before this dispatch. Handlers started from coroutines
     * re-enter this method with Internal intents instead of calling each other directly, so those
     * steps also pass through super.obtainIntent.
     */
    override fun obtainIntent(intent: ActivationViewContract.Intent) {
        super.obtainIntent(intent)

        when (intent) {
            is ActivationViewContract.Intent.InitSession -> obtainIntent(ActivationViewContract.Intent.LoadAllData(intent.subjectId, intent.activationMode))
            is ActivationViewContract.Intent.LoadAllData -> {
                // List data is collected before the initial load is started.
                obtainIntent(ActivationViewContract.Intent.InternalCollectListData)

                // Input data is set before the list and filter loads are issued, so handlers that
                // later read state.subjectId and state.mode see this session's values.
                initialize {
                    obtainIntent(
                        ActivationViewContract.Intent.InternalSetInputData(
                            subjectId = intent.subjectId,
                            mode = intent.mode
                        )
                    )
                    obtainIntent(
                        ActivationViewContract.Intent.InternalLoadListData(
                            subjectId = intent.subjectId,
                            mode = intent.mode
                        )
                    )
                    obtainIntent(
                        ActivationViewContract.Intent.InternalLoadFiltersData(
                            subjectId = intent.subjectId, mode = intent.mode
                        )
                    )
                }

                obtainIntent(ActivationViewContract.Intent.InternalCollectListData)
                obtainIntent(ActivationViewContract.Intent.InternalCollectFiltersData)
                obtainIntent(
                    ActivationViewContract.Intent.InternalCollectSubjectHeaderData(intent.subjectId)
                )
            }

            is ActivationViewContract.Intent.InternalLoadListData -> {
                loadListData(
                    subjectId = intent.subjectId,
                    mode = intent.mode
                )
            }

            is ActivationViewContract.Intent.InternalCollectListData -> {
                collectListData()
            }

            is ActivationViewContract.Intent.ClickBack -> {
                clickBack()
            }

            is ActivationViewContract.Intent.SearchQueryUpdate -> {
                searchQuery(intent.query)
            }

            is ActivationViewContract.Intent.InvertCardSelectionState -> {
                invertCardSelectionState(intent.card)
            }

            is ActivationViewContract.Intent.InvertUnitGroupState -> {
                invertUnitGroupState(intent.unit)
            }

            is ActivationViewContract.Intent.InvertUnitSelectionState -> {
                invertUnitSelectionState(intent.unit)
            }

            is ActivationViewContract.Intent.ClickAddOwnCards -> {
                clickAddOwnCards()
            }

            is ActivationViewContract.Intent.ClickSelectCards -> {
                clickSelectCards()
            }

            is ActivationViewContract.Intent.ClickAllCardsActivationRecommendationDialog -> {
                clickSelectRecommendationActivateAllCards()
            }

            is ActivationViewContract.Intent.ClickFirstWithLimitActivationRecommendationDialog -> {
                clickSelectRecommendationActivateOnlyFirstWithLimit()
            }

            is ActivationViewContract.Intent.ClickNewSearch -> {
                clickNewSearch()
            }

            is ActivationViewContract.Intent.ClickDismissActivationRecommendationDialog -> {
                clickDismissActivationRecommendationDialog()
            }

            is ActivationViewContract.Intent.InternalSetInputData -> {
                setInputData(
                    subjectId = intent.subjectId,
                    mode = intent.mode
                )
            }

            is ActivationViewContract.Intent.InternalCollectSubjectHeaderData -> {
                collectSubjectHeaderData(subjectId = intent.subjectId)
            }

            is ActivationViewContract.Intent.ClickHideKeyboard -> {
                clickHideKeyboard()
            }

            is ActivationViewContract.Intent.InternalLoadFiltersData -> {
                loadFiltersData(
                    subjectId = intent.subjectId,
                    mode = intent.mode
                )
            }

            is ActivationViewContract.Intent.InternalCollectFiltersData -> {
                collectFiltersData()
            }

            is ActivationViewContract.Intent.ClickClosePhaseFiltersOption -> {
                clickClosePhaseFiltersOption()
            }

            is ActivationViewContract.Intent.ClickInvertDifficultCardFilterOption -> {
                clickInvertDifficultCartFilterOption()
            }

            is ActivationViewContract.Intent.ClickInvertImportantCardsFilterOption -> {
                clickInvertImportantCardsFilterOption()
            }

            is ActivationViewContract.Intent.ClickInvertLearnedTodayCardsFilterOption -> {
                clickInvertLearnedTodayCardsFilterOption()
            }

            is ActivationViewContract.Intent.ClickInvertPhaseFilterOption -> {
                clickInvertPhaseFilterOption(intent.phaseFilter)
            }

            is ActivationViewContract.Intent.ClickOpenFilterOptions -> {
                clickOpenFilterOptions()
            }

            is ActivationViewContract.Intent.ClickOpenPhaseFiltersOption -> {
                clickOpenPhaseFiltersOption()
            }

            is ActivationViewContract.Intent.ClickResetFiltersOption -> {
                clickResetFiltersOption()
            }

            is ActivationViewContract.Intent.ClickShowFilteredCardsOption -> {
                clickShowFilteredCardsOption()
            }

            is ActivationViewContract.Intent.CloseFilterOptions -> {
                closeFilterOptions()
            }

            is ActivationViewContract.Intent.InternalGetUpdatedFilteredCardsCountData -> {
                getFilteredCardsCountData()
            }
        }
    }

    /**
     * Refreshes only the count shown in the open filter options. With no filters in state it
     * returns at once. With a null filterOptionsBundle the safe call keeps it null, so a count is
     * only stored while options are shown. A failed result is ignored and the previous count
     * stays.
     */
    private fun getFilteredCardsCountData() = vmScope.launch(dispatcherProvider.io) {
        val filters = state.filters ?: return@launch
        val subjectId = state.subjectId
        val searchQuery = state.searchQuery
        val result = activationDataStore.getDataBundleForFilteredCardsCount(
            subjectId = subjectId, searchQuery = searchQuery, filtersModel = filters
        )

        if (result.isSuccess) {
            val bundle = result.getOrThrow()

            val new = bundle.filteredCardsCount

            updateState {
                copy(
                    filterOptionsBundle = this.filterOptionsBundle?.copy(
                        filteredCardsCount = new
                    )
                )
            }
        }
    }

    /**
     * Hides the keyboard first, then fetches a full bundle for the current subject, search query
     * and filters. The non-null bundle is what the other filter handlers treat as shown options;
     * on failure, or with no filters loaded, state is left unchanged.
     */
    private fun clickOpenFilterOptions() = vmScope.launch {
        emitAction(Action.HideKeyboard)

        val filters = state.filters ?: return@launch
        val subjectId = state.subjectId
        val searchQuery = state.searchQuery
        val result = activationDataStore.getDataBundleForFilteredCardsCount(
            subjectId = subjectId, searchQuery = searchQuery, filtersModel = filters
        )

        if (result.isSuccess) {
            val bundle = result.getOrThrow()
            updateState { copy(filterOptionsBundle = bundle) }
        }
    }

    /**
     * Applies the filter choices, clears the options bundle and reloads the list. The reload
     * intent carries only subjectId and mode, so loadListData falls back to state.searchQuery;
     * with the query "abc" in place, the filtered list is loaded for "abc".
     */
    private fun clickShowFilteredCardsOption() = vmScope.launch(dispatcherProvider.default) {
        updateState { copy(loading = true) }

        val result = activationDataStore.applyFilters()

        if (result.isSuccess) {
            updateState { copy(filterOptionsBundle = null) }

            obtainIntent(
                ActivationViewContract.Intent.InternalLoadListData(
                    subjectId = state.subjectId,
                    mode = state.mode
                )
            )
        }
    }

    /**
     * Follows the same steps as applying, except that the data store resets the filters first; the
     * current search query is kept for the reload.
     */
    private fun clickResetFiltersOption() = vmScope.launch(dispatcherProvider.default) {
        updateState { copy(loading = true) }

        val result = activationDataStore.resetFilters()

        if (result.isSuccess) {
            updateState { copy(filterOptionsBundle = null) }

            obtainIntent(
                ActivationViewContract.Intent.InternalLoadListData(
                    subjectId = state.subjectId,
                    mode = state.mode
                )
            )
        }
    }

    /**
     * Returns early when no options bundle is shown, so cancelTempFiltersChanges is only called
     * while the options are open. The bundle is cleared only if that call succeeds.
     */
    private fun closeFilterOptions() = vmScope.launch(dispatcherProvider.default) {
        if (state.filterOptionsBundle == null) return@launch

        val result = activationDataStore.cancelTempFiltersChanges()

        if (result.isSuccess) {
            updateState { copy(filterOptionsBundle = null) }
        }
    }

    /**
     * The four filter invert handlers change settings only in the data store. Here, state.filters
     * and the filtered count change only when the flow collected in collectFiltersData emits.
     */
    private fun clickInvertDifficultCartFilterOption() = vmScope.launch(dispatcherProvider.default) {
        activationDataStore.invertIncludeDifficultCards()
    }

    private fun clickInvertLearnedTodayCardsFilterOption() =
        vmScope.launch(dispatcherProvider.default) {
            activationDataStore.invertIncludeLearnedTodayCards()
        }

    private fun clickInvertImportantCardsFilterOption() =
        vmScope.launch(dispatcherProvider.default) {
            activationDataStore.invertIncludeImportantCards()
        }

    private fun clickInvertPhaseFilterOption(phaseFilter: SubjectContentPhaseFilterModel) =
        vmScope.launch(dispatcherProvider.default) {
            activationDataStore.invertPhaseFilterSelection(phaseFilter)
        }

    /**
     * Both phase-filter toggles act only on an existing bundle; with a null bundle the safe call
     * leaves the state as it was.
     */
    private fun clickClosePhaseFiltersOption() = vmScope.launch(dispatcherProvider.default) {
        updateState {
            copy(filterOptionsBundle = this.filterOptionsBundle?.copy(showPhaseFilters = false))
        }
    }

    private fun clickOpenPhaseFiltersOption() = vmScope.launch {
        updateState {
            copy(filterOptionsBundle = this.filterOptionsBundle?.copy(showPhaseFilters = true))
        }
    }

    /**
     * Stores each filters emission and then asks for a fresh filtered count, so the count in the
     * open options follows every inverted option. Collection lasts as long as the flow keeps
     * emitting.
     */
    private fun collectFiltersData() = vmScope.launch(dispatcherProvider.io) {
        activationDataStore.getFiltersDataFlow().collect { filters ->
            updateState { copy(filters = filters) }
            obtainIntent(ActivationViewContract.Intent.InternalGetUpdatedFilteredCardsCountData)
        }
    }

    /**
     * Checks by mode whether filtering is possible and stores the answer. Filters are loaded into
     * the data store only when the answer is true; if the check fails, isFiltrationEnabled keeps
     * its previous value.
     */
    private fun loadFiltersData(subjectId: String, mode: ActivationMode) = vmScope.launch(dispatcherProvider.io) {
        val isFiltrationPossibleResult = activationDataStore.isFiltrationPossible(mode = mode)

        if (isFiltrationPossibleResult.isSuccess) {
            val isFiltrationPossible = isFiltrationPossibleResult.getOrThrow()

            updateState { copy(isFiltrationEnabled = isFiltrationPossible) }

            if (isFiltrationPossible) {
                activationDataStore.loadFiltersData(subjectId = subjectId)
            }
        }
    }

    private fun clickHideKeyboard() = vmScope.launch {
        emitAction(Action.HideKeyboard)
    }

    /**
     * Runs synchronously rather than in a coroutine, so the new subjectId and mode are in state as
     * soon as the intent returns.
     */
    private fun setInputData(subjectId: String, mode: ActivationMode) {
        updateState {
            copy(
                subjectId = subjectId,
                mode = mode
            )
        }
    }

    /**
     * The default arguments are read from state when the call is made, so a caller that passes
     * nothing reloads with the current subject, query and mode. The list itself reaches state
     * through the flow collected in collectListData, not through this result; success only resets
     * the scroll position.
     */
    private fun loadListData(
        subjectId: String = state.subjectId,
        searchQuery: String = state.searchQuery,
        mode: ActivationMode = state.mode
    ) = vmScope.launch(dispatcherProvider.io) {
        val result = activationDataStore.loadListData(
            subjectId = subjectId, searchQuery = searchQuery, mode = mode
        )

        if (result.isSuccess) {
            emitAction(Action.ResetScrollToTop)
        }
    }

    /**
     * Every non-empty list emission ends the loading state, which is how search, apply and reset stop
     * showing progress. Runs until the view model scope is cancelled.
     */
    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        activationDataStore.getActivationDataFlow().collect(ListDataCollector(this@ActivationViewModel))
    }

    /**
     * Stores the query and marks loading at once, then loads through the data store directly.
     * Unlike loadListData, this path emits no ResetScrollToTop.
     */
    private fun searchQuery(query: String) {
        updateState { copy(searchQuery = query, loading = true) }

        // Only the latest search keeps running.
        searchQueryParentJob.cancelChildren()
        // An explicit Job in the context replaces vmScope's own job as the parent, which is what
        // lets cancelChildren reach an earlier search.
        vmScope.launch(dispatcherProvider.default + searchQueryParentJob) {
            activationDataStore.loadListData(
                subjectId = state.subjectId, searchQuery = query, mode = state.mode
            )
        }
    }

    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }

    /**
     * The three selection invert handlers clear loading before the data store applies the change,
     * and they update no other state here.
     */
    private fun invertUnitSelectionState(unit: ActivationUnitModel) =
        vmScope.launch(dispatcherProvider.default) {
            updateState { copy(loading = false) }
            activationDataStore.invertUnitSelectionState(unit = unit)
        }

    private fun invertCardSelectionState(card: ActivationCardModel) =
        vmScope.launch(dispatcherProvider.default) {
            updateState { copy(loading = false) }
            activationDataStore.invertCardSelectionState(card = card)
        }

    private fun invertUnitGroupState(unit: ActivationUnitModel) =
        vmScope.launch(dispatcherProvider.default) {
            updateState { copy(loading = false) }
            activationDataStore.invertUnitGroupState(unit = unit)
        }

    /**
     * Navigates to unit selection with a bundle for the current subject; if the call fails, no
     * action is emitted.
     */
    private fun clickAddOwnCards() = vmScope.launch(dispatcherProvider.io) {
        val result = activationDataStore.getSelectUnitDataBundle(subjectId = state.subjectId)
        if (result.isSuccess) {
            val bundle = result.getOrThrow()
            emitAction(Action.NavigateToSelectUnit(bundle))
        }
    }

    /**
     * With the cards limit check on, activation may end in a summary or in a recommendation
     * dialog; see activateSelectedCards.
     */
    private fun clickSelectCards() = vmScope.launch(dispatcherProvider.default) {
        activateSelectedCards(checkCardsLimit = true)
    }

    /**
     * Closes the dialog first, then repeats activation with the limit check turned off.
     */
    private fun clickSelectRecommendationActivateAllCards() =
        vmScope.launch(dispatcherProvider.default) {
            updateState { copy(activationRecommendationDialogBundle = null) }
            activateSelectedCards(checkCardsLimit = false)
        }

    /**
     * The type of the result decides the outcome. SummaryDataBundle navigates to the summary,
     * ActivationRecommendationComponentDataBundle is stored so the dialog is shown, and any other
     * type is ignored. This activation path passes failures to handleError, together with a
     * message handler and a lambda that ends loading.
     */
    private suspend fun activateSelectedCards(checkCardsLimit: Boolean) {
        val result = activationDataStore.activateSelectedCards(
            mode = state.mode, subjectId = state.subjectId, checkCardsLimit = checkCardsLimit
        )

        if (result.isSuccess) {
            val bundle = result.getOrThrow()

            if (bundle is SummaryDataBundle) {
                emitAction(Action.NavigateToSummary(bundle))
            } else if (bundle is ActivationRecommendationComponentDataBundle) {
                updateState { copy(activationRecommendationDialogBundle = bundle) }
            }
        }

        result.exceptionOrNull()?.let { error ->
            handleError(error, { ShowMessageHandler(this)(it) }, {
                updateState { copy(loading = false) }
            })
        }
    }

    /**
     * Closes the dialog, then fetches a summary bundle for the recommended cards of the current
     * mode and subject and navigates to it; a failure emits nothing.
     */
    private fun clickSelectRecommendationActivateOnlyFirstWithLimit() =
        vmScope.launch(dispatcherProvider.default) {
            updateState { copy(activationRecommendationDialogBundle = null) }

            val result = activationDataStore.getDataBundleForActivateRecommendedCards(
                mode = state.mode, subjectId = state.subjectId
            )

            if (result.isSuccess) {
                val bundle = result.getOrThrow()
                emitAction(Action.NavigateToSummary(bundle))
            }
        }

    /**
     * Clears the query before the reload is issued, so loadListData's searchQuery default picks up
     * the empty query while the keyboard is shown for new input.
     */
    private fun clickNewSearch() = vmScope.launch {
        updateState { copy(searchQuery = emptyString()) }

        emitAction(Action.ShowKeyboard)

        obtainIntent(
            ActivationViewContract.Intent.InternalLoadListData(
                subjectId = state.subjectId, mode = state.mode
            )
        )
    }

    /**
     * Only clears the dialog bundle; no cards are activated.
     */
    private fun clickDismissActivationRecommendationDialog() =
        vmScope.launch { updateState { copy(activationRecommendationDialogBundle = null) } }

    /**
     * Writes every compact subject info emission into the header, for as long as the repository
     * flow emits.
     */
    private fun collectSubjectHeaderData(subjectId: String) =
        vmScope.launch(dispatcherProvider.io) {
            subjectRepository.getSubjectCompactInfoFlow(subjectId = subjectId)
                .collect { subjectInfo ->
                    updateState { copy(header = subjectInfo) }
                }
        }
}
