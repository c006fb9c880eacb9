/*
 * Turns user and internal intents on the achievements screen into state updates and one-off
 * actions, using interactors for data. LoadAllData starts three long-running collectors that keep
 * the header metrics, the metric option list and the achievement groups in state as their flows
 * emit. Clicks on the header open a metric options bundle, which picking a metric or closing
 * clears. Clicks on an achievement either open a share dialog held in state, show a message, or
 * navigate to a deeplink. Data work runs on the io dispatcher inside vmScope, while dialog and
 * back handling launch there without a dispatcher argument.
 */
package de.obviza.shared.presentation.viewmodel.achievements

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.achievements.AchievementLinkDataBundleGetInteractor
import de.obviza.shared.domain.interactor.achievements.AchievementsAllMetricsFlowInteractor
import de.obviza.shared.domain.interactor.achievements.AchievementsAllMetricsLoaderInteractor
import de.obviza.shared.domain.interactor.achievements.AchievementsListFlowInteractor
import de.obviza.shared.domain.interactor.achievements.AchievementsMarkMetricFavoriteSetInteractor
import de.obviza.shared.domain.interactor.achievements.AchievementsMetricsHeaderFlowInteractor
import de.obviza.shared.domain.model.achievements.AchievementModel
import de.obviza.shared.domain.model.achievements.AchievementsImportantMetricModel
import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.shared.domain.model.achievements.bundle.AchievementsShareAppComponentDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.presentation.extension.handleError

import kotlinx.coroutines.launch

/**
 * Achievements view model.
 */
