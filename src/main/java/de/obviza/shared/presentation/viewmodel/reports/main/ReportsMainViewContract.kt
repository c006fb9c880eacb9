/*
 * Defines the data passed between a reports screen and its view model. Intents describe inputs,
 * State holds what the screen renders, and Actions carry one-shot outputs such as navigation, tab
 * selection and messages.
 */
package de.obviza.shared.presentation.viewmodel.reports.main

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.ShareAppExplanationComponentDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.reports.ReportsTabModel
import de.obviza.shared.domain.model.reports.bundle.ReportsPhaseInfoComponentDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsPlusFeatureCompontentDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsTabInfoComponentDataBundle

object ReportsMainViewContract {

    /**
     * By default the screen is loading, has no tabs and no premium account, and has all four
     * nullable dialog bundles set to null. With the default empty tab list, activeTabIndex 0
     * refers to no tab.
     */
    data class State(
        override val loading: Boolean = true,
        val hasPremiumAccount: Boolean = false,
        val activeTabIndex: Int = 0,
        val tabs: List<ReportsTabModel> = emptyList(),
        val plusFeaturesDialogBundle: ReportsPlusFeatureCompontentDataBundle? = null,
        val phaseInfoDialogBundle: ReportsPhaseInfoComponentDataBundle? = null,
        val tabInfoDialogBundle: ReportsTabInfoComponentDataBundle? = null,
        val shareAppDialogBundle: ShareAppExplanationComponentDataBundle? = null
    ) : BaseState

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data class NavigateToPackagesAndPrices(val bundle: PackagesAndPricesDataBundle) : Action()
        data class NavigateToShare(val bundle: DeeplinkShareShortLinkDataBundle) : Action()
        /**
         * Carries a tab index as a one-shot output, separate from the activeTabIndex kept in
         * State.
         */
        data class SelectTabItem(val index: Int) : Action()
        data class ShowMessage(val message: MessageInfo) : Action()
    }

    sealed class Intent : BaseIntent {
        data object ClickActivatePlusFeaturesDialog : Intent()
        data object ClickBack : Intent()
        data object ClickCancelPlusFeaturesDialog : Intent()
        data object ClickCancelShareAppDialog : Intent()
        data object ClickDismissPhasesInfoDialog : Intent()
        data object ClickDismissShareAppDialog : Intent()
        data object ClickDismissTabInfoDialog : Intent()
        data object ClickInfo : Intent()
        data object ClickShare : Intent()
        data object ClickShareAppDialog : Intent()
        /**
         * ClickTabItem and SwipeToTabItem both carry a tab index, so the source of a tab change, a
         * tap or a swipe, stays distinguishable.
         */
        data class ClickTabItem(val index: Int) : Intent()
        data object ClickUnderstoodPhasesInfoDialog : Intent()
        data object LoadAllData : Intent()
        data class SwipeToTabItem(val index: Int) : Intent()

        /**
         * These two intents are grouped apart from the user-driven ones by their Internal prefix,
         * and neither carries data.
         */
        data object InternalCollectPremiumAccountStatus : Intent()
        data object InternalCollectTabsData : Intent()
    }
}
