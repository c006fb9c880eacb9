/*
 * Defines the contract for a teacher profile screen that shows web content: a state with a loading
 * flag, a no-connection flag and cookies, intents that bring taps and page-loading events in, and
 * actions that send navigation, messages and retries out. Loading starts as true, so the screen
 * begins in a loading state.
 */
package de.obviza.shared.presentation.viewmodel.teacher_profile

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.OpenPdfDataBundle
import de.obviza.shared.domain.model.common.bundle.SendEmailDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.web.CookieModel

/**
 * Teacher profile screen view contract.
 */
object ProfileViewContract {

    /**
     * View UI state.
     */
    data class State(
        override val loading: Boolean = true,
        val noConnection: Boolean = false,
        val cookies: List<CookieModel> = emptyList(),
    ) : BaseState

    /**
     * View intents.
     */
    sealed class Intent : BaseIntent {
        /**
         * Plain class, not a data class, so two instances with the same flag are not equal; it
         * carries the same flag as InternalLoadInitialData.
         */
        class LoadAllData(val isTeacherReprofile: Boolean) : Intent()
        data object ClickBack : Intent()
        data object ClickRetryAgain : Intent()

        /**
         * Page-loading events; these three carry no data, and OnNewUrl is the only one with a
         * payload.
         */
        data object OnStartLoading : Intent()
        data object OnFinishLoading : Intent()
        data object OnError : Intent()
        class OnNewUrl(val url: String) : Intent()

        // internal
        class InternalLoadInitialData(val isTeacherReprofile: Boolean) : Intent()
    }

    /**
     * View actions.
     */
    sealed class Action : BaseAction {
        /**
         * Each navigation action wraps exactly one bundle, and data class equality compares those
         * bundles.
         */
        data class NavigateToShareAppWithChild(val bundle: DeeplinkShareShortLinkDataBundle) : Action()
        data class NavigateToShop(val bundle: ShopBooksSearchDataBundle) : Action()
        data class NavigateToPackagesAndPrices(val bundle: PackagesAndPricesDataBundle) : Action()
        data class NavigateToBasketSummary(val bundle: BasketSummaryDataBundle) : Action()
        data class NavigateToOpenPdf(val bundle: OpenPdfDataBundle) : Action()
        data class NavigateToSendEmail(val bundle: SendEmailDataBundle) : Action()
        /**
         * Unlike the bundle-based actions, this takes a raw URL plus a string-to-string header
         * map.
         */
        data class WebNavigateToUrl(val url: String, val headers: Map<String, String>) : Action()

        data object NavigateBack : Action()
        data object RetryAgain : Action()
        /**
         * Plain class, so equality is by identity, not by message.
         */
        class ShowMessage(val message: MessageInfo) : Action()
    }

}
