/*
 * Declares one screen's state, intents and actions, each implementing a shared base contract type.
 */
package de.obviza.shared.presentation.viewmodel.onboarding.agb

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.web.CookieModel

object OnboardingAGBViewContract {
    /**
     * Loading defaults to true, so a fresh state counts as loading until a copy clears it.
     */
    data class State(
        override val loading: Boolean = true,
        val noConnection: Boolean = false,
        val cookies: List<CookieModel> = emptyList()
    ) : BaseState

    /**
     * Being sealed, an exhaustive when over Intent must cover all eight subtypes or add an else
     * branch.
     */
    sealed class Intent : BaseIntent {
        data class LoadAllData(val url: String) : Intent()
        data class InternalLoadUrlData(val url: String) : Intent()
        data object OnStartLoading : Intent()
        data object OnFinishLoading : Intent()
        data object OnError : Intent()
        data object ClickBack : Intent()
        data object ClickOk : Intent()
        data object ClickRetryAgain : Intent()
    }

    sealed class Action : BaseAction {
        /**
         * A plain class, not a data class, so two instances with equal url and headers still
         * compare unequal.
         */
        class WebNavigateToUrl(
            val url: String, val headers: Map<String, String>
        ) : Action()

        data object NavigateBack : Action()
        data object RetryAgain : Action()
    }
}
