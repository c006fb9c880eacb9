/*
 * Describes the messages for a GDPR consent web screen: intents bring clicks and web page events
 * in, actions send one-off navigation out, and State holds what the view renders.
 */
package de.obviza.shared.presentation.viewmodel.gdpr_consent

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.web.CookieModel

object GDPRConsentViewContract {
    sealed class Intent: BaseIntent {
        data object LoadAllData: Intent()
        data object ClickBack: Intent()
        data object ClickRetryAgain: Intent()
        data object OnStartLoading: Intent()
        data object OnFinishLoading: Intent()
        data object OnError: Intent()
        /**
         * Carries the URL that the web page moved to.
         */
        class OnNewUrl(val url: String): Intent()

        /**
         * Internal intents are visible only inside this module.
         */
        internal data object InternalLoadInitialData: Intent()
        internal data object InternalUpdateGDPRConsentShowDate: Intent()
    }

    sealed class Action: BaseAction {
        /**
         * Headers are sent along with the URL for the web load.
         */
        class WebNavigateToUrl(val url: String, val headers: Map<String, String>): Action()
        class NavigateToShareWithParent(val bundle: DeeplinkShareShortLinkDataBundle): Action()
        data object NavigateBack: Action()
        data object RetryAgain: Action()
    }

    data class State(
        override val loading: Boolean = true,
        val noConnection: Boolean = false,
        val cookies: List<CookieModel> = listOf()
    ): BaseState
}
