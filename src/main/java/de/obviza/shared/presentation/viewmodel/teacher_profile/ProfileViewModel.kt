/*
 * Drives a web-based profile screen. View intents come into obtainIntent, which either updates the
 * loading, noConnection and cookies state or launches coroutines that call two interactors and
 * emit one-shot actions. LoadAllData goes through initialize, which re-enters obtainIntent with
 * InternalLoadInitialData to fetch the starting URL, store cookies and emit a navigation action.
 * Each URL the web view reports goes to the bundle interactor, and the type of the returned bundle
 * picks the navigation action. Failures go through handleError and appear as ShowMessage.
 */
package de.obviza.shared.presentation.viewmodel.teacher_profile

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.profile.ProfileDataBundleGetInteractor
import de.obviza.shared.domain.interactor.profile.ProfileUrlInitialDataGetInteractor
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.LocalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.OpenPdfDataBundle
import de.obviza.shared.domain.model.common.bundle.SendEmailDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.presentation.extension.handleError

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProfileViewModel(
    private val dataBundleGetInteractor: ProfileDataBundleGetInteractor,
    private val urlInitialDataGetInteractor: ProfileUrlInitialDataGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<
        ProfileViewContract.State,
        ProfileViewContract.Intent,
        ProfileViewContract.Action>(
    state = ProfileViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    override fun obtainIntent(intent: ProfileViewContract.Intent) {
        // The base handling runs first for every intent, before the when below dispatches it.
        super.obtainIntent(intent)
        when (intent) {
            is ProfileViewContract.Intent.LoadAllData -> {
                // The load is not started here. The block given to initialize re-dispatches
                // InternalLoadInitialData through obtainIntent and passes the reprofile flag
                // along.
                initialize {
                    obtainIntent(ProfileViewContract.Intent.InternalLoadInitialData(intent.isTeacherReprofile))
                }
            }
            is ProfileViewContract.Intent.InternalLoadInitialData -> loadInitialUrl(intent.isTeacherReprofile)
            is ProfileViewContract.Intent.OnError -> onError()
            is ProfileViewContract.Intent.OnFinishLoading -> onFinishLoading()
            is ProfileViewContract.Intent.OnStartLoading -> onStartLoading()
            is ProfileViewContract.Intent.OnNewUrl -> onNewUrl(intent.url)
            is ProfileViewContract.Intent.ClickRetryAgain -> retryAgain()
            is ProfileViewContract.Intent.ClickBack -> clickBack()
        }
    }

    /**
     * Runs on the default dispatcher and leaves loading state unchanged. The runtime type of the
     * bundle picks the action; for example, an OpenPdfDataBundle leads to NavigateToOpenPdf. A
     * bundle of any type not listed matches no branch, so nothing is emitted.
     */
    private fun onNewUrl(url: String) = vmScope.launch(dispatcherProvider.default) {
       dataBundleGetInteractor.exec(url)
          .onSuccess {
              when (val data = it) {
                  is LocalWebBrowserDataBundle ->
                      emitAction(ProfileViewContract.Action.WebNavigateToUrl(data.url, data.additionalHeaders))
                  is OpenPdfDataBundle -> emitAction(ProfileViewContract.Action.NavigateToOpenPdf(data))
                  is SendEmailDataBundle -> emitAction(ProfileViewContract.Action.NavigateToSendEmail(data))
                  is ShopBooksSearchDataBundle -> emitAction(ProfileViewContract.Action.NavigateToShop(data))
                  is DeeplinkShareShortLinkDataBundle -> emitAction(ProfileViewContract.Action.NavigateToShareAppWithChild(data))
                  is PackagesAndPricesDataBundle -> emitAction(ProfileViewContract.Action.NavigateToPackagesAndPrices(data))
                  is BasketSummaryDataBundle -> emitAction(ProfileViewContract.Action.NavigateToBasketSummary(data))
              }
          }
           .onFailure {
               handleError(it, handleErrorMessage = { errorInfo ->
                   emitAction(ProfileViewContract.Action.ShowMessage(errorInfo))
               })
           }
    }

    private fun loadInitialUrl(isTeacherReprofile: Boolean) = vmScope.launch(dispatcherProvider.default) {
        // On failure the error flag is set and a message is emitted, so the view can offer a retry.
        urlInitialDataGetInteractor.exec(isTeacherReprofile)
       .onSuccess {
           // Only cookies change on success. Loading stays as it is until an OnFinishLoading or
           // OnError intent arrives.
           updateState {
               copy(
                   cookies = it.cookies
               )
           }
           // The cookies are already in state when this 100 ms pause starts, so they are stored
           // before WebNavigateToUrl is emitted with the URL and headers.
           delay(100)
           emitAction(ProfileViewContract.Action.WebNavigateToUrl(it.url, it.headers))
       }
       .onFailure {
           // Sets the same flags as onError, then also reports the cause through handleError.
           updateState {
               copy(
                   loading = false,
                   noConnection = true
               )
           }
           handleError(it, handleErrorMessage = { errorInfo ->
               emitAction(ProfileViewContract.Action.ShowMessage(errorInfo))
           })
       }
    }

    /**
     * These state handlers each set loading and noConnection as a pair. onError gives false/true,
     * onFinishLoading false/false, and onStartLoading and retryAgain true/false, so none of them
     * sets both to true.
     */
    private fun onError() = vmScope.launch {
        updateState {
            copy(
                loading = false,
                noConnection = true
            )
        }
    }

    private fun onFinishLoading() = vmScope.launch {
        updateState {
            copy(
                loading = false,
                noConnection = false
            )
        }
    }

    /**
     * Has a block body, so it returns Unit rather than the launched Job; the state change is the
     * same.
     */
    private fun onStartLoading() {
        vmScope.launch {
            updateState {
                copy(
                    loading = true,
                    noConnection = false
                )
            }
        }
    }

    /**
     * State switches to loading before RetryAgain is emitted, so the view already shows loading
     * when it handles the retry.
     */
    private fun retryAgain() = vmScope.launch {
        updateState {
            copy(
                loading = true,
                noConnection = false
            )
        }
        emitAction(ProfileViewContract.Action.RetryAgain)
    }

    /**
     * Only emits NavigateBack and leaves state unchanged.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(ProfileViewContract.Action.NavigateBack)
    }
}
