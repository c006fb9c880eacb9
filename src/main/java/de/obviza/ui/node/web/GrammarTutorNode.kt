/*
 * Shows a grammar tutor web page in a Compose WebView and routes its events through
 * GrammarTutorViewModel as intents. Content resolves the view model from Koin, turns back presses,
 * URL changes, load progress and network errors into intents, and answers the view model's actions
 * by reloading, loading a URL with headers or calling navigator methods. ContentView and
 * WebContent lay out the WebView and draw a progress overlay or a no-connection screen over it,
 * depending on the view state. The node is Parcelable but carries no state, so unparcelling always
 * yields a fresh node.
 */
package de.obviza.ui.node.web

import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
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
import de.obviza.shared.presentation.navigation.delegate.GrammarTutorNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.grammar_tutor.GrammarTutorViewContract
import de.obviza.shared.presentation.viewmodel.grammar_tutor.GrammarTutorViewModel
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
import kotlinx.coroutines.delay
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

class GrammarTutorNode: Node() {

    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when the composition provides no
        // ViewModelStoreOwner.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolving against the owner's store returns the same instance on every recomposition
        // while that store lives. Koin creates it through the current Koin scope.
        val viewModel = resolveViewModel(
            GrammarTutorViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // Unchecked cast: a root navigator that does not implement GrammarTutorNavigatorDelegate
        // throws ClassCastException here.
        val navigator: GrammarTutorNavigatorDelegate =
            LocalRootNodeNavigator.current as GrammarTutorNavigatorDelegate

        val state = rememberWebViewState()
        // Each URL change seen by the navigator is reported to the view model as an OnNewUrl
        // intent.
        val webNavigator = rememberWebViewNavigator(handleUrlChanges = true) {
            viewModel.obtainIntent(GrammarTutorViewContract.Intent.OnNewUrl(it))
        }
        val viewState = viewModel.getViewState()
        // System back is intercepted, so the view model decides what happens; it may answer with a
        // NavigateBack action.
        BackHandler {
            viewModel.obtainIntent(GrammarTutorViewContract.Intent.ClickBack)
        }
        // onCleared is called directly when this node leaves the screen.
        OnDisappear {
            viewModel.onCleared()
        }
        // Keyed on Unit, so the data load starts once per entry into composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(GrammarTutorViewContract.Intent.LoadAllData)
        }
        // Maps each action to a side effect. RetryAgain reloads the current page, WebNavigateToUrl
        // loads the URL with its headers, and the remaining actions leave the screen through the
        // navigator.
        viewModel.observeActionState(
            block = { action ->
                when (action) {
                    is GrammarTutorViewContract.Action.RetryAgain -> webNavigator.reload()
                    is GrammarTutorViewContract.Action.NavigateBack -> navigator.popBackFromGrammarTutor()
                    is GrammarTutorViewContract.Action.WebNavigateToUrl -> webNavigator.loadUrl(
                        action.url, action.headers
                    )

                    is GrammarTutorViewContract.Action.NavigateToPackagesAndPrices -> navigator.navigateToPackagesAndPricesFromGrammarTutor(
                        action.bundle
                    )

                    is GrammarTutorViewContract.Action.NavigateToBasketSummary -> {
                        navigator.navigateToBasketSummaryFromGrammarTutor(action.bundle)
                    }
                }
            }
        )
        // Only plain values and callbacks go down, so the layout composables never touch the view
        // model.
        ContentView(
            loading = viewState.loading,
            noConnection = viewState.noConnection,
            webViewState = state,
            webViewNavigator = webNavigator,
            cookies = viewState.cookies,
            onRetry = {
                viewModel.obtainIntent(GrammarTutorViewContract.Intent.ClickRetryAgain)
            },
            onLoadingStarted = {
                viewModel.obtainIntent(GrammarTutorViewContract.Intent.OnStartLoading)
            },
            onLoadingFinished = {
                viewModel.obtainIntent(GrammarTutorViewContract.Intent.OnFinishLoading)
            },
            onError = {
                viewModel.obtainIntent(GrammarTutorViewContract.Intent.OnError)
            },
            onBackClick = {
                viewModel.obtainIntent(GrammarTutorViewContract.Intent.ClickBack)
            }
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        noConnection: Boolean,
        webViewState: WebViewState,
        webViewNavigator: WebViewNavigator,
        cookies: List<CookieModel>,
        onRetry: () -> Unit,
        onLoadingStarted: () -> Unit,
        onLoadingFinished: () -> Unit,
        onError: () -> Unit,
        onBackClick: () -> Unit
    ) {
        Column(
            modifier = Modifier
                .systemBarsPadding()
                .background(Phase6Theme.colors.background)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            WebContent(
                loading,
                noConnection,
                webViewState,
                webViewNavigator,
                cookies,
                onRetry,
                onBackClick
            )
            // Restarts whenever loadingState changes. Only the progress 0f Loading state reports a
            // start, so later progress ticks do not resend it. On Finished it waits 250 ms before
            // reporting. If the state changes within that time, the effect is cancelled and no
            // finish is reported.
            LaunchedEffect(webViewState.loadingState) {
                when (val loadingState = webViewState.loadingState) {
                    is LoadingState.Loading -> if (loadingState.progress == 0f) {
                        onLoadingStarted()
                    }

                    is LoadingState.Finished -> {
                        val animationDurationMs = 250L
                        delay(animationDurationMs)
                        onLoadingFinished()
                    }

                    is LoadingState.Initializing -> {}
                }
            }

            // Runs during composition, so OnError is sent on every recomposition while errors are
            // recorded for the current request.
            if (webViewState.networkErrorsForCurrentRequest.isNotEmpty()) {
                onError()
            }
        }
    }

