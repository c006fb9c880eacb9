/*
 * Defines the contract of a web content screen: the view sends Intents, and the view model answers
 * by updating the State and emitting one-off Actions. The State starts with loading true, no
 * connection error and no cookies.
 */
package de.obviza.shared.presentation.viewmodel.webcontent

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.web.CookieModel

object WebContentViewContract {

    data class State(
        override val loading: Boolean = true,
        val noConnection: Boolean = false,
        val cookies: List<CookieModel> = listOf()
    ) : BaseState

    sealed class Intent : BaseIntent {
        data class LoadAllData(val url: String): Intent()
        data class InternalLoadUrlData(val url: String): Intent()

        data object OnError : Intent()
        data object OnFinishLoading: Intent()
        data object OnStartLoading: Intent()

        data object ClickRetryAgain: Intent()
        data object ClickBack: Intent()
    }

    sealed class Action: BaseAction {
        /**
         * A plain class rather than a data class, so two navigations to the same url and headers
         * are still unequal objects.
         */
        class WebNavigateToUrl(val url: String, val headers: Map<String, String>) : Action()
        data object RetryAgain: Action()
        data object NavigateBack: Action()
    }
}
