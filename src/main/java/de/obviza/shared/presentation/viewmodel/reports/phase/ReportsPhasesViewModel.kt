/*
 * Turns intents from the phases report screen into state updates and one-off navigation actions by
 * delegating to a phase data store and a notification status repository. LoadAllData first puts
 * the subject, owner and user ids into state, then requests a chart load. It then starts
 * collectors that mirror the data store's phase list and active phase info into state. Loading
 * reads the ids from state, so the input-data intent must be dispatched before the load. Selecting
 * a phase only notifies the data store, and the resulting index comes back into state through the
 * collectors.
 */
package de.obviza.shared.presentation.viewmodel.reports.phase

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.reports.ReportsPhasesDataStore
import de.obviza.shared.domain.repository.NotificationStatusRepository
import kotlinx.coroutines.launch

class ReportsPhasesViewModel
    (
    private val reportsPhasesDataStore: ReportsPhasesDataStore,
    private val notificationStatusRepository: NotificationStatusRepository,
    dispatcherProvider: DispatcherProvider,
) :
    BaseViewModel<ReportsPhasesViewContract.State, ReportsPhasesViewContract.Intent, ReportsPhasesViewContract.Action>(
        ReportsPhasesViewContract.State(),
        dispatcherProvider
    ) {

    override fun obtainIntent(intent: ReportsPhasesViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is ReportsPhasesViewContract.Intent.OnSelectPhase -> selectPhase(intent.index)
            is ReportsPhasesViewContract.Intent.InternalCollectChartPhases -> collectChartData()
            is ReportsPhasesViewContract.Intent.InternalInputData -> internalInputData(
                intent.subjectId,
                intent.subjectOwnerId,
                intent.userId
            )

            is ReportsPhasesViewContract.Intent.InternalCollectActivePhaseMessage -> collectMessageInfo()
            is ReportsPhasesViewContract.Intent.InternalLoadChartPhases -> loadChartPhases()
            is ReportsPhasesViewContract.Intent.LoadAllData -> {
                // The ids must reach state before InternalLoadChartPhases runs, because
                // loadChartPhases reads them from state rather than from the intent.
                initialize {
                    obtainIntent(
                        ReportsPhasesViewContract.Intent.InternalInputData(
                            intent.subjectId,
                            intent.subjectOwnerId,
                            intent.userId,
                        )
                    )
                }
                // forceRun follows the loading flag as it is when LoadAllData arrives, so whether
                // this load is forced depends on that flag.
                initialize(forceRun = state.loading) {
                    obtainIntent(ReportsPhasesViewContract.Intent.InternalLoadChartPhases)
                }
                // These three are dispatched directly, not through initialize.
                obtainIntent(ReportsPhasesViewContract.Intent.InternalCollectChartPhases)
                obtainIntent(ReportsPhasesViewContract.Intent.InternalCollectActivePhaseMessage)
                obtainIntent(ReportsPhasesViewContract.Intent.CheckNotificationStatus)
            }

            is ReportsPhasesViewContract.Intent.RetryLoadChartData -> clickRetryAgain()

            is ReportsPhasesViewContract.Intent.OnRemindMeClick -> onRemindMeClick()
            is ReportsPhasesViewContract.Intent.CheckNotificationStatus -> checkNotificationStatus()
        }
    }

    // Resets loading and clears the offline flag before retrying, so the screen shows loading
    // until phases are emitted or the load fails again.
    private fun clickRetryAgain() {
        updateState { copy(loading = true, noConnection = false) }
        loadChartPhases()
    }

    private fun loadChartPhases() = vmScope.launch(dispatcherProvider.io) {
        val data = reportsPhasesDataStore.loadPhaseData(
            state.subjectId,
            state.subjectOwnerId,
            state.userId
        )

        // Only failure is handled here; successful data reaches state through the flow collected
        // in collectChartData, which also clears noConnection.
        if (data.isFailure) {
            updateState {
                copy(
                    loading = false,
                    noConnection = true,
                )
            }
        }
    }

    // A selectedPhaseIndex of -1 means the user has chosen nothing yet, so the next chart emission
    // adopts the data store's selected index.
    private fun internalInputData(subjectId: String, subjectOwnerId: String?, userId: String) {
        updateState {
            copy(
                subjectId = subjectId,
                subjectOwnerId = subjectOwnerId,
                userId = userId,
                selectedPhaseIndex = -1,
            )
        }
    }

    private fun collectChartData() = vmScope.launch(dispatcherProvider.io) {
        reportsPhasesDataStore.getPhaseDataFlow().collect { (selectedIndex, phases) ->
            updateState {
                copy(
                    loading = phases.isEmpty(),
                    phasesData = phases.orEmpty(),
                    // Keep a phase the user already selected
                    selectedPhaseIndex = run {
                        // Example: if state holds 2 and the store emits 0, the index stays 2; if
                        // state holds -1 and the store emits 0, it becomes 0.
                        if (this.selectedPhaseIndex != -1) {
                            this.selectedPhaseIndex
                        } else {
                            selectedIndex
                        }
                    },
                    noConnection = false,
                )
            }
        }
    }

    private fun collectMessageInfo() = vmScope.launch {
        reportsPhasesDataStore.getActivePhaseInfoFlow().collect { information ->
            // The flow starts with null until the first phase info is set.
            information ?: return@collect
            // Unlike collectChartData, this overwrites selectedPhaseIndex with the active phase's
            // index every time.
            updateState {
                copy(
                    selectedPhaseIndex = information.index,
                    activePhaseInfoUi = information,
                )
            }
        }
    }

    // Only forwards the index to the data store; state changes arrive later through the
    // collectors.
    private fun selectPhase(index: Int) = vmScope.launch {
        reportsPhasesDataStore.handlePhaseSelectChange(index)
    }


    private fun onRemindMeClick() = vmScope.launch {
        // The action is emitted only when the bundle is obtained; on failure nothing is emitted.
        reportsPhasesDataStore.getSystemNotificationDataBundle().onSuccess {
            emitAction(ReportsPhasesViewContract.Action.NavigateToSystemAppInfo(bundle = it))
        }
    }

    private fun checkNotificationStatus() = vmScope.launch {
        // The remind-me prompt is hidden when the status check succeeds and shown when it fails.
        notificationStatusRepository.checkNotificationStatus().onSuccess {
            updateState {
                copy(
                    showRemindMe = false
                )
            }
        }.onFailure {
            updateState {
                copy(
                    showRemindMe = true
                )
            }
        }
    }
}
