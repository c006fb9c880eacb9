/*
 * Defines the data for a shop book-series screen: an immutable State snapshot, a sealed set of
 * Intent inputs and a sealed set of Action outputs, built on the shared BaseState, BaseIntent and
 * BaseAction types. State is a data class, so a change produces a new copy rather than mutating
 * the object. Because Intent and Action are sealed, a when over either can be exhaustive without
 * an else branch, and adding a subtype breaks such whens until they handle it.
 */
package de.obviza.shared.presentation.viewmodel.shop.bookseries

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel
import de.obviza.shared.domain.model.shop.ShopBookSetDetailedInfoModel
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle

object ShopBookSeriesViewContract {

    /**
     * Defaults: loading starts true, bookSetId starts at -1 rather than null, both error flags
     * start false, and the remaining fields start null.
     */
    data class State(
        override val loading: Boolean = true,
        val isUserSigned: Boolean = false,
        val userRole: UserRole? = null,
        val noConnectionError: Boolean = false,
        val unknownError: Boolean = false,
        val data: ShopBookSetDetailedInfoModel? = null,
        val bookSetId: Int = -1,
        val bookSetUrl: String? = null,
        val bookCountryIdFilter: String? = null,
        val redeemForFreeDialogBundle: ShopRedeemForFreeComponentDataBundle? = null,
    ) : BaseState

    /**
     * Every input parameter here is nullable, while State holds bookSetId as a non-null Int.
     */
    sealed class Intent: BaseIntent {
        data class LoadAllData(
            val bookSetId: Int?,
            val bookCountryIdFilter: String?,
            val bookSetUrl: String?,
            val userRole: UserRole?,
        ): Intent()
        /**
         * Init lists bookSetUrl before bookCountryIdFilter, unlike LoadAllData and
         * InternalSetInputData, so positional arguments must follow each class's own order.
         */
        data class Init(val bookSetId: Int?, val bookSetUrl: String?, val bookCountryIdFilter: String?, val userRole: UserRole?) : Intent()

        data class InternalSetInputData(
            val bookSetId: Int?,
            val bookCountryIdFilter: String?,
            val bookSetUrl: String?,
            val userRole: UserRole?,
        ): Intent()

        /**
         * A data object carries no payload, so it exists as one shared instance with a readable
         * toString.
         */
        data object ClickCancelRedeemForFreeDialog: Intent()

        data object ClickDismissRedeemForFreeDialog: Intent()

        data class ClickInfoBook(val bookInfo: ShopBookSetBookInfoModel): Intent()

        data object ClickBack: Intent()

        data class ClickSuccessRedeemForFreeDialog(val inAppId: String): Intent()

        data class ClickTestBook(val bookInfo: ShopBookSetBookInfoModel): Intent()

        data class ClickReserveNowBook(val bookInfo: ShopBookSetBookInfoModel): Intent()

        data class ClickBuyBook(val bookInfo: ShopBookSetBookInfoModel): Intent()

        data object ClickRetryAgain: Intent()

        data object ClickSkipBookSelection: Intent()

        data object InternalLoadBookSeriesData: Intent()

        data class ClickSelectBook(val bookInfo: ShopBookSetBookInfoModel): Intent()

        data object InternalLoadUserSignedStatus: Intent()
    }

    /**
     * NavigateToHome and NavigateBack carry nothing; every other action carries a bundle or a
     * message.
     */
    sealed class Action : BaseAction {
        data object NavigateToHome : Action()

        data class NavigateToOnboardingCreateAccount(
            val bundle: OnboardingCreateAccountDataBundle,
        ) : Action()

        data object NavigateBack : Action()

        data class NavigateToShopBookDetails(val bundle: ShopBookDetailsDataBundle) : Action()

        data class ShowMessage(val message: MessageInfo) : Action()

        data class NavigateToBasketSummary(val bundle: BasketSummaryDataBundle) : Action()
    }
}
