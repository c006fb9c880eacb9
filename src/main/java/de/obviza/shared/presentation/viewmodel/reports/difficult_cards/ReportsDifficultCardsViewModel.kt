/*
 * Drives the difficult-cards report screen by turning contract intents into state updates.
 * LoadAllData stores the identifiers, starts one long-lived collector that mirrors the data
 * store's flow into State.data, and triggers a first load that may use the cache. Loads only
 * report success or failure, and the list reaches State only through the collector. Retry and
 * refresh repeat the load without the cache, and every finished load clears loading and
 * refreshing.
 */
package de.obviza.shared.presentation.viewmodel.reports.difficult_cards

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.reports.ReportsDifficultCardsDataStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ReportsDifficultCardsViewModel(
    private val reportsDifficultCardsDataStore: ReportsDifficultCardsDataStore,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<ReportsDifficultCardsViewContract.State, ReportsDifficultCardsViewContract.Intent, ReportsDifficultCardsViewContract.Action>(
    ReportsDifficultCardsViewContract.State(),
    dispatcherProvider
) {

    /**
     * Holds the collector coroutine so that a repeated LoadAllData does not start a second one.
     */
    private var collectListDataJob: Job? = null

    override fun obtainIntent(intent: ReportsDifficultCardsViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is ReportsDifficultCardsViewContract.Intent.LoadAllData -> {
                initialize {
                    obtainIntent(
                        ReportsDifficultCardsViewContract.Intent.InternalSetInputData(
                            intent.subjectId,
                            intent.subjectOwnerId,
                            intent.userId,
                        )
                    )
                }
                obtainIntent(ReportsDifficultCardsViewContract.Intent.InternalCollectListData)

                initialize(state.loading) {
                    obtainIntent(ReportsDifficultCardsViewContract.Intent.InternalLoadListData)
                }

            }
            is ReportsDifficultCardsViewContract.Intent.InternalSetInputData -> {
                internalSetInputData(intent.subjectId, intent.subjectOwnerId, intent.userId)
            }
            is ReportsDifficultCardsViewContract.Intent.InternalCollectListData -> {
                // Starts a collector only when none exists or the previous one has finished or
                // been cancelled.
                if (collectListDataJob?.isActive != true) {
                    collectListDataJob = collectListData()
                }
            }
            is ReportsDifficultCardsViewContract.Intent.InternalLoadListData -> {
                loadListData(true)
            }
            is ReportsDifficultCardsViewContract.Intent.RefreshListData -> {
                refreshListData()
            }
            is ReportsDifficultCardsViewContract.Intent.RetryLoadListData -> {
                clickRetryAgain()
            }
        }
    }

    private fun internalSetInputData(
        subjectId: String,
        subjectOwnerId: String?,
        userId: String
    ) {
        updateState {
            copy(
                subjectId = subjectId,
                subjectOwnerId = subjectOwnerId,
                userId = userId
            )
        }
    }

    /**
     * Runs on the IO dispatcher for as long as the flow emits. A null value in an emission is
     * shown as an empty list.
     */
    private fun collectListData(): Job = vmScope.launch(dispatcherProvider.io) {
        reportsDifficultCardsDataStore.getDifficultCardsDataFlow().collect { dataModel ->
            updateState {
                copy(
                    data = dataModel.value.orEmpty()
                )
            }
        }
    }

    private fun loadListData(useCache: Boolean): Job = vmScope.launch(dispatcherProvider.default){
        // Reads the identifiers from state when the coroutine runs, so InternalSetInputData must
        // have set them first.
        val result = reportsDifficultCardsDataStore.loadListData(
            state.subjectId,
            state.subjectOwnerId,
            state.userId,
            useCache
        )

        if (result.isSuccess) {
            updateState { copy(
                loading = false,
                noConnection = false,
                refreshing = false
            ) }
        }

        // A failure is shown as lost connectivity. The list keeps whatever the collector last
        // delivered while noConnection shows the error.
        if (result.isFailure) {
            updateState { copy(
                loading = false,
                noConnection = true,
                refreshing = false
            ) }
        }
    }

    private fun clickRetryAgain() {
        updateState {
            copy(
                loading = true,
                noConnection = false,
                refreshing = false
            ) }
        // Passes false, so a retry does not ask the data store for cached data.
        loadListData(false)
    }

    private fun refreshListData(): Job =  vmScope.launch(dispatcherProvider.default) {
        updateState {
            copy(
                refreshing = true
            ) }
        // Starts the load as a separate coroutine in vmScope. This job ends right away, and the
        // load itself clears refreshing.
        loadListData(false)
    }
}
