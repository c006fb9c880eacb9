/*
 * Drives the leaderboard screen. Each Intent goes through obtainIntent to a handler, which
 * launches a coroutine and calls LeaderboardDataStore. The handler then writes a copy of State or
 * emits a one-shot Action, such as a message or a navigation. LoadAllData does one-time work
 * through initialize: the school invite, the first page, the tabs, the welcome setting and the
 * parent flag. It also starts four flow collections that feed tab headers, time period, general
 * statistics and the statistics list. Both page-load paths share one parent Job, so starting a
 * page load cancels the one still running.
 */
package de.obviza.shared.presentation.viewmodel.leaderboard

import androidx.lifecycle.viewModelScope
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.leaderboard.LeaderboardDataStore
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolStatisticsModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab
import de.obviza.shared.domain.model.leaderboard.LeaderboardUserStatisticsModel
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardShareComponentDataBundle
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.viewmodel.leaderboard.LeaderboardViewContract.Action
import de.obviza.shared.presentation.viewmodel.leaderboard.LeaderboardViewContract.Intent
import de.obviza.shared.presentation.viewmodel.leaderboard.LeaderboardViewContract.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * leaderboardDataStore is internal rather than private, so code in the same module that holds this
 * view model, such as the helper classes built below with this@LeaderboardViewModel, can reach the
 * data store.
 */