    @Composable
    private fun WebContent(
        loading: Boolean,
        noConnection: Boolean,
        webViewState: WebViewState,
        webViewNavigator: WebViewNavigator,
        cookies: List<CookieModel>,
        onRetry: () -> Unit,
        onBackClick: () -> Unit
    ) {
        // Read here so the non-composable onCreated callback can use the theme colour.
        val bgColor = Phase6Theme.colors.background
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // onCreated wires a JavaScript interface that calls onBackClick and gives the page the
            // theme background. setWebContentsDebuggingEnabled is static and applies to every
            // WebView in the process.
            WebView(
                state = webViewState,
                modifier = Modifier.fillMaxSize(),
                navigator = webViewNavigator,
                cookies = cookies,
                onCreated = { webView ->
                    webView.addBackButtonJSInterface(onBackClick)
                    webView.setBackgroundColor(bgColor.toArgb())
                    WebView.setWebContentsDebuggingEnabled(false)
                }
            )
            // Drawn after the WebView inside the Box, so an overlay covers the page. When loading
            // and noConnection are both true, the spinner wins. When neither is true, the page
            // shows.
            if (loading) {
                LoadingProgress()
            } else if (noConnection) {
                LoadingError(onBackClick, onRetry)
            }
        }
    }

    @Composable
    private fun LoadingProgress() {
        // The opaque background hides the partly loaded page under the spinner.
        Box(
            modifier = Modifier
                .background(Phase6Theme.colors.background)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Phase6Theme.colors.accent)
        }
    }

    @Composable
    private fun LoadingError(onBackClick: () -> Unit, onRetry: () -> Unit) {
        // The error screen covers the whole WebView, so it carries its own toolbar to keep back
        // navigation reachable.
        Column(
            modifier = Modifier
                .background(Phase6Theme.colors.background)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Toolbar(onBackClick)
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                NoInternetConnectionPlaceHolder(
                    onTryAgainClick = onRetry
                )
            }
        }
    }

    @Composable
    private fun Toolbar(onBackClick: () -> Unit) {
        // Has only a left-side back arrow, tinted with the accent colour, which fires onBackClick.
        TopNavigationBarLite(
            null,
            leftContent = {
                NavigationBarIcon(
                    icon = ImageRes.IcoBackArrow,
                    iconTint = Phase6Theme.colors.accent,
                    onClick = onBackClick,
                )
            },
        )
    }

    override fun describeContents(): Int = 0

    /**
     * The node holds no data, so only the int 1 is written.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<GrammarTutorNode> {
        /**
         * The int is read and discarded; restoring never depends on the parcel's content.
         */
        override fun createFromParcel(parcel: Parcel): GrammarTutorNode {
            parcel.readInt()
            return GrammarTutorNode()
        }

        override fun newArray(size: Int): Array<GrammarTutorNode?> {
            // Entries stay null until the caller fills them.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GrammarTutorNode> = Creator()
    }
}
