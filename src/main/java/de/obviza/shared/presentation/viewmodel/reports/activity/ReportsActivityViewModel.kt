/*
 * Drives an activity-report screen by turning intents into state changes on the shared base view
 * model. LoadAllData sends three steps in order: store the subject and user ids, load the daily
 * card-limit info, then load the list data. The later steps read those ids back from state, so the
 * ids must be stored first. List loading, day selection, limit updates and refresh run as
 * coroutines on the default dispatcher, and each writes its result back through updateState.
 */
package de.obviza.shared.presentation.viewmodel.reports.activity

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.reports.ReportsActivityDataStore
import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.shared.domain.repository.ReportsRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ReportsActivityViewModel(
    private val reportsActivityDataStore: ReportsActivityDataStore,
    private val reportsRepository: ReportsRepository,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<ReportsActivityViewContract.State, ReportsActivityViewContract.Intent, ReportsActivityViewContract.Action>(
    ReportsActivityViewContract.State(),
    dispatcherProvider
) {

    /**
     * The base handling runs first, then the intent is dispatched; the Internal* intents are sent
     * by this class itself from the LoadAllData branch.
     */
    override fun obtainIntent(intent: ReportsActivityViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is ReportsActivityViewContract.Intent.LoadAllData -> {
                initialize {
                    obtainIntent(
                        ReportsActivityViewContract.Intent.InternalInputData(
                            intent.subjectId,
                            intent.subjectOwnerId,
                            intent.userId
                        )
                    )
                }

                // Runs synchronously on the caller's thread, not in a coroutine, and its returned
                // Result is discarded here.
                obtainIntent(ReportsActivityViewContract.Intent.InternalLoadDailyCardsLimitInfo)

                // The current loading flag is handed to initialize together with the list-load
                // step.
                initialize(state.loading) {
                    obtainIntent(ReportsActivityViewContract.Intent.InternalLoadListData)
                }
            }

            is ReportsActivityViewContract.Intent.InternalInputData -> {
                internalInputData(intent.subjectId, intent.subjectOwnerId, intent.userId)
            }

            is ReportsActivityViewContract.Intent.InternalLoadDailyCardsLimitInfo -> {
                loadDailyCardsLimitInfo()
            }

            is ReportsActivityViewContract.Intent.UpdateDailyCardsLimit -> {
                updateDailyCardsLimit(intent.value)
            }

            is ReportsActivityViewContract.Intent.RefreshListData -> {
                refreshListData()
            }

            is ReportsActivityViewContract.Intent.ClickDayItem -> {
                clickDayItem(intent.index)
            }

            is ReportsActivityViewContract.Intent.RetryLoadListData -> {
                clickRetryAgain()
            }

            is ReportsActivityViewContract.Intent.InternalLoadListData -> {
                loadListData()
            }
        }
    }

    private fun internalInputData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?
    ) {
        // A null subjectId or userId is stored as an empty string, while subjectOwnerId stays
        // nullable and is only turned into an empty string when the list is loaded.
        updateState {
            copy(
                subjectId = subjectId.orEmpty(),
                subjectOwnerId = subjectOwnerId,
                userId = userId.orEmpty()
            )
        }
    }

    /**
     * Every outcome clears the refreshing flag, so both retry and pull-to-refresh end here.
     */
    private fun loadListData() = vmScope.launch(dispatcherProvider.default) {
        val result = reportsActivityDataStore.loadListData(
            state.subjectId,
            state.subjectOwnerId.orEmpty(),
            state.userId
        )

        if (result.isSuccess) {
            // A success holding null changes nothing, so loading and refreshing keep their current
            // values.
            result.getOrNull()?.also { newListData ->
                updateState {
                    copy(
                        loading = false,
                        noConnection = false,
                        refreshing = false,
                        data = newListData
                    )
                }
            }
        }

        // On failure the previous data is kept and only the flags change, with noConnection set so
        // the screen can offer a retry.
        if (result.isFailure) {
            updateState {
                copy(
                    loading = false,
                    noConnection = true,
                    refreshing = false
                )
            }
        }
    }

    /**
     * Reads userId from state, so it gives the right user only after InternalInputData has run; on
     * failure the state is left as it was.
     */
    private fun loadDailyCardsLimitInfo(): Result<DailyCardLimitInfoModel> {
        val result = reportsRepository.getDailyCardsLimitInfo(state.userId)

        if (result.isSuccess) {
            result.getOrNull().also { info ->
                updateState {
                    copy(dailyCardsLimitInfoUi = info)
                }
            }
        }

        return result
    }

    /**
     * Requires that the limit info was loaded earlier; otherwise error throws an
     * IllegalStateException inside the launched coroutine.
     */
    private fun updateDailyCardsLimit(value: Float) = vmScope.launch(dispatcherProvider.default) {
        reportsRepository.updateDailyCardsLimit(
            model = state.dailyCardsLimitInfoUi
                ?: error("DailyCardLimitInfo can't be null is state"),
            value = value
        )
    }

    private fun clickDayItem(index: Int) = vmScope.launch(dispatcherProvider.default) {
        // Both the tapped index and the current selection go to the data store, which decides the
        // new selection; a failed or null result leaves the selection unchanged.
        val result = reportsActivityDataStore.updateSelectedIndex(
            index = index,
            selectedIndex = state.selectedIndex
        )

        if (result.isSuccess) {
            result.getOrNull()?.also { newIndex ->
                updateState {
                    copy(selectedIndex = newIndex)
                }
            }
        }
    }

    /**
     * Flags are reset before loading so the screen shows the loading state instead of the
     * no-connection state, then loadListData starts its own coroutine.
     */
    private fun clickRetryAgain() {
        updateState {
            copy(
                loading = true,
                noConnection = false,
                refreshing = false
            )
        }
        loadListData()
    }

    /**
     * Sets refreshing without touching loading, then starts loadListData, which launches a
     * separate coroutine in vmScope and clears refreshing when it finishes.
     */
    private fun refreshListData() = vmScope.launch(dispatcherProvider.default) {
        updateState {
            copy(refreshing = true)
        }
        loadListData()
    }
}