internal class LeaderboardViewModel(
    internal val leaderboardDataStore: LeaderboardDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    state = State(),
    dispatcherProvider = dispatcherProvider
) {

    // Parent of the statistics page loads, so a new load can cancel the one still running
    private val statisticsLoadParentJob = Job(viewModelScope.coroutineContext[Job])

    /**
     * Calls super.obtainIntent first, then dispatches. Three intents only re-dispatch another one:
     * ClickDismissShareDialog, ClickDismissWelcomeDialog, and ClickInfo, which forces showAlways =
     * true.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.ClickBack -> clickBack()
            is Intent.ClickShare -> clickShare()
            is Intent.ClickShareDialog -> clickShareDialog()
            is Intent.ClickCancelShareDialog -> clickCancelShareDialog()
            is Intent.ClickDismissShareDialog -> obtainIntent(Intent.ClickCancelShareDialog)
            is Intent.ClickParticipantsCount -> clickParticipantsCount()
            is Intent.ClickTotalCardsCount -> clickTotalCardsCount()
            is Intent.ClickLeaderboardPosition -> clickLeaderboardPosition()
            is Intent.ClickFindYourSchool -> clickFindYourSchool()

            is Intent.LoadStatisticsPage -> loadStatisticsPage(position = intent.position)
            is Intent.InternalLoadInitialStatisticsPage -> loadInitialStatisticsPage(
                initialTab = intent.initialTab
            )
            is Intent.ClickSelectPreviousTimePeriod -> clickSelectPreviousTimePeriod()
            is Intent.ClickSelectNextTimePeriod -> clickSelectNextTimePeriod()
            is Intent.ClickInvertSchoolStatisticsDetails -> clickInvertSchoolStatisticsDetails(
                schoolStatisticsUi = intent.schoolStatistics
            )
            is Intent.ClickInvertUserStatisticsDetails -> clickInvertUserStatisticsDetails(
                userStatisticsUi = intent.userStatistics
            )
            is Intent.ClickStatisticsTab -> selectStatisticsTab(tab = intent.tab)
            is Intent.InternalLoadStatisticsTabs -> loadStatisticsTabs()
            is Intent.LoadAllData -> {
                // The school invite runs in its own initialize block, with no loading argument.
                // The four loads below are passed the current loading flag.
                initialize {
                    obtainIntent(Intent.InternalHandleSchoolInvite(
                        schoolId = intent.schoolId,
                        schoolName = intent.schoolName,
                        referralId = intent.referralId
                    ))
                }
                initialize(this.state.loading) {
                    obtainIntent(Intent.InternalLoadInitialStatisticsPage(intent.initialTab))
                    obtainIntent(Intent.InternalLoadStatisticsTabs)
                    obtainIntent(Intent.InternalGetShowWelcomeEnabled(intent.schoolId))
                    obtainIntent(Intent.InternalLoadIsUserParent)
                }
                // These four collection intents are dispatched outside initialize, so every
                // LoadAllData launches a new set of collectors.
                obtainIntent(Intent.InternalCollectGeneralStatistics)
                obtainIntent(Intent.InternalCollectStatisticsTabs)
                obtainIntent(Intent.InternalCollectStatisticsList)
                obtainIntent(Intent.InternalCollectTimePeriod)
            }
            is Intent.InternalCollectStatisticsList -> collectStatisticsList()
            is Intent.InternalCollectGeneralStatistics -> collectGeneralStatistics()
            is Intent.InternalCollectTimePeriod -> collectTimePeriod()
            is Intent.InternalCollectStatisticsTabs -> collectStatisticsTabs()
            is Intent.ClickRetryLoad -> clickRetryLoad()
            is Intent.ClickInvertMySchoolStatisticsDetails ->
                clickInvertMySchoolStatisticsDetails(intent.schoolStatistics)
            is Intent.ClickInvertPersonalUserStatisticsDetails ->
                clickInvertPersonalUserStatisticsDetails(intent.userStatistics)
            is Intent.ClickDismissWelcomeDialog -> obtainIntent(Intent.ClickUnderstoodWelcomeDialog)
            is Intent.ClickUnderstoodWelcomeDialog -> clickUnderstoodWelcomeDialog()
            is Intent.ClickShowUserNameEnabledWelcomeDialog -> setReplaceFirstNameEnabled(intent.enabled)
            is Intent.InternalGetShowWelcomeEnabled -> getShowWelcomeEnabled(intent.schoolId)
            is Intent.InternalShowWelcomeDialog -> showWelcomeDialog(intent.showAlways)
            is Intent.ClickInfo -> obtainIntent(
                Intent.InternalShowWelcomeDialog(showAlways = true)
            )
            is Intent.InternalLoadIsUserParent -> loadIsUserParent()
            is Intent.InternalHandleSchoolInvite -> handleSchoolInvite(
                schoolId = intent.schoolId,
                schoolName = intent.schoolName,
                referralId = intent.referralId
            )
        }
    }

    /**
     * Dismissing and cancelling both end here and only clear the dialog bundle. No data store call
     * is made.
     */
    private fun clickCancelShareDialog() = vmScope.launch {
        updateState { this.copy(shareDialogBundle = null) }
    }

    /**
     * Hands the nullable invite fields unchanged to SchoolInviteHandler, together with this view
     * model.
     */
    private fun handleSchoolInvite(schoolId: Int?, schoolName: String?, referralId: Int?) = vmScope.launch {
        SchoolInviteHandler(
            schoolId = schoolId,
            schoolName = schoolName,
            viewModel = this@LeaderboardViewModel,
            referralId = referralId,
        ).handle()
    }

    /**
     * Sets loading before the reload and always restarts from position 0. Because that reload
     * cancels any running page load, repeated retries do not stack.
     */
    private fun clickRetryLoad() = vmScope.launch {
        updateState { this.copy(loading = true) }
        obtainIntent(
            intent = Intent.LoadStatisticsPage(position = 0)
        )
    }

    /**
     * Only success updates isUserParent. A failure leaves the previous value in state and shows
     * nothing.
     */
    private fun loadIsUserParent() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.isUserParent().onSuccess {
            updateState { this.copy(isUserParent = it) }
        }
    }

    /**
     * The data store returns either a message bundle, shown as a message, or a share bundle, which
     * opens the share dialog through state. Any other bundle type matches no branch and is
     * ignored.
     */
    private fun clickShare() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.getShareComponentDataBundle()
            .onSuccess {
                when (it) {
                    is MessageInfoDataBundle -> {
                        emitAction(action = Action.ShowMessage(message = it.message))
                    }
                    is LeaderboardShareComponentDataBundle -> {
                        updateState { this.copy(shareDialogBundle = it) }
                    }
                }
            }
            .onFailure {
                // On failure the dialog bundle is cleared first, so no stale dialog remains.
                // handleError then receives a callback that shows its message.
                updateState { this.copy(shareDialogBundle = null) }
                handleError(it, { messageInfo -> emitAction(action = Action.ShowMessage(message = messageInfo)) })
            }
    }

    /**
     * Navigates with the bundle but leaves shareDialogBundle in state. Closing the dialog is
     * handled by the cancel and dismiss intents.
     */
    private fun clickShareDialog() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.getDataBundleForShare()
            .onSuccess {
                emitAction(action = Action.NavigateToShare(bundle = it))
            }
            .onFailure {
                handleError(it, { messageInfo -> emitAction(action = Action.ShowMessage(message = messageInfo)) })
            }
    }

    /**
     * Runs on vmScope's default context, not the io dispatcher used by most handlers. loading
     * stays true after a successful navigation, because only the failure branch resets it.
     */
    private fun clickFindYourSchool() = vmScope.launch {
        updateState { this.copy(loading = true) }
        // Navigation happens only on success; a failure clears loading and shows a message.
        leaderboardDataStore.getSchoolSearchDataBundle()
            .onSuccess {
                emitAction(action = Action.NavigateToSchoolSearch(bundle = it))
            }
            .onFailure {
                updateState { this.copy(loading = false) }
                handleError(it, { messageInfo -> emitAction(action = Action.ShowMessage(message = messageInfo)) })
            }
    }

    /**
     * The three count and position taps share one pattern: fetch a message, then show it. A
     * failure is ignored and shows nothing.
     */
    private fun clickLeaderboardPosition() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.getLeaderboardAverageCardsMessage()
            .onSuccess {
                emitAction(action = Action.ShowMessage(message = it))
            }
    }

    private fun clickTotalCardsCount() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.getTotalCardsCountMessage()
            .onSuccess {
                emitAction(action = Action.ShowMessage(message = it))
            }
    }

    private fun clickParticipantsCount() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.getParticipantsCountMessage()
            .onSuccess {
                emitAction(action = Action.ShowMessage(message = it))
            }
    }

    /**
     * showAlways comes from the intent: true for ClickInfo, and whatever InternalShowWelcomeDialog
     * carries otherwise. On failure the dialog bundle is left as it was.
     */
    private fun showWelcomeDialog(showAlways: Boolean) = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.getLeaderboardWelcomeComponentDataBundle(showAlways)
            .onSuccess {
                updateState { this.copy(leaderboardWelcomeDialogBundle = it) }
            }
    }

    /**
     * The dialog is hidden only after the "don't show again" setting is saved. If saving fails,
     * the dialog stays open.
     */
    private fun clickUnderstoodWelcomeDialog() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.setShowLeaderboardWelcomeEnabled(false)
            .onSuccess {
                updateState { this.copy(leaderboardWelcomeDialogBundle = null) }
            }
    }

    private fun getShowWelcomeEnabled(schoolId: Int?) = vmScope.launch(dispatcherProvider.io) {
        // Without a school the welcome dialog is requested; the data store's welcome setting then
        // decides whether it shows.
        ShowWelcomeEnabledChecker(schoolId, this@LeaderboardViewModel).run()
    }

    /**
     * The setting is saved first. State changes only if a dialog bundle exists: a null bundle
     * stays null, and otherwise only its isReplaceFirstNameEnabled is replaced.
     */
    private fun setReplaceFirstNameEnabled(enabled: Boolean) = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.setReplaceFirstNameEnabled(enabled)
            .onSuccess {
                updateState {
                    this.copy(
                        leaderboardWelcomeDialogBundle = this.leaderboardWelcomeDialogBundle?.copy(
                            isReplaceFirstNameEnabled = enabled
                        )
                    )
                }
            }
    }

    /**
     * The collect call suspends this coroutine for as long as the flow keeps running. Each
     * emission is handed to StatisticsListCollector, which holds this view model.
     */
    private fun collectStatisticsList() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.getStatisticsDataFlow().collect(StatisticsListCollector(this@LeaderboardViewModel))
    }

    private fun clickBack() = vmScope.launch {
        emitAction(action = Action.NavigateBack)
    }

    /**
     * Each emission replaces tabHeaders as a whole. Tab data loaded by loadStatisticsTabs reaches
     * state only through this collector.
     */
    private fun collectStatisticsTabs() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.getStatisticsTabsListDataFlow().collect { statisticsTabItemsResource ->
            updateState { this.copy(tabHeaders = statisticsTabItemsResource) }
        }
    }

    /**
     * Each emitted time period resource replaces timePeriod as a whole. The previous and next
     * selectors below change it indirectly through the data store.
     */
    private fun collectTimePeriod() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.getSelectedTimePeriodListDataFlow().collect { selectedTimePeriodResource ->
            updateState { this.copy(timePeriod = selectedTimePeriodResource) }
        }
    }

    /**
     * Same pattern as the statistics list: the flow is collected into a GeneralStatisticsCollector
     * bound to this view model.
     */
    private fun collectGeneralStatistics() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.getGeneralStatisticsListDataFlow()
            .collect(GeneralStatisticsCollector(this@LeaderboardViewModel))
    }

    /**
     * The result of loadStatisticsTabs is not inspected here. Tabs appear only if the data store
     * emits them on the flow that collectStatisticsTabs follows.
     */
    private fun loadStatisticsTabs() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.loadStatisticsTabs()
    }

    private fun selectStatisticsTab(tab: LeaderboardTab) = vmScope.launch(dispatcherProvider.io) {
        StatisticsTabSelector(tab, this@LeaderboardViewModel).select()
    }

    /**
     * cancelChildren must run before launch. Otherwise the new load would be a sibling of the old
     * one and both could write state. Example: a retry while the initial page is still loading
     * cancels the initial load before starting position 0.
     */
    private fun loadInitialStatisticsPage(initialTab: LeaderboardTab?) {
        statisticsLoadParentJob.cancelChildren()
        vmScope.launch(dispatcherProvider.io + statisticsLoadParentJob) {
            updateState {
                // The tab is written to state before loading, so state already holds the requested
                // tab while that load runs. A null initialTab resets it to ALL_USERS.
                this.copy(
                    activeStatisticsTab = initialTab ?: LeaderboardTab.ALL_USERS,
                )
            }
            // The requested tab is passed through here, even when null. A null tab still shows as
            // ALL_USERS in state, while the data store receives null.
            leaderboardDataStore.loadStatisticsList(
                position = 0,
                tab = initialTab,
            )
                .onSuccess {
                    // Success clears both error flags. Failure below sets only unknownError.
                    updateState { this.copy(unknownError = false, noConnectionError = false) }
                }
                .onFailure { handleError(error = it) { updateState { this.copy(unknownError = true) } } }
                .also { InitialStatisticsPageLoader(this@LeaderboardViewModel).load(it.isSuccess) }
        }
    }

    /**
     * Shares statisticsLoadParentJob with the initial load, so either kind of load cancels the
     * other. No tab is passed, and activeStatisticsTab is left untouched.
     */
    private fun loadStatisticsPage(position: Int) {
        statisticsLoadParentJob.cancelChildren()
        vmScope.launch(dispatcherProvider.io + statisticsLoadParentJob) {
            leaderboardDataStore.loadStatisticsList(
                position = position,
            )
                .onSuccess {
                    // Clears both error flags on success. On failure, the callback given to
                    // handleError sets only unknownError.
                    updateState { this.copy(unknownError = false, noConnectionError = false) }
                }
                .onFailure { handleError(error = it) { updateState { this.copy(unknownError = true) } } }
                .also { StatisticsPageLoader(this@LeaderboardViewModel).load(it.isSuccess) }
        }
    }

    /**
     * The page reload happens only if the data store accepts the new period. On failure, loading
     * stays unchanged and nothing is reloaded. On success, the list restarts at position 0.
     */
    private fun clickSelectNextTimePeriod() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.selectNextTimePeriodItem()
            .onSuccess {
                updateState { this.copy(loading = true) }
                obtainIntent(intent = Intent.LoadStatisticsPage(position = 0))
            }
    }

    /**
     * Mirrors the next-period handler: move the selection in the data store first, then set
     * loading and reload from position 0.
     */
    private fun clickSelectPreviousTimePeriod() = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.selectPreviousTimePeriodItem()
            .onSuccess {
                updateState { this.copy(loading = true) }
                obtainIntent(intent = Intent.LoadStatisticsPage(position = 0))
            }
    }

    /**
     * The four invert handlers pass the tapped model to the data store and ignore the result. They
     * write no state themselves, so any visible change must come from a collected flow.
     */
    private fun clickInvertSchoolStatisticsDetails(
        schoolStatisticsUi: LeaderboardSchoolStatisticsModel,
    ) = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.invertSchoolStatisticsDetails(
            statistics = schoolStatisticsUi,
        )
    }

    private fun clickInvertUserStatisticsDetails(
        userStatisticsUi: LeaderboardUserStatisticsModel,
    ) = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.invertUserStatisticsDetails(
            statistics = userStatisticsUi,
        )
    }

    private fun clickInvertMySchoolStatisticsDetails(
        schoolStatisticsUi: LeaderboardSchoolStatisticsModel,
    ) = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.invertMySchoolStatisticsDetails(
            statistics = schoolStatisticsUi,
        )
    }

    private fun clickInvertPersonalUserStatisticsDetails(
        userStatisticsUi: LeaderboardUserStatisticsModel,
    ) = vmScope.launch(dispatcherProvider.io) {
        leaderboardDataStore.invertPersonalUserStatisticsDetails(
            statistics = userStatisticsUi,
        )
    }
}
