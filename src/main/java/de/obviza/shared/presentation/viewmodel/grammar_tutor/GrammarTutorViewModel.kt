/*
 * Runs a grammar tutor screen that shows web content. It turns intents into state changes
 * (loading, noConnection, cookies) and into one-off actions for the view. LoadAllData leads to
 * InternalLoadInitialData, which fetches the cookies, url and headers, stores the cookies and then
 * emits a web navigation. Later urls come in through OnNewUrl, and the bundle interactor turns
 * each one into either a packages-and-prices navigation or another web navigation. Interactor
 * calls run on the default dispatcher.
 */
package de.obviza.shared.presentation.viewmodel.grammar_tutor

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.grammar_tutor.GrammarTutorDataBundleGetInteractor
import de.obviza.shared.domain.interactor.grammar_tutor.GrammarTutorUrlInitialDataGetInteractor
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.LocalWebBrowserDataBundle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GrammarTutorViewModel(
    private val urlInitialDataGetInteractor: GrammarTutorUrlInitialDataGetInteractor,
    private val dataBundleGetInteractor: GrammarTutorDataBundleGetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<GrammarTutorViewContract.State, GrammarTutorViewContract.Intent, GrammarTutorViewContract.Action>(
    state = GrammarTutorViewContract.State(),
    dispatcherProvider = dispatcherProvider,
) {

    /**
     * Calls super first, then handles the intent by its subtype.
     */
    override fun obtainIntent(intent: GrammarTutorViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is GrammarTutorViewContract.Intent.LoadAllData -> initialize {
                // Sends the internal intent back through obtainIntent, so the load uses the same
                // dispatch path as intents from outside.
                obtainIntent(GrammarTutorViewContract.Intent.InternalLoadInitialData)
            }

            is GrammarTutorViewContract.Intent.OnError -> onError()
            is GrammarTutorViewContract.Intent.OnFinishLoading -> onFinishLoading()
            is GrammarTutorViewContract.Intent.OnStartLoading -> onStartLoading()

            is GrammarTutorViewContract.Intent.ClickRetryAgain -> retryAgain()
            is GrammarTutorViewContract.Intent.ClickBack -> clickBack()
            is GrammarTutorViewContract.Intent.InternalLoadInitialData -> loadInitialUrl()
            is GrammarTutorViewContract.Intent.OnNewUrl -> onNewUrl(intent.url)
        }
    }

    private fun onNewUrl(url: String) = vmScope.launch(dispatcherProvider.default) {
        val result = dataBundleGetInteractor.exec(url)
        // A failed result changes no state and emits no action.
        result.onSuccess {
            // Any bundle type other than these two emits nothing.
            when (it) {
                is PackagesAndPricesDataBundle -> {
                    emitAction(GrammarTutorViewContract.Action.NavigateToPackagesAndPrices(it))
                }

                is LocalWebBrowserDataBundle -> {
                    emitAction(
                        GrammarTutorViewContract.Action.WebNavigateToUrl(
                            url = it.url,
                            headers = it.additionalHeaders,
                        )
                    )
                }
            }
        }
    }

    private fun loadInitialUrl() = vmScope.launch(dispatcherProvider.default) {
        val result = urlInitialDataGetInteractor.exec()
        result.onSuccess {
            // Cookies are stored before the navigation action is emitted, so the state already
            // holds them when WebNavigateToUrl arrives.
            updateState { copy(cookies = it.cookies) }
            // Waits TIME_TO_FADE_IN_MILLIS (100 ms) after the state update before navigating.
            delay(TIME_TO_FADE_IN_MILLIS)
            emitAction(
                GrammarTutorViewContract.Action.WebNavigateToUrl(
                    url = it.url,
                    headers = it.headers,
                )
            )
        }
    }

    /**
     * An error stops loading and sets noConnection, which is the opposite pair of flags to
     * onStartLoading.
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
     * Puts the flags back into the loading state, then emits RetryAgain and leaves the reload to
     * whatever handles that action.
     */
    private fun retryAgain() = vmScope.launch {
        updateState {
            copy(
                loading = true,
                noConnection = false,
            )
        }
        emitAction(GrammarTutorViewContract.Action.RetryAgain)
    }

    private fun clickBack() = vmScope.launch {
        emitAction(GrammarTutorViewContract.Action.NavigateBack)
    }

    companion object {
        /**
         * Pause in milliseconds between storing cookies and the first navigation.
         */
        private const val TIME_TO_FADE_IN_MILLIS = 100L
    }
}
