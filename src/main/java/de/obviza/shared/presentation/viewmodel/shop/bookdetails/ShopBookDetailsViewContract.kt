/*
 * Groups the inputs, one-shot outputs and rendered state for a book details view in one object,
 * each type implementing the shared BaseIntent, BaseAction or BaseState marker. Intents carry user
 * clicks and internal loading steps, Actions carry navigation and messages, and State holds
 * identifiers, flags and loaded book data.
 */
package de.obviza.shared.presentation.viewmodel.shop.bookdetails

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle

object ShopBookDetailsViewContract {
    sealed class Intent : BaseIntent {
        data object ClickBack : Intent()
        /**
         * Each book click intent carries the whole ShopBookDetailsModel rather than only an id.
         */
        data class ClickSelectBook(val bookInfo: ShopBookDetailsModel) : Intent()
        data class ClickReserveNowBook(val bookInfo: ShopBookDetailsModel) : Intent()
        data class ClickBuyBook(val bookInfo: ShopBookDetailsModel) : Intent()
        data class ClickTestBook(val bookInfo: ShopBookDetailsModel) : Intent()
        data object ClickRetryAgain : Intent()
        data object ClickSkipBookSelection : Intent()

        //RedeemForFree dialog
        data class ClickSuccessRedeemForFreeDialog(val inAppId: String) : Intent()
        /**
         * Dismiss and cancel are separate objects, so a handler can tell the two dialog exits
         * apart.
         */
        data object ClickDismissRedeemForFreeDialog : Intent()
        data object ClickCancelRedeemForFreeDialog : Intent()

        /**
         * These three input classes share the same five fields but are plain classes, not data
         * classes, so equality is by identity: two instances with identical values are not equal.
         */
        class LoadAllData(
            val bookSetId: Int,
            val bookId: Int,
            val bookCountryIdFilter: String?,
            val coupon: String?,
            val userRole: UserRole?
        ) : Intent()
        class InitData(
            val bookSetId: Int,
            val bookId: Int,
            val bookCountryIdFilter: String?,
            val coupon: String?,
            val userRole: UserRole?
        ) : Intent()

        class InternalInputData(
            val bookSetId: Int,
            val bookId: Int,
            val bookCountryIdFilter: String?,
            val coupon: String?,
            val userRole: UserRole?
        ) : Intent()

        /**
         * These internal steps carry no parameters.
         */
        data object InternalLoadUserSignedStatus : Intent()
        data object InternalLoadBookDetailedData : Intent()
    }

    sealed class Action : BaseAction {
        data object NavigateBack : Action()

        data object NavigateToHome : Action()

        data class NavigateToOnboardingCreateAccount(val bundle: OnboardingCreateAccountDataBundle) : Action()

        data class NavigateToBasketSummary(
            val bundle: BasketSummaryDataBundle
        ) : Action()

        data class ShowMessage(val message: MessageInfo) : Action()
    }

    /**
     * A fresh State starts with loading true and data null, so the first render is a loading one,
     * while bookSetId and bookId default to -1. The two error flags are independent booleans, so
     * both can be true at once.
     */
    data class State(
        override val loading: Boolean = true,
        val bookSetId: Int = -1,
        val bookId: Int = -1,
        val bookCountryIdFilter: String? = null,
        val isUserSigned: Boolean = false,
        val coupon: String? = null,
        val userRole: UserRole? = null,
        val noConnectionError: Boolean = false,
        val unknownError: Boolean = false,
        val data: ShopBookDetailsModel? = null,
        val redeemForFreeDialogBundle: ShopRedeemForFreeComponentDataBundle? = null
    ) : BaseState
}
