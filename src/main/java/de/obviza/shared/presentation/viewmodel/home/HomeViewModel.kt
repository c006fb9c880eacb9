/*
 * Turns home-screen intents into work on HomeDataStore and mirrors the results into State and
 * one-off Actions. LoadAllData dispatches internal intents that load the navigation bar, handle a
 * post deeplink and start user routines, then asks for collection of the navigation bar flow. In
 * the code shown, that collection alone writes loading and navigationData, while choosing or
 * resetting a tab writes activeTabIndex. Each handler launches its own coroutine in vmScope, so
 * dispatch order does not fix the order in which their work completes.
 */
package de.obviza.shared.presentation.viewmodel.home

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.home.HomeDataStore
import de.obviza.shared.domain.exception.NavigationBarItemLockedException
import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel
import de.obviza.shared.presentation.viewmodel.home.HomeViewContract.Action
import de.obviza.shared.presentation.viewmodel.home.HomeViewContract.Intent
import de.obviza.shared.presentation.viewmodel.home.HomeViewContract.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeViewModel(
    private val homeDataStore: HomeDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    State(),
    dispatcherProvider
) {

    /**
     * Keeps the running collector so repeated requests reuse it instead of starting a second,
     * parallel collection.
     */
    private var navigationBarCollectJob: Job? = null

    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> initialize(
                state.navigationData.isEmpty() || state.loading
            ) {
                // initialize receives true while navigation data is empty or state is still
                // loading; these three intents are dispatched in this order.
                obtainIntent(Intent.InternalLoadNavigationBarListData)
                obtainIntent(Intent.InternalHandlePostDeeplink(intent.postDeeplinkUrl))
                obtainIntent(Intent.InternalStartUserRoutine)
            }.also {
                // Dispatched outside the guard, so every LoadAllData makes sure collection is
                // running, even when the load is skipped.
                obtainIntent(Intent.InternalCollectNavigationBarListData)
            }
            is Intent.InternalLoadNavigationBarListData -> loadNavigationBarListData()
            is Intent.InternalCollectNavigationBarListData -> collectNavigationBarListData()
            is Intent.ChooseNavigationItem -> chooseNavigationItem(intent.item)
            is Intent.ResetTabToDefault -> resetTabToDefault()
            is Intent.InternalStartUserRoutine -> startUserRoutine()
            is Intent.InternalHandlePostDeeplink -> handlePostDeeplink(intent.postDeeplinkUrl)
        }
    }

    private fun handlePostDeeplink(postDeeplinkUrl: String?): Job {
        return vmScope.launch(dispatcherProvider.default) {
            homeDataStore.handlePostDeeplink(postDeeplinkUrl)
        }
    }


    private fun startUserRoutine(): Job {
        return vmScope.launch(dispatcherProvider.io) {
            homeDataStore.startUserRoutines()
        }
    }

    /**
     * On success, state is updated before both actions are emitted; a failed lookup changes
     * nothing and emits nothing.
     */
    private fun resetTabToDefault(): Job = vmScope.launch(dispatcherProvider.default) {
        homeDataStore.selectDefaultNavigationBarItem().onSuccess { defaultItem ->
            updateState { copy(activeTabIndex = defaultItem.order) }
            emitAction(Action.SelectNavigationItem(defaultItem.order))
            emitAction(Action.TabResetToDefault)
        }
    }

    private fun collectNavigationBarListData(): Job {
        // An active job is returned as is; a finished or cancelled one is replaced by a new launch
        // below.
        navigationBarCollectJob?.takeIf { it.isActive }?.let { return it }
        return vmScope.launch(dispatcherProvider.io) {
            // Waits 50 ms before subscribing, so the first state update comes at least that long
            // after the request.
            delay(50)
            homeDataStore.getBottomNavigationBarListDataFlow().collect { data ->
                updateState {
                    // Each emission replaces navigationData entirely with data.value and clears
                    // loading.
                    val newNavigationData =
                        data.value
                    copy(
                        loading = false,
                        navigationData = newNavigationData
                    )
                }
            }
        }.also { navigationBarCollectJob = it }
    }

    private fun chooseNavigationItem(item: HomeBottomNavigationBarItemModel): Job {
        return vmScope.launch(dispatcherProvider.default) {
            homeDataStore.selectNavigationBarItem(item).onSuccess {
                updateState { copy(activeTabIndex = item.order) }
                emitAction(Action.SelectNavigationItem(item.order))
            }.onFailure { exception ->
                when (exception) {
                    is NavigationBarItemLockedException -> {
                        emitAction(Action.ShowMessage(exception.messageInfo))
                    }
                }
            }
        }
    }

    /**
     * Runs on vmScope's own context rather than a dispatcher from dispatcherProvider.
     */
    private fun loadNavigationBarListData(): Job = vmScope.launch {
        homeDataStore.loadBottomNavigationBarListData()
    }
}
