/*
 * Shows a web page in a screen node, with a top bar, a loading spinner and a no-connection
 * placeholder, all driven by WebContentViewModel. Content sends the view model intents for back
 * presses, the first load, retries and WebView loading events. It answers the view model's actions
 * by reloading, loading a URL with headers, or popping back through the root navigator.
 * ContentView puts the top bar above WebContent and turns WebViewState loading changes into start
 * and finish intents. WebContent lays the spinner and placeholder over the WebView, so each hides
 * the page while its view-state flag is true.
 */
package de.obviza.ui.node.web

import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.model.web.CookieModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.webcontent.WebContentViewContract
import de.obviza.shared.presentation.viewmodel.webcontent.WebContentViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.LoadingState
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.WebView
import de.obviza.ui.composable.WebViewNavigator
import de.obviza.ui.composable.WebViewState
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.rememberWebViewNavigator
import de.obviza.ui.composable.rememberWebViewState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Phase6Theme
import kotlinx.coroutines.delay
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

@Parcelize
class WebContentNode(
    private val title: TextRes,
    val url: String
) : Node(), Parcelable {

    @Composable
    override fun Content() {
        val diInjector = DiInjector
        val viewModel = koinViewModel<WebContentViewModel>()
        // The cast expects the root navigator from LocalRootNodeNavigator to implement
        // MoreOptionsNavigatorDelegate; any other navigator throws ClassCastException when this
        // composes.
        val navigator: MoreOptionsNavigatorDelegate =
            LocalRootNodeNavigator.current as MoreOptionsNavigatorDelegate
        // The state and navigator are remembered, so they survive recomposition. ContentView reads
        // the state for loading progress and errors, and actions use the navigator to reload or
        // load a URL.
        val state = rememberWebViewState()
        val stateNavigation = rememberWebViewNavigator()
        // This supplies loading, noConnection and cookies, and each new state recomposes
        // ContentView with them.
        val viewState: WebContentViewContract.State = viewModel.getViewState()

        // System back goes to the view model as ClickBack, the same intent the top-bar arrow
        // sends. The screen is popped only when the view model answers with NavigateBack.
        BackHandler {
            viewModel.obtainIntent(WebContentViewContract.Intent.ClickBack)
        }

        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, so LoadAllData with this node's url is sent once when Content enters
        // composition, not on every recomposition. In this wiring the WebView gets a page only
        // through a later WebNavigateToUrl action.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(WebContentViewContract.Intent.LoadAllData(url))
        }

        viewModel.observeActionState {
            when (it) {
                is WebContentViewContract.Action.RetryAgain -> stateNavigation.reload()
                is WebContentViewContract.Action.NavigateBack -> navigator.popBackFromWebContent()
                is WebContentViewContract.Action.WebNavigateToUrl -> {
                    // The URL and headers both come from the action, so the view model decides
                    // what each request sends.
                    stateNavigation.loadUrl(
                        it.url,
                        it.headers
                    )
                }
            }
        }

        ContentView(
            title = title,
            loading = viewState.loading,
            noConnection = viewState.noConnection,
            cookies = viewState.cookies,
            state = state,
            stateNavigation = stateNavigation,
            onRetryAgain = {
                viewModel.obtainIntent(
                    intent = WebContentViewContract.Intent.ClickRetryAgain
                )
            },
            onLoadingStarted = {
                viewModel.obtainIntent(
                    intent = WebContentViewContract.Intent.OnStartLoading
                )
            },
            onLoadingFinished = {
                viewModel.obtainIntent(
                    intent = WebContentViewContract.Intent.OnFinishLoading
                )
            },
            onError = {
                viewModel.obtainIntent(
                    intent = WebContentViewContract.Intent.OnError
                )
            },
            onBack = {
                viewModel.obtainIntent(
                    intent = WebContentViewContract.Intent.ClickBack
                )
            }
        )
    }

    /**
     * The back arrow calls the same onBack that Content supplies, which sends ClickBack rather
     * than navigating directly.
     */
    @Composable
    private fun TopNavigationBar(
        title: TextRes,
        onBack: () -> Unit,
    ) {
        TopNavigationBarLite(
            title = {
                NavigationBarTitle(title = title)
            },
            startIcon = {
                NavigationBarIcon(
                    icon = ImageRes.IcoBackArrow,
                    color = Phase6Theme.colors.accent,
                    onClick = onBack
                )
            }
        )
    }

    /**
     * Stateless layout: every value comes in as a parameter and every event goes out through a
     * callback, so Content keeps all view-model wiring.
     */
    @Composable
    private fun ContentView(
        title: TextRes,
        loading: Boolean,
        noConnection: Boolean,
        cookies: List<CookieModel>,
        state: WebViewState,
        stateNavigation: WebViewNavigator,
        onRetryAgain: () -> Unit,
        onLoadingStarted: () -> Unit,
        onLoadingFinished: () -> Unit,
        onError: () -> Unit,
        onBack: () -> Unit,
    ) {
        Column(
            modifier = Modifier
                .background(Phase6Theme.colors.background)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            TopNavigationBar(title, onBack)

            WebContent(
                loading = loading,
                noConnection = noConnection,
                cookies = cookies,
                state = state,
                stateNavigation = stateNavigation,
                onRetryAgain = onRetryAgain
            )

            // Reports load start at zero progress, and load end after a short delay
            LaunchedEffect(state.loadingState) {
                // Example: progress 0.0 sends OnStartLoading, while a later progress of 0.4 sends
                // nothing. If loadingState changes during the 250 ms wait after Finished, the
                // effect restarts, and that finish intent is never sent.
                when (val loadingState = state.loadingState) {
                    is LoadingState.Loading -> {
                        if (loadingState.progress == 0.0f) {
                            onLoadingStarted.invoke()
                        }
                    }

                    is LoadingState.Finished -> {
                        delay(250)
                        onLoadingFinished.invoke()
                    }

                    is LoadingState.Initializing -> Unit
                }
            }

            // Any network error recorded for the current request is reported to the view model as
            // OnError.
            if (state.networkErrorsForCurrentRequest.isNotEmpty()) {
                onError()
            }
        }
    }

    @Composable
    private fun WebContent(
        loading: Boolean,
        noConnection: Boolean,
        cookies: List<CookieModel>,
        state: WebViewState,
        stateNavigation: WebViewNavigator,
        onRetryAgain: () -> Unit
    ) {
        // The theme colour is read here during composition and captured for onCreated. That
        // callback gets the Android WebView, and toArgb turns the colour into the int that
        // View.setBackgroundColor takes, so the page area matches the screen before content draws.
        val backgroundColor = Phase6Theme.colors.background
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Cookies from the view state are passed to the WebView with each composition.
            WebView(
                state = state,
                modifier = Modifier.fillMaxSize(),
                navigator = stateNavigation,
                cookies = cookies,
                onCreated = {
                    it.setBackgroundColor(backgroundColor.toArgb())
                    android.webkit.WebView.setWebContentsDebuggingEnabled(false)
                }
            )

            // Children drawn later in the Box sit above the WebView, so these overlays cover it.
            // If both flags are true, the placeholder is drawn over the spinner.
            if (loading) {
                LoadingProgress()
            }

            if (noConnection) {
                LoadingError(onRetryAgain)
            }
        }
    }

    @Composable
    private fun LoadingProgress() {
        // The opaque background hides the half-loaded page behind the spinner.
        Box(
            modifier = Modifier
                .background(Phase6Theme.colors.background)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                color = Phase6Theme.colors.accent
            )
        }
    }

    @Composable
    private fun LoadingError(onClickRetryAgain: () -> Unit) {
        // Fills the area with the background so the failed page is hidden, and retry sends
        // ClickRetryAgain through onClickRetryAgain.
        Box(
            modifier = Modifier
                .background(Phase6Theme.colors.background)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            NoInternetConnectionPlaceHolder(onRetry = onClickRetryAgain)
        }
    }
}
