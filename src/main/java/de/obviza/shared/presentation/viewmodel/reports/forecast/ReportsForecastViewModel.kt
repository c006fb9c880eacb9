/*
 * Drives a forecast report screen by turning intents into state updates on a shared state object.
 * LoadAllData stores the subject and user ids, reads the daily cards limit, starts collecting the
 * forecast list from the data store and triggers the first list load. That load and later retries
 * or refreshes only set the loading, noConnection and refreshing flags. The list itself reaches
 * state through the data store flow. The limit info and list loads read ids from state, so they
 * depend on InternalInputData having run first.
 */
package de.obviza.shared.presentation.viewmodel.reports.forecast

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.reports.ReportsForecastDataStore
import de.obviza.shared.domain.repository.ReportsRepository
import kotlinx.coroutines.launch

class ReportsForecastViewModel(
    private val reportsForecastDataStore: ReportsForecastDataStore,
    private val reportsRepository: ReportsRepository,
    dispatcherProvider: DispatcherProvider
) :
    BaseViewModel<ReportsForecastViewContract.State, ReportsForecastViewContract.Intent, ReportsForecastViewContract.Action>(
        ReportsForecastViewContract.State(),
        dispatcherProvider
    ) {
    override fun obtainIntent(intent: ReportsForecastViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is ReportsForecastViewContract.Intent.LoadAllData -> {
                //ПРИЙМАЕМ ДАННЫЕ
                initialize {
                    // Re-enters obtainIntent so the stored ids pass through the same
                    // InternalInputData branch as any other intent.
                    obtainIntent(
                        ReportsForecastViewContract.Intent.InternalInputData(
                            subjectId = intent.subjectId,
                            subjectOwnerId = intent.subjectOwnerId,
                            userId = intent.userId
                        )
                    )
                }
                //ПОДГРУЖАЕМ ТЕКУЩИЕ НАСТРОЙКИ ПО ЛИМИТУ КАРТОЧЕК
                obtainIntent(ReportsForecastViewContract.Intent.InternalLoadDailyCardsLimitInfo)

                //ПОДПИСЫВАЕМСЯ НА ИЗМЕНЕНИЕ СПИСКА ЗНАЧЕНИЙ
                obtainIntent(ReportsForecastViewContract.Intent.InternalCollectListData)
                //ПЕРВИЧНАЯ ЗАГРУЗКА СПИСКОВ
                initialize(forceRun = state.loading) {
                    obtainIntent(ReportsForecastViewContract.Intent.InternalLoadListData)
                }
            }

            is ReportsForecastViewContract.Intent.InternalInputData -> {
                internalInputData(
                    subjectId = intent.subjectId,
                    subjectOwnerId = intent.subjectOwnerId,
                    userId = intent.userId
                )
            }

            is ReportsForecastViewContract.Intent.InternalCollectListData -> {
                collectListData()
            }

            is ReportsForecastViewContract.Intent.InternalLoadListData -> {
                loadListData(useCache = true)
            }

            is ReportsForecastViewContract.Intent.InternalLoadDailyCardsLimitInfo -> {
                loadDailyCardsLimitInfo()
            }

            is ReportsForecastViewContract.Intent.UpdateDailyCardsLimit -> updateDailyCardsLimit(intent.value)

            ReportsForecastViewContract.Intent.RefreshListData -> {
                refreshListData()
            }

            ReportsForecastViewContract.Intent.RetryLoadListData -> {
                clickRetryAgain()
            }
        }
    }

    private fun internalInputData(subjectId: String?, subjectOwnerId: String?, userId: String?) {
        updateState {
            // Null subjectId and userId become empty strings, while subjectOwnerId is kept
            // nullable as given.
            copy(subjectId = subjectId.orEmpty(), subjectOwnerId = subjectOwnerId, userId = userId.orEmpty())
        }
    }

    /**
     * Collects on the io dispatcher. Every emission replaces data, and a null value becomes an
     * empty collection.
     */
    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        reportsForecastDataStore.getDaysForecastDataFlow().collect {
            updateState {
                copy(
                    data = it.value.orEmpty()
                )
            }
        }
    }

    /**
     * The result is used only for the status flags; its contents are not copied into state.
     */
    private fun loadListData(useCache: Boolean) = vmScope.launch(dispatcherProvider.default) {
        val result = reportsForecastDataStore.loadListData(
            state.subjectId, state.subjectOwnerId, state.userId,
            useCache
        )

        // A successful load clears all three flags, ending both the first load spinner and a pull
        // to refresh.
        if (result.isSuccess) updateState {
            copy(loading = false, noConnection = false, refreshing = false)
        }
        // A failure also stops loading and refreshing but sets noConnection, which clickRetryAgain
        // later clears.
        if (result.exceptionOrNull() != null) updateState {
            copy(loading = false, noConnection = true, refreshing = false)
        }
    }

    /**
     * Runs on the calling thread without launching a coroutine. On failure nothing is applied, so
     * dailyCardsLimitInfoUi keeps its previous value.
     */
    private fun loadDailyCardsLimitInfo() =
        reportsRepository.getDailyCardsLimitInfo(userId = state.userId).onSuccess {
            updateState {
                copy(
                    dailyCardsLimitInfoUi = it
                )
            }
        }

    private fun updateDailyCardsLimit(newLimit: Float) =
        vmScope.launch(dispatcherProvider.default) {
            // Requires the limit info to have been loaded first; if it is still null, error()
            // throws IllegalStateException inside this coroutine.
            reportsRepository.updateDailyCardsLimit(
                state.dailyCardsLimitInfoUi
                    ?: error("DailyCardLimitInfo can't be null is state"), newLimit
            )
        }

    /**
     * Sets loading back to true and reloads with useCache false, so a retry always skips the
     * cache.
     */
    private fun clickRetryAgain() {
        updateState {
            copy(loading = true, noConnection = false, refreshing = false)
        }
        loadListData(useCache = false)
    }

    /**
     * loadListData launches its own coroutine, so this one only sets refreshing and returns
     * without waiting for the load.
     */
    private fun refreshListData() = vmScope.launch(dispatcherProvider.default) {
        updateState {
            copy(refreshing = true)
        }
        loadListData(useCache = false)
    }
}
