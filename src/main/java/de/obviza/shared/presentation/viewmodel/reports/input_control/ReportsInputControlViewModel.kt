/*
 * Drives an input-control report screen by turning intents into state changes and navigation
 * actions. LoadAllData first stores the subject, owner and user ids, then starts collecting the
 * data store's flow into state.data, then asks for a cached list load. The load itself only
 * settles the loading, noConnection and refreshing flags, since the list reaches the screen
 * through the collected flow. Retry and pull-to-refresh repeat the load without the cache.
 */
package de.obviza.shared.presentation.viewmodel.reports.input_control

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.reports.ReportsInputControlDataStore
import de.obviza.shared.presentation.viewmodel.reports.input_control.ReportsInputControlViewContract.Action
import de.obviza.shared.presentation.viewmodel.reports.input_control.ReportsInputControlViewContract.Intent
import de.obviza.shared.presentation.viewmodel.reports.input_control.ReportsInputControlViewContract.State
import kotlinx.coroutines.launch

class ReportsInputControlViewModel(
    private val reportsInputControlDataStore: ReportsInputControlDataStore,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<State, Intent, Action>(
    State(),
    dispatcherProvider
) {

    /**
     * The base handling runs before the dispatch below, for every intent.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {

            is Intent.LoadAllData -> {
                // The ids must be in state before the load runs, because loadListData reads
                // subjectId, subjectOwnerId and userId from state rather than from the intent.
                initialize {
                    obtainIntent(
                        Intent.InternalInputData(
                            intent.subjectId,
                            intent.subjectOwnerId,
                            intent.userId
                        )
                    )
                }
                obtainIntent(Intent.InternalCollectListData)
                initialize(state.loading) {
                    obtainIntent(Intent.InternalLoadListData)
                }
            }

            is Intent.InternalInputData -> {
                internalInputData(intent.subjectId, intent.subjectOwnerId, intent.userId)
            }

            is Intent.InternalCollectListData -> {
                collectListData()
            }

            is Intent.InternalLoadListData -> {
                loadListData(true)
            }

            is Intent.RefreshListData -> {
                refreshListData()
            }

            is Intent.RetryLoadListData -> {
                clickRetryAgain()
            }

            is Intent.ClickParentSettings -> {
                clickParentSettings()
            }
        }
    }

    private fun clickParentSettings() = vmScope.launch {
        // Only success emits the navigation action; a failed result is dropped without any state
        // change.
        val result = reportsInputControlDataStore.getParentSettingsDataBundle(state.userId)

        result.onSuccess {
            emitAction(Action.NavigateToParentSettings(it))
        }
    }

    private fun internalInputData(subjectId: String, subjectOwnerId: String?, userId: String) {
        updateState {
            copy(
                subjectId = subjectId,
                subjectOwnerId = subjectOwnerId,
                userId = userId
            )
        }
    }

    /**
     * Runs on the io dispatcher for as long as vmScope lives, and each model the flow emits
     * replaces state.data.
     */
    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        val dataFlow = reportsInputControlDataStore.getInputControlDataFlow()

        dataFlow.collect { model ->
            updateState { copy(data = model) }
        }
    }

    /**
     * Exactly one branch applies, and both clear loading and refreshing; only failure sets
     * noConnection, which a later successful load clears again.
     */
    private fun loadListData(useCache: Boolean) = vmScope.launch(dispatcherProvider.default) {
        val result = reportsInputControlDataStore.loadListData(
            state.subjectId,
            state.subjectOwnerId,
            state.userId,
            useCache
        )

        if (result.isSuccess) {
            updateState { copy(loading = false, noConnection = false, refreshing = false) }
        }
        if (result.isFailure) {
            updateState { copy(loading = false, noConnection = true, refreshing = false) }
        }
    }

    /**
     * Shows the loading state and hides the error before reloading with the cache bypassed.
     */
    private fun clickRetryAgain() {
        updateState { copy(loading = true, noConnection = false, refreshing = false) }
        loadListData(false)
    }

    /**
     * loadListData starts its own coroutine, so this one ends right after setting refreshing, and
     * the load clears the flag later.
     */
    private fun refreshListData() = vmScope.launch(dispatcherProvider.default) {
        updateState { copy(refreshing = true) }
        loadListData(false)
    }
}
