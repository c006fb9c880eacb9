/*
 * Shows a profile web page inside a Compose screen and routes all of its events through
 * ProfileViewModel. Content resolves the view model from Koin and turns back presses, retries and
 * web view loading callbacks into intents. It then reacts to the view model's actions by loading a
 * URL, reloading, or calling the navigator delegate. The view state's loading, noConnection and
 * cookies values flow down through ContentView and WebContent, which lay a progress indicator or
 * an error placeholder over the web view.
 */
package de.obviza.ui.node.web

import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.web.CookieModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.navigation.delegate.ProfileNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.teacher_profile.ProfileViewContract
import de.obviza.shared.presentation.viewmodel.teacher_profile.ProfileViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.LoadingState
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.WebView
import de.obviza.ui.composable.WebViewNavigator
import de.obviza.ui.composable.WebViewState
import de.obviza.ui.composable.addBackButtonJSInterface
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.rememberWebViewNavigator
import de.obviza.ui.composable.rememberWebViewState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import kotlinx.coroutines.delay
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

@Parcelize
class ProfileNode(
    private val isTeacherReprofile: Boolean
) : Node(), Parcelable {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when composed without a
        // ViewModelStoreOwner, so the node must sit under one.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The view model is stored in the owner's ViewModelStore and resolved from the current
        // Koin scope, so it survives recomposition for as long as that store lives.
        val viewModel = resolveViewModel(
            ProfileViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The cast throws ClassCastException if the root navigator does not implement
        // ProfileNavigatorDelegate.
        val delegate = LocalRootNodeNavigator.current as ProfileNavigatorDelegate
        val state = rememberWebViewState()
        // Navigation is intercepted, so every new URL is reported to the view model as OnNewUrl
        // instead of being handled here.
        val navigator = rememberWebViewNavigator(interceptNavigation = true) { newUrl ->
            viewModel.obtainIntent(ProfileViewContract.Intent.OnNewUrl(newUrl))
        }
        val viewState = viewModel.getViewState<ProfileViewContract.State>()
        val messageManager = LocalMessage.current
        // System back does not pop the node directly; ClickBack lets the view model decide, for
        // example by emitting NavigateBack, which reaches popBackFromProfile below.
        BackHandler(onBack = { viewModel.obtainIntent(ProfileViewContract.Intent.ClickBack) })
        // The view model is cleared explicitly when this content disappears, not only when its
        // store is cleared.
        OnDisappear { viewModel.onCleared() }

        // Keyed on Unit, so LoadAllData is sent once each time the node enters composition;
        // recompositions do not resend it.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(ProfileViewContract.Intent.LoadAllData(isTeacherReprofile))
        }

        // Screen changes go through the delegate and pass along the action's bundle, while
        // WebNavigateToUrl and RetryAgain act on the same navigator that the WebView below is
        // bound to.
        viewModel.observeActionState { action ->
            when (action) {
                is ProfileViewContract.Action.ShowMessage -> messageManager.send(action.message)
                is ProfileViewContract.Action.NavigateBack -> delegate.popBackFromProfile()
                is ProfileViewContract.Action.WebNavigateToUrl -> {
                    // The request carries the headers supplied by the action.
                    navigator.loadUrl(action.url, action.headers)
                }

                is ProfileViewContract.Action.NavigateToBasketSummary -> {
                    delegate.navigateToBasketSummaryFromProfile(action.bundle)
                }

                is ProfileViewContract.Action.NavigateToOpenPdf -> {
                    delegate.navigateToOpenPdfFromProfile(action.bundle)
                }

                is ProfileViewContract.Action.NavigateToSendEmail -> {
                    delegate.navigateToSendEmailFromProfile(action.bundle)
                }

                is ProfileViewContract.Action.NavigateToShareAppWithChild -> {
                    delegate.navigateToShareAppWithChildFromProfile(action.bundle)
                }

                is ProfileViewContract.Action.NavigateToPackagesAndPrices -> {
                    delegate.navigateToPackagesAndPricesFromProfile(action.bundle)
                }

                is ProfileViewContract.Action.NavigateToShop -> {
                    delegate.navigateToShopBooksSearchFromProfile(action.bundle)
                }

                is ProfileViewContract.Action.RetryAgain -> navigator.reload()
            }
        }

        // Every callback becomes an intent, so this content layer keeps no screen logic beyond the
        // remembered web view state and navigator.
        ContentView(
            loading = viewState.loading,
            noConnection = viewState.noConnection,
            state = state,
            navigator = navigator,
            cookies = viewState.cookies,
            onRetry = {
                viewModel.obtainIntent(ProfileViewContract.Intent.ClickRetryAgain)
            },
            onLoadingStarted = {
                viewModel.obtainIntent(ProfileViewContract.Intent.OnStartLoading)
            },
            onLoadingFinished = {
                viewModel.obtainIntent(ProfileViewContract.Intent.OnFinishLoading)
            },
            onError = {
                viewModel.obtainIntent(ProfileViewContract.Intent.OnError)
            },
            onBack = {
                viewModel.obtainIntent(ProfileViewContract.Intent.ClickBack)
            }
        )
    }

    /**
     * Bridges the web view's loading state to the view model's start, finish and error intents and
     * hosts the web content.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        noConnection: Boolean,
        state: WebViewState,
        navigator: WebViewNavigator,
        cookies: List<CookieModel>,
        onRetry: () -> Unit,
        onLoadingStarted: () -> Unit,
        onLoadingFinished: () -> Unit,
        onError: () -> Unit,
        onBack: () -> Unit
    ) {
        Column(
            modifier = Modifier
                .systemBarsPadding()
                .background(color = Phase6Theme.colors.background)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            WebContent(
                loading = loading,
                noConnection = noConnection,
                state = state,
                navigator = navigator,
                cookies = cookies,
                onRetry = onRetry,
                onBack = onBack
            )

            // loadingState is the effect key, so each change of state cancels the running effect
            // and starts a new one.
            val loadingState = state.loadingState
            LaunchedEffect(loadingState) {
                when (val currentState = state.loadingState) {
                    is LoadingState.Initializing -> Unit
                    is LoadingState.Loading -> {
                        // Only a Loading state at progress 0.0 marks a new request. For example,
                        // the sequence 0.0, then 0.4, then Finished sends OnStartLoading once and
                        // OnFinishLoading once.
                        if (currentState.progress == 0.0f) {
                            // starting new request
                            onLoadingStarted()
                        }
                    }
                    is LoadingState.Finished -> {
                        // If loadingState changes during these 250 ms, the effect is restarted and
                        // this pending OnFinishLoading is cancelled.
                        delay(250L)
                        onLoadingFinished()
                    }
                }
            }

            // This check runs in the composition body rather than in an effect. OnError is
            // therefore sent on every recomposition while the current request still has network
            // errors.
            if (state.networkErrorsForCurrentRequest.isNotEmpty()) {
                onError()
            }
        }
    }

    @Composable
    private fun WebContent(
        loading: Boolean,
        noConnection: Boolean,
        state: WebViewState,
        navigator: WebViewNavigator,
        cookies: List<CookieModel>,
        onRetry: () -> Unit,
        onBack: () -> Unit
    ) {
        // The theme colour is read here because onCreated is not a composable and cannot read
        // Phase6Theme itself.
        val backgroundColor = Phase6Theme.colors.background
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // In onCreated, a back-button JavaScript interface is added that calls onBack.
            // setWebContentsDebuggingEnabled is static, so it switches off remote debugging for
            // every WebView in the process.
            WebView(
                state = state,
                modifier = Modifier.fillMaxSize(),
                navigator = navigator,
                cookies = cookies,
                onCreated = { webView ->
                    webView.addBackButtonJSInterface(onBack)
                    webView.setBackgroundColor(backgroundColor.toArgb())
                    android.webkit.WebView.setWebContentsDebuggingEnabled(false)
                },
            )

            // The overlays are drawn after the WebView in the same Box, so they cover it; when
            // both flags are true, the error screen lies on top of the progress indicator.
            if (loading) {
                LoadingProgress()
            }

            if (noConnection) {
                LoadingError(onRetry = onRetry, onBack = onBack)
            }
        }
    }

    @Composable
    private fun LoadingProgress() {
        // The opaque background hides the web page beneath while loading.
        Box(
            modifier = Modifier
                .background(color = Phase6Theme.colors.background)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Phase6Theme.colors.accent)
        }
    }

    @Composable
    private fun LoadingError(onRetry: () -> Unit, onBack: () -> Unit) {
        // The error screen supplies its own back bar because it covers the whole web page.
        Column(
            modifier = Modifier
                .background(color = Phase6Theme.colors.background)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopNavigationBar(onBack)
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                NoInternetConnectionPlaceHolder(onRetry = onRetry)
            }
        }
    }

    @Composable
    private fun TopNavigationBar(onBack: () -> Unit) {
        // The back arrow calls the same onBack as the system back handler, so it also ends in
        // ClickBack.
        TopNavigationBarLite(
            null,
            startContent = {
                NavigationBarIcon(
                    onClick = onBack,
                    imageRes = ImageRes.IcoBackArrow,
                    color = Phase6Theme.colors.accent,
                )
            },
        )
    }
}
