/*
 * Drives a web-view consent screen: on LoadAllData it records the show date and loads an initial
 * URL, whose cookies go into State before a WebNavigateToUrl action asks the view to open it. The
 * view then reports page events back as intents, which obtainIntent routes to private handlers.
 * Loading events set the loading and noConnection flags, while each new URL is resolved into a
 * data bundle that picks navigation back, a share screen or further in-page navigation. Each
 * handler launches its own coroutine in vmScope, so handlers do not wait on one another.
 */
package de.obviza.shared.presentation.viewmodel.gdpr_consent

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.gdpr_consent.GDPRConsentDataBundleGetInteractor
import de.obviza.shared.domain.interactor.gdpr_consent.GDPRConsentUpdateShowDateSetInteractor
import de.obviza.shared.domain.interactor.gdpr_consent.GDPRConsentUrlInitialDataGetInteractor
import de.obviza.shared.domain.model.common.bundle.LocalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Action
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Intent
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class GDPRConsentViewModel(
    private val urlInitialDataGetInteractor: GDPRConsentUrlInitialDataGetInteractor,
    private val dataBundleGetInteractor: GDPRConsentDataBundleGetInteractor,
    private val updateShowDateSetInteractor: GDPRConsentUpdateShowDateSetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    state = State(),
    dispatcherProvider = dispatcherProvider,
) {
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.ClickBack -> clickBack()
            is Intent.ClickRetryAgain -> retryAgain()
            is Intent.InternalLoadInitialData -> loadInitialUrl()
            is Intent.InternalUpdateGDPRConsentShowDate -> updateGDPRConsentShowDate()
            is Intent.OnError -> onError()
            is Intent.OnFinishLoading -> onFinishLoading()
            is Intent.OnStartLoading -> onStartLoading()
            is Intent.OnNewUrl -> onNewUrl(url = intent.url)
            is Intent.LoadAllData -> {
                // Both internal intents re-enter obtainIntent in this order, so the show-date
                // update is launched before the initial URL load, but the load does not wait for
                // it to finish.
                initialize {
                    obtainIntent(Intent.InternalUpdateGDPRConsentShowDate)
                    obtainIntent(Intent.InternalLoadInitialData)
                }
            }
        }
    }

    private fun updateGDPRConsentShowDate() = vmScope.launch {
        updateShowDateSetInteractor.exec()
    }

    /**
     * Runs on the default dispatcher and emits nothing when the lookup fails or returns a bundle
     * type not matched below.
     */
    private fun onNewUrl(url: String) = vmScope.launch(dispatcherProvider.default) {
        val result = dataBundleGetInteractor.exec(url = url)
        if (result.isSuccess) {
            when (val bundle = result.getOrThrow()) {
                is DeeplinkShareShortLinkDataBundle -> {
                    emitAction(Action.NavigateToShareWithParent(bundle))
                }

                is HomeDataBundle -> emitAction(Action.NavigateBack)
                is LocalWebBrowserDataBundle -> emitAction(Action.WebNavigateToUrl(bundle.url, bundle.additionalHeaders))
            }
        }
    }

    /**
     * Cookies reach State before the navigate action, with a 100 ms pause between the two; on
     * failure neither happens.
     */
    private fun loadInitialUrl() = vmScope.launch(dispatcherProvider.default) {
        val result = urlInitialDataGetInteractor.exec()
        if (result.isSuccess) {
            val model = result.getOrThrow()
            updateState { copy(cookies = model.cookies) }
            delay(100)
            emitAction(Action.WebNavigateToUrl(model.url, model.headers))
        }
    }

    /**
     * A failed page load ends loading and shows the no-connection state.
     */
    private fun onError() = vmScope.launch {
        updateState {
            copy(
                loading = false,
                noConnection = true,
            )
        }
    }

    private fun onFinishLoading() = vmScope.launch {
        updateState {
            copy(
                loading = false,
                noConnection = false,
            )
        }
    }

    private fun onStartLoading() {
        vmScope.launch {
            updateState {
                copy(
                    loading = true,
                    noConnection = false,
                )
            }
        }
    }

    /**
     * Sets the same flags as a page start, so the no-connection state clears at once, then emits
     * RetryAgain for the view to handle.
     */
    private fun retryAgain() = vmScope.launch {
        updateState {
            copy(
                loading = true,
                noConnection = false,
            )
        }
        emitAction(Action.RetryAgain)
    }

    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }
}
