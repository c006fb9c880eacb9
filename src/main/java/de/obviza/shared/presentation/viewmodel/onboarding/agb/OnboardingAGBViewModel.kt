package de.obviza.shared.presentation.viewmodel.onboarding.agb

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.onboarding.OnboardingAGBUrlInitialDataGetInteractor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *
 * `OnboardingAGBViewModel` is the ViewModel where the action logics are placed.
 * Every single action that might need to occur will have a place here in some way.
 */
class OnboardingAGBViewModel(
    private val urlInitialDataGetInteractor: OnboardingAGBUrlInitialDataGetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<OnboardingAGBViewContract.State, OnboardingAGBViewContract.Intent, OnboardingAGBViewContract.Action>(
    state = OnboardingAGBViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    // # OVERRIDE MVI FUNCTION
    override fun obtainIntent(intent: OnboardingAGBViewContract.Intent) {
        // Base handling runs first for every intent, including internal ones.
        super.obtainIntent(intent)

        when (intent) {

            // # ON RENDER EVENT
            is OnboardingAGBViewContract.Intent.LoadAllData -> {
                // The URL load is routed back through obtainIntent as an internal intent, so it
                // goes through the same dispatch, including super.obtainIntent, as UI intents.
                initialize {
                    obtainIntent(
                        intent = OnboardingAGBViewContract.Intent.InternalLoadUrlData(intent.url)
                    )
                }
            }

            // # ON LOAD EVENT RESULT -> ERROR OR SUCCESS
            is OnboardingAGBViewContract.Intent.OnError -> onError()
            is OnboardingAGBViewContract.Intent.OnFinishLoading -> onFinishLoading()
            is OnboardingAGBViewContract.Intent.OnStartLoading -> onStartLoading()

            // # ON CLICK EVENT
            is OnboardingAGBViewContract.Intent.ClickRetryAgain -> retryAgain()
            is OnboardingAGBViewContract.Intent.ClickBack -> clickBack()
            is OnboardingAGBViewContract.Intent.ClickOk -> clickOk()

            // # ON INTERNAL EVENT
            is OnboardingAGBViewContract.Intent.InternalLoadUrlData -> loadUrlData(intent.url)
        }
    }

    // # ALL LOGIC / FUNCTIONS
    // # Fetch Url Data
    private fun loadUrlData(url: String) = vmScope.launch(dispatcherProvider.io) {

        // a failed result sets the error state
        urlInitialDataGetInteractor.exec(url).onSuccess { data ->

            updateState {
                // Only cookies are replaced; isLoading and isError keep their current values.
                copy(
                    cookies = data.cookies
                )
            }

            // Navigation is emitted 300 ms after the cookies are written to state. Both run in
            // this coroutine, so the cookies always reach state before WebNavigateToUrl is sent.
            delay(300)

            // # navigate to the url destination
            emitAction(
                OnboardingAGBViewContract.Action.WebNavigateToUrl(
                    url = data.url,
                    headers = data.headers
                )
            )
        }.onFailure {
            onError()
        }
    }

    // # Click
    private fun clickOk() = vmScope.launch {
        // OK has the same effect as back: both emit NavigateBack.
        emitAction(
            OnboardingAGBViewContract.Action.NavigateBack
        )
    }

    // # ON Load Updated Function
    /**
     * Update the `isError` state here to `true` and `isLoading` to `false`
     */
    private fun onError() = vmScope.launch(dispatcherProvider.default) {
        updateState {
            copy(
                loading = false,
                noConnection = true
            )
        }
    }

    /**
     * Update the `isLoading` state here to `false`
     */
    private fun onFinishLoading() = vmScope.launch {
        // isError is cleared as well, so a load that finishes after an earlier error hides the
        // error state.
        updateState {
            copy(
                loading = false,
                noConnection = false
            )
        }
    }

    /**
     * Update the `isLoading` state here to `true`
     */
    private fun onStartLoading() = vmScope.launch {
        updateState {
            copy(loading = true, noConnection = false)
        }
    }

    // # RETRY AGAIN
    /**
     * Update the loading state to `true` and `isError` to `false`,
     * then emit the `RetryAgain` action
     */
    private fun retryAgain() = vmScope.launch {
        // State is set before the action is emitted, so the loading flag is already on when
        // RetryAgain is handled.
        updateState {
            copy(loading = true, noConnection = false)
        }
        emitAction(OnboardingAGBViewContract.Action.RetryAgain)
    }

    private fun clickBack() = vmScope.launch {
        emitAction(
            OnboardingAGBViewContract.Action.NavigateBack
        )
    }

}
