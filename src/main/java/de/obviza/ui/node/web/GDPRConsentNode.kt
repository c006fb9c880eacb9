/*
 * Shows a web page in a full-screen WebView and relays everything that happens in it to a view
 * model. The node resolves GDPRConsentViewModel through Koin, starts it with LoadAllData, and
 * renders its view state: the cookies passed to the WebView, plus a progress overlay or a
 * no-connection screen on top of it. WebView loading changes, network errors, intercepted URLs and
 * back presses become intents on the view model. Actions observed from the view model then drive
 * navigation, reloads and URL loads on the WebView. The node is Parcelable but carries no state of
 * its own.
 */
package de.obviza.ui.node.web

import android.os.Parcel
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
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.web.CookieModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Action.NavigateBack
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Action.NavigateToShareWithParent
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Action.RetryAgain
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Action.WebNavigateToUrl
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Intent.ClickBack
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Intent.ClickRetryAgain
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Intent.LoadAllData
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Intent.OnError
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Intent.OnFinishLoading
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Intent.OnNewUrl
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewContract.Intent.OnStartLoading
import de.obviza.shared.presentation.viewmodel.gdpr_consent.GDPRConsentViewModel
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

class GDPRConsentNode() : Node(), Parcelable {

    /**
     * Reads back the single int that writeToParcel writes and ignores it, so the parcel position
     * stays consistent; there are no fields to restore.
     */
    private constructor(parcel: Parcel) : this() {
        parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<GDPRConsentNode> {
        override fun createFromParcel(parcel: Parcel): GDPRConsentNode {
            return GDPRConsentNode(parcel)
        }

        override fun newArray(size: Int): Array<GDPRConsentNode?> {
            return arrayOfNulls(size)
        }
    }

    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when no owner is provided, because the
        // view model must be scoped to a ViewModelStore.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolved from the current Koin scope into the owner's store with empty creation extras,
        // so recompositions of this node get the same instance back.
        val viewModel = resolveViewModel(
            GDPRConsentViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // Throws ClassCastException if the root navigator provided here is not a
        // LearnCenterNavigatorDelegate.
        val navigator = LocalRootNodeNavigator.current as LearnCenterNavigatorDelegate
        val webViewState = rememberWebViewState()
        // With interception on, each navigation the page attempts is handed to the view model as
        // OnNewUrl instead of being loaded here; loads happen only through the WebNavigateToUrl
        // action below.
        val webViewNavigator = rememberWebViewNavigator(interceptNavigation = true) { viewModel.obtainIntent(OnNewUrl(it)) }
        val viewState = viewModel.getViewState()
        // Disabled, so this handler does not consume system back; back is reached through the
        // toolbar icon or the page's JavaScript interface.
        BackHandler(enabled = false) { viewModel.obtainIntent(ClickBack) }
        // Clears the view model by hand when the node leaves the screen.
        OnDisappear { viewModel.onCleared() }
        // Keyed on Unit, so LoadAllData is sent once each time the node enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(LoadAllData)
        }

        // Each action maps to exactly one navigator or WebView call: pop back, forward with the
        // action's bundle, reload the current page, or load a URL with extra headers.
        viewModel.observeActionState { action ->
            when (action) {
                is NavigateBack -> navigator.popBackFromGDPRConsent()
                is NavigateToShareWithParent -> navigator.navigateToShareInformParentsGDPRFromGDPRConsent(action.bundle)
                is RetryAgain -> webViewNavigator.reload()
                is WebNavigateToUrl -> webViewNavigator.loadUrl(action.url, action.headers)
            }
        }
        ContentView(
            loading = viewState.loading,
            noConnection = viewState.noConnection,
            webViewState = webViewState,
            webViewNavigator = webViewNavigator,
            cookies = viewState.cookies,
            onRetry = { viewModel.obtainIntent(ClickRetryAgain) },
            onStartLoading = { viewModel.obtainIntent(OnStartLoading) },
            onFinishLoading = { viewModel.obtainIntent(OnFinishLoading) },
            onError = { viewModel.obtainIntent(OnError) },
            onBack = { viewModel.obtainIntent(ClickBack) }
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes one marker int, which the parcel constructor consumes; nothing else is stored.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

}

@Composable
private fun ContentView(
    loading: Boolean,
    noConnection: Boolean,
    webViewState: WebViewState,
    webViewNavigator: WebViewNavigator,
    cookies: List<CookieModel>,
    onRetry: () -> Unit,
    onStartLoading: () -> Unit,
    onFinishLoading: () -> Unit,
    onError: () -> Unit,
    onBack: () -> Unit
) {
    Column(
        modifier = Modifier
            .systemBarsPadding()
            .background(Phase6Theme.colors.background)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Drawn first so the loading-state effect and error check below read a webViewState that
        // WebContent keeps updated.
        WebContent(
            loading = loading,
            noConnection = noConnection,
            webViewState = webViewState,
            webViewNavigator = webViewNavigator,
            cookies = cookies,
            onRetry = onRetry,
            onBack = onBack
        )
        val loadingState = webViewState.loadingState
        // The effect restarts on every loading-state change. A Loading state reports start only at
        // progress 0f, so later updates such as 0.4f send nothing. A Finished state waits 250 ms
        // before reporting; if the state changes within that time, the effect is cancelled and
        // onFinishLoading is not sent.
        LaunchedEffect(loadingState) {
            when (loadingState) {
                is LoadingState.Loading -> if (loadingState.progress == 0f) onStartLoading()
                is LoadingState.Finished -> {
                    delay(250)
                    onFinishLoading()
                }
                is LoadingState.Initializing -> Unit
            }
        }
        // This check runs directly in composition rather than in an effect. OnError is therefore
        // sent on each recomposition of ContentView while the current request has any network
        // errors.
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
    onBack: () -> Unit
) {
    // Box stacks its children in order, so the overlays below cover the WebView. When loading and
    // noConnection are both true, the error screen sits on top of the spinner.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        WebView(
            state = webViewState,
            modifier = Modifier.fillMaxSize(),
            navigator = webViewNavigator,
            cookies = cookies,
            onCreated = { webView -> webView.addBackButtonJSInterface { onBack() } }
        )
        if (loading) LoadingProgress()
        if (noConnection) LoadingError(onRetry, onBack)
    }
}

@Composable
private fun LoadingProgress() {
    // An opaque background fills the whole area, so the partly loaded page underneath stays hidden
    // until loading is false.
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
private fun LoadingError(onRetry: () -> Unit, onBack: () -> Unit) {
    // The error screen brings its own top bar with a back arrow, because it covers the WebView and
    // any back control the page offers.
    Column(
        modifier = Modifier
            .background(Phase6Theme.colors.background)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopNavigationBar(onBack)
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            NoInternetConnectionPlaceHolder { onRetry() }
        }
    }
}

@Composable
private fun TopNavigationBar(onBack: () -> Unit) {
    // Passes null as the first argument and shows only a back arrow on the left, wired to the
    // onBack callback from LoadingError.
    TopNavigationBarLite(
        null,
        leftContent = {
            NavigationBarIcon(
                iconRes = ImageRes.IcoBackArrow,
                tint = Phase6Theme.colors.accent,
                onClick = onBack
            )
        }
    )
}
