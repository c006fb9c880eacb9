/*
 * Turns intents from the web content screen into State updates and Actions. LoadAllData goes
 * through initialize and then dispatches InternalLoadUrlData. That intent fetches the initial data
 * on the io dispatcher, stores its cookies in the State, waits 300 ms and then asks the view to
 * open the url with its headers. The page lifecycle intents only set the loading and noConnection
 * flags. Retry and back clicks emit their matching Actions.
 */
package de.obviza.shared.presentation.viewmodel.webcontent

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.web_content.WebContentUrlInitialDataGetInteractor
import de.obviza.shared.presentation.viewmodel.webcontent.WebContentViewContract.Action
import de.obviza.shared.presentation.viewmodel.webcontent.WebContentViewContract.Intent
import de.obviza.shared.presentation.viewmodel.webcontent.WebContentViewContract.State
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebContentViewModel(
    private val urlInitialDataGetInteractor: WebContentUrlInitialDataGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<State, Intent, Action>(State(), dispatcherProvider) {
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> initialize {
                // Re-enters obtainIntent, so the load goes through the same dispatch as any other
                // intent.
                obtainIntent(Intent.InternalLoadUrlData(intent.url))
            }
            is Intent.OnError -> onError()
            is Intent.OnFinishLoading -> onFinishLoading()
            is Intent.OnStartLoading -> onStartLoading()
            is Intent.ClickRetryAgain -> retryAgain()
            is Intent.ClickBack -> clickBack()
            is Intent.InternalLoadUrlData -> loadUrlData(intent.url)
        }
    }

    /**
     * A failed exec sets the error state and emits no navigation.
     */
    private fun loadUrlData(url: String) = vmScope.launch(dispatcherProvider.io) {
        urlInitialDataGetInteractor.exec(url).onSuccess {
            // Cookies are in the State before the navigation Action is emitted, so the view has
            // them when it opens the url.
            updateState { copy(cookies = it.cookies) }
            delay(300) // short pause after publishing the cookies, before navigating
            emitAction(Action.WebNavigateToUrl(it.url, it.headers))
        }.onFailure {
            // Gives the same State as an OnError intent: loading false and noConnection true.
            onError()
        }
    }

    private fun onError() = vmScope.launch {
        updateState { copy(loading = false, noConnection = true) }
    }

    private fun onFinishLoading() = vmScope.launch {
        // For example, a State of loading false and noConnection true after an error becomes
        // loading false and noConnection false here, which clears the error.
        updateState { copy(loading = false, noConnection = false) }
    }

    private fun onStartLoading() {
        vmScope.launch {
            updateState { copy(loading = true, noConnection = false) }
        }
    }

    private fun retryAgain() = vmScope.launch {
        // The State is reset to loading before RetryAgain is emitted, so the view already shows
        // loading when it handles the retry.
        updateState { copy(loading = true, noConnection = false) }
        emitAction(Action.RetryAgain)
    }

    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }

}
