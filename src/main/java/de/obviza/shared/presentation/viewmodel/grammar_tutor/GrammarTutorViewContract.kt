/*
 * Defines the screen's contract: Intent objects describe clicks and web page loading events,
 * Action objects describe back, retry, URL and shop navigation commands, and State holds the
 * loading flag, connection flag and cookie list.
 */
package de.obviza.shared.presentation.viewmodel.grammar_tutor

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.web.CookieModel

object GrammarTutorViewContract {

    sealed class Intent : BaseIntent {
        data object ClickBack : Intent()
        data object LoadAllData : Intent()

        data object InternalLoadInitialData : Intent()
        data object OnStartLoading : Intent()
        data object OnFinishLoading : Intent()
        /**
         * This is a plain class rather than a data class, so two OnNewUrl instances with the same
         * url are never equal.
         */
        class OnNewUrl(val url: String) : Intent()

        data object ClickRetryAgain : Intent()
        data object OnError : Intent()
    }

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data object RetryAgain : Action()
        /**
         * Also a plain class, so identical url and headers still give unequal instances.
         */
        class WebNavigateToUrl(
            val url: String,
            val headers: Map<String, String>
        ) : Action()

        data class NavigateToBasketSummary(
            val bundle: BasketSummaryDataBundle,
        ) : Action()

        data class NavigateToPackagesAndPrices(
            val bundle: PackagesAndPricesDataBundle
        ) : Action()
    }

    data class State(
        override val loading: Boolean = true,
        val noConnection: Boolean = false,
        val cookies: List<CookieModel> = listOf(),
    ) : BaseState
}
