/*
 * Declares the messages for a packages-and-prices screen in an intent, state and action pattern.
 * Intent values carry inputs: data-collection requests, user clicks, and the initial load with an
 * optional subscription id and an accent color. State holds everything the screen renders, from
 * the package list and prices to the optional dialog bundles and button settings. Action values
 * describe navigation, purchase results and messages. Each group extends the shared BaseIntent,
 * BaseState or BaseAction type, so code working with those base types can handle these messages.
 */
package de.obviza.shared.presentation.viewmodel.basket.packages

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.basket.PackageAdditionalInfoModel
import de.obviza.shared.domain.model.basket.PackageModel
import de.obviza.shared.domain.model.basket.PackageYearlyPriceModel
import de.obviza.shared.domain.model.basket.bundle.PackageBasketPlusFeaturesComponentDataBundle
import de.obviza.shared.domain.model.basket.bundle.PackageSubscriptionComponentDataBundle
import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.res.TextRes

/**
 * Define Interface for Packages and prices view
 */
object PackagesAndPricesViewContract {

    /**
     * Sealed, so every subclass sits in this file and a when over Intent can be exhaustive; a new
     * case must be handled wherever intents are matched that way.
     */
    sealed class Intent : BaseIntent {
        /*** collect data - start ***/
        data object InternalCollectPackagesListData : Intent()

        data object InternalCollectAdditionalInfoData : Intent()

        data object InternalCollectPurchasesStatusData : Intent()

        data object InternalLoadPackagesListData : Intent()

        /*** collect data - end ***/

        /*** UI actions - start ***/
        data object ClickInfo : Intent()

        data object ClickBack : Intent()

        data object ClickClosePlusFeaturesDialog : Intent()

        data object ClickDismissPlusFeaturesDialog : Intent()

        data object ClickCloseSubscriptionExistsDialog : Intent()

        data object ClickDismissSubscriptionExistsDialog : Intent()

        data object ClickActionButton : Intent()

        data object ClickRetryAgain : Intent()

        data class ClickAGBLink(val actionId: String) : Intent()

        /**
         * The qualified supertype names the same Intent class that the sibling cases extend.
         */
        data class ClickSubscriptionItem(
            val subscriptionId: String
        ) : PackagesAndPricesViewContract.Intent()

        /*** UI actions - end ***/


        /**
         * Start intent to get input and load all data
         */
        data class LoadAllData(
            val subscriptionId: String?,
            val accentColor: Int
        ) : Intent()

        /**
         * Carries the same two fields as LoadAllData; a null subscriptionId means no subscription
         * id was supplied.
         */
        data class InternalSetInputData(
            val subscriptionId: String?,
            val accentColor: Int
        ) : Intent()
    }

    /**
     * The defaults give the starting screen: loading is true, the lists are empty, every dialog
     * bundle is null and the button text is TextRes.empty. As a data class, a later state can be
     * made with copy, which keeps the fields it does not change.
     */
    data class State(
        override val loading: Boolean = true,
        val noConnection: Boolean = false,
        val selectedSubscriptionId: String? = null,
        val accentColor: Int = 0,
        val data: List<PackageModel> = emptyList(),
        val yearlyPriceData: PackageYearlyPriceModel? = null,
        val additionalInfoData: PackageAdditionalInfoModel? = null,
        val actionButtonText: TextRes = TextRes.empty,
        val actionButtonEnabled: Boolean = true,
        val blockingDialogBundle: BlockingLoadingComponentBundle? = null,
        val plusFeaturesDialogBundle: PackageBasketPlusFeaturesComponentDataBundle? = null,
        val subscriptionExistsDialogBundle: PackageSubscriptionComponentDataBundle? = null,
        val listDisabled: Boolean = false
    ) : BaseState

    /**
     * NavigateBack carries no data, while each other case carries the bundle or message its effect
     * needs.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()

        data class NavigateToAGB(val bundle: OnboardingAGBDataBundle) : Action()

        data class OnPurchaseSuccessful(val bundle: PurchaseResultDataBundle) : Action()

        data class ShowMessage(val message: MessageInfo) : Action()
    }
}