class AchievementsViewModel(
    private val metricsHeaderFlowInteractor: AchievementsMetricsHeaderFlowInteractor,
    private val allMetricsLoaderInteractor: AchievementsAllMetricsLoaderInteractor,
    private val markMetricImportantSetInteractor: AchievementsMarkMetricFavoriteSetInteractor,
    private val allMetricsFlowInteractor: AchievementsAllMetricsFlowInteractor,
    private val achievementsListFlowInteractor: AchievementsListFlowInteractor,
    private val achievementLinkDataBundleGetInteractor: AchievementLinkDataBundleGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<AchievementsViewContract.State, AchievementsViewContract.Intent, AchievementsViewContract.Action>(
    AchievementsViewContract.State(),
    dispatcherProvider
) {

    /**
     * Single entry point for intents; the base call runs first for every intent, before this
     * screen's own handling.
     */
    override fun obtainIntent(intent: AchievementsViewContract.Intent) {
        super.obtainIntent(intent)

        // Most branches launch a coroutine and return at once, so handlers do not wait for one
        // another.
        when(intent) {
            is AchievementsViewContract.Intent.ClickAchievementItem -> clickAchievementItem(intent.item)
            is AchievementsViewContract.Intent.ClickBack -> clickBack()
            is AchievementsViewContract.Intent.ClickHeader -> clickHeader(intent.headerMetric)
            is AchievementsViewContract.Intent.ClickMetricOption -> clickMetricOption(intent.metric, intent.order)
            is AchievementsViewContract.Intent.ClickCancelShareAppDialog -> clickCancelShareAppDialog()
            is AchievementsViewContract.Intent.ClickDismissShareAppDialog -> obtainIntent(AchievementsViewContract.Intent.ClickCancelShareAppDialog)
            is AchievementsViewContract.Intent.ClickShareAppDialog -> clickShareAppDialog()
            is AchievementsViewContract.Intent.CloseMetricOptions -> closeMetricOptions()
            is AchievementsViewContract.Intent.InternalCollectAchievements -> collectAchievements()
            is AchievementsViewContract.Intent.InternalCollectAllMetrics -> collectAllMetrics()
            is AchievementsViewContract.Intent.InternalCollectMetricsHeader -> collectMetricsHeader()
            is AchievementsViewContract.Intent.LoadAllData -> {
                // Each collector runs in its own coroutine, so this order sets only launch order,
                // not which state arrives first; every LoadAllData starts a new set alongside any
                // already running.
                obtainIntent(AchievementsViewContract.Intent.InternalCollectAllMetrics)
                obtainIntent(AchievementsViewContract.Intent.InternalCollectMetricsHeader)
                obtainIntent(AchievementsViewContract.Intent.InternalCollectAchievements)
            }
        }

    }

    private fun clickShareAppDialog() = vmScope.launch {
        // Does nothing if no share dialog is open. The dialog bundle is cleared before
        // navigating.
        val dialogBundle = state.shareAppAchievementsDialogDataBundle ?: return@launch

        updateState { copy(shareAppAchievementsDialogDataBundle = null) }

        // Uses the bundle read before the state was cleared, so the navigation still gets its
        // data.
        val action = AchievementsViewContract.Action.NavigateToDeeplink(dialogBundle.shareAppDataBundle)

        emitAction(action)
    }

    /**
     * Only clears the dialog bundle; no action is emitted.
     */
    private fun clickCancelShareAppDialog() = vmScope.launch {
        updateState {
            copy(
                shareAppAchievementsDialogDataBundle = null
            )
        }
    }

    /**
     * The result's runtime type picks the outcome; share bundles and message bundles are matched
     * first, and any other bundle is treated as a deeplink target.
     */
    private fun clickAchievementItem(item: AchievementModel) = vmScope.launch(dispatcherProvider.io) {
        achievementLinkDataBundleGetInteractor.exec(item).onSuccess {
            when(it) {
                is AchievementsShareAppComponentDataBundle -> updateState { copy(shareAppAchievementsDialogDataBundle = it) }
                is MessageInfoDataBundle -> emitAction(AchievementsViewContract.Action.ShowMessage(it.message))
                else -> emitAction(AchievementsViewContract.Action.NavigateToDeeplink(it))
            }
        }.onFailure {
            // Errors that carry a message are shown to the user as a message action.
            handleError(it, handleErrorMessage = { message ->
                emitAction(AchievementsViewContract.Action.ShowMessage(message))
            })
        }
    }

    /**
     * Each emission replaces the groups, so the first one also ends the loading state.
     */
    private fun collectAchievements() = vmScope.launch(dispatcherProvider.io) {
        achievementsListFlowInteractor.exec().collect {
            updateState { copy(loading = false, achievementGroups = it) }
        }
    }

    /**
     * Updates the option list only while an options bundle is open; with a null bundle the safe
     * call keeps it null, so emissions are dropped until clickHeader sets one.
     */
    private fun collectAllMetrics() = vmScope.launch(dispatcherProvider.io) {
        allMetricsFlowInteractor.exec().collect { allMetricsFlow ->
            updateState {
                copy(
                    metricOptionsDataBundle =
                    metricOptionsDataBundle?.copy(
                        metrics = allMetricsFlow.value
                    )
                )
            }
        }
    }

    /**
     * Closes the metric options sheet by clearing its bundle.
     */
    private fun closeMetricOptions() = vmScope.launch {
        updateState { copy(metricOptionsDataBundle = null) }
    }

    /**
     * Options are cleared before NavigateBack is emitted, so no sheet is left open in state.
     */
    private fun clickBack() = vmScope.launch {
        updateState { copy(metricOptionsDataBundle = null) }

        emitAction(AchievementsViewContract.Action.NavigateBack)
    }

    /**
     * Stores the chosen metric at the given order; success closes the options, and failure keeps
     * them open and shows the error message.
     */
    private fun clickMetricOption(metric: AchievementsUserMetricModel, order: Int) =
        vmScope.launch(dispatcherProvider.io) {
            markMetricImportantSetInteractor.exec(metric, order).onSuccess {
                updateState { copy(metricOptionsDataBundle = null) }
            }.onFailure {
                handleError(it, handleErrorMessage = { message ->
                    emitAction(AchievementsViewContract.Action.ShowMessage(message))
                })
            }
        }

    /**
     * Loads the options for the header slot's order, for example slot order 2 loads choices for
     * position 2; on failure nothing is changed or shown.
     */
    private fun clickHeader(importantMetric: AchievementsImportantMetricModel) =
        vmScope.launch(dispatcherProvider.io) {
            allMetricsLoaderInteractor.exec(importantMetric.order).onSuccess {
                updateState { copy(metricOptionsDataBundle = it) }
            }
        }

    /**
     * Keeps headerMetrics equal to the latest list the header flow emits, for as long as vmScope
     * is active.
     */
    private fun collectMetricsHeader() = vmScope.launch(dispatcherProvider.io) {
        metricsHeaderFlowInteractor.exec().collect {
            updateState { copy(headerMetrics = it) }
        }
    }

}
