/*
 * Defines the messages for a basket summary screen in an intent, action and state pattern. Intent
 * types carry user clicks and parameterless internal steps. Action types carry one-off outcomes:
 * messages, navigation and purchase results. State is an immutable snapshot with defaults, so a
 * fresh State starts loading with no packages, dialogs or selection. The same four inputs
 * (inAppId, coupon, accentColor, withResult) appear in LoadAllData, Init, InternalSetInputData and
 * State.
 */
package de.obviza.shared.presentation.viewmodel.basket.summary

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageHeaderBlockModel
import de.obviza.shared.domain.model.basket.PackageModel
import de.obviza.shared.domain.model.basket.PackageYearlyPriceModel
import de.obviza.shared.domain.model.basket.bundle.BasketSummaryUpgradeInfoComponentDataBundle
import de.obviza.shared.domain.model.basket.bundle.PackageBasketPlusFeaturesComponentDataBundle
import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.res.TextRes

/**
 * Groups the three types so a screen and its view model share one namespace for messages.
 */
object BasketSummaryViewContract {

    /**
     * Intents (from view to view model)
     */
    sealed class Intent : BaseIntent {

        data class LoadAllData(val inAppId: String, val coupon: String?, val accentColor: Int, val withResult: Boolean) : Intent()
        /**
         * Init lists withResult before accentColor, unlike LoadAllData, so positional arguments
         * cannot be copied between the two; named arguments avoid silently swapping an Int and a
         * Boolean.
         */
        data class Init(val inAppId: String, val coupon: String?, val withResult: Boolean, val accentColor: Int) : Intent()
        /**
         * The chosen id matches State.selectedSubscriptionId, which is null until something is
         * selected.
         */
        data class ClickSubscriptionItem(val subscriptionId: String) : Intent()
        data object ClickActionButton : Intent()
        /**
         * Carries only an action id; NavigateToAGB later carries a full OnboardingAGBDataBundle
         * instead.
         */
        data class ClickAGBLink(val actionId: String) : Intent()
        data object ClickRetryAgain : Intent()
        data object ClickBack : Intent()
        /**
         * Dismiss and close intents come in pairs for each of the two dialogs, matching the
         * nullable plusFeaturesDialogBundle and upgradeInfoDialogBundle in State.
         */
        data object ClickDismissPlusFeaturesDialog : Intent()
        data object ClickClosePlusFeaturesDialog : Intent()
        data object ClickInfo : Intent()
        data object ClickDismissUpgradeInfoDialog : Intent()
        data object ClickCloseUpgradeInfoDialog : Intent()

        /**
         * Holds the same four inputs as LoadAllData in the same field order, matching the input
         * fields of State.
         */
        data class InternalSetInputData(
            val inAppId: String,
            val coupon: String?,
            val accentColor: Int,
            val withResult: Boolean
        ) : Intent()

        data object InternalLoadPackagesListData : Intent()
        data object InternalCollectPackagesListData : Intent()
        data object InternalCollectPurchasesStatusData : Intent()
        data object InternalCollectAdditionalInfoData : Intent()
    }

    /**
     * Actions (one-time events)
     */
    sealed class Action : BaseAction {
        data class ShowMessage(val message: MessageInfo) : Action()
        /**
         * Differs from OnPurchaseSuccessfulWithNoResult only in carrying a
         * PurchaseResultDataBundle.
         */
        data class OnPurchaseSuccessfulWithResult(val bundle: PurchaseResultDataBundle) : Action()
        data object OnPurchaseSuccessfulWithNoResult : Action()
        data object NavigateBack : Action()

        data class NavigateToAGB(val bundle: OnboardingAGBDataBundle) : Action()
    }

    /**
     * State
     */
    data class State(
        override val loading: Boolean = true,
        val noConnection: Boolean = false,

        val inAppId: String = emptyString(),
        val selectedSubscriptionId: String? = null,
        val coupon: String? = null,
        val accentColor: Int = 0,
        val withResult: Boolean = false,

        val bookDetails: ShopBookDetailsModel? = null,
        val headerBlock: PackageHeaderBlockModel? = null,
        val packages: List<PackageModel> = emptyList(),
        val yearlyPriceData: PackageYearlyPriceModel? = null,
        val additionalInfoData: PackageAdditionalInfoModel? = null,

        val actionButtonText: TextRes = TextRes.empty,
        val actionButtonEnabled: Boolean = true,

        val blockingDialogBundle: BlockingLoadingComponentBundle? = null,
        val plusFeaturesDialogBundle: PackageBasketPlusFeaturesComponentDataBundle? = null,
        val upgradeInfoDialogBundle: BasketSummaryUpgradeInfoComponentDataBundle? = null
    ) : BaseState
}
