/*
 * Shows an onboarding terms page in a web view, with a title bar that has a back arrow and an OK
 * button below it, as a navigation node that can be parcelled. Content resolves the view model
 * through Koin and asks it once to load the url. It then turns every click and web view loading
 * event into an Intent for the view model. The view model returns a State whose loading,
 * noConnection and cookies fields drive the overlays. It also emits Actions that either pop this
 * screen through the root navigator or reload or redirect the web view. Title and url are written
 * to and read from a Parcel in the same order, so the node can be rebuilt.
 */
package de.obviza.ui.node.onboarding

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.OnboardingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.onboarding.agb.OnboardingAGBViewContract
import de.obviza.shared.presentation.viewmodel.onboarding.agb.OnboardingAGBViewContract.Action
import de.obviza.shared.presentation.viewmodel.onboarding.agb.OnboardingAGBViewContract.Intent
import de.obviza.shared.presentation.viewmodel.onboarding.agb.OnboardingAGBViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.LoadingState
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.WebView
import de.obviza.ui.composable.WebViewNavigator
import de.obviza.ui.composable.WebViewState
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.rememberWebViewNavigator
import de.obviza.ui.composable.rememberWebViewState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import kotlinx.coroutines.delay
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * Both constructor values are the node's whole parcelled state. The title labels the bar, and the
 * url is handed to the view model on first composition.
 */
class OnboardingAGBNode(
    private val title: TextRes,
    val url: String,
) : Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when no owner is provided, because the
        // view model must be scoped to a store.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val koinScope = currentKoinScope()
        // Resolves from the owner's store and the current Koin scope, with empty creation extras.
        // Recompositions against the same store therefore keep getting the same view model.
        val viewModel: OnboardingAGBViewModel = resolveViewModel(
            OnboardingAGBViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            koinScope,
            null,
        )
        // The cast throws ClassCastException unless the root navigator is an
        // OnboardingNavigatorDelegate.
        val navigatorDelegate = LocalRootNodeNavigator.current as OnboardingNavigatorDelegate
        val webViewState = rememberWebViewState()
        val webViewNavigator = rememberWebViewNavigator()
        val viewState: OnboardingAGBViewContract.State = viewModel.getViewState()

        // System back sends the same Intent as the title bar arrow, so both paths end in the same
        // Action.
        BackHandler { viewModel.obtainIntent(Intent.ClickBack) }

        OnDisappear { viewModel.onCleared() }

        // Keyed on Unit, so the load request is sent once when the node enters composition, not on
        // each recomposition.
        LaunchedEffect(Unit) { viewModel.obtainIntent(Intent.LoadAllData(url)) }

        // Each Action has exactly one effect. RetryAgain reloads the current page, and
        // WebNavigateToUrl loads the given url with its extra headers.
        viewModel.observeActionState { action ->
            when (action) {
                is Action.NavigateBack -> navigatorDelegate.popBackFromOnboardingAGB()
                is Action.RetryAgain -> webViewNavigator.reload()
                is Action.WebNavigateToUrl -> webViewNavigator.loadUrl(action.url, action.headers)
            }
        }

        ContentView(
            res = title,
            loading = viewState.loading,
            noConnection = viewState.noConnection,
            cookies = viewState.cookies,
            state = webViewState,
            navigator = webViewNavigator,
            onRetryAgainClick = { viewModel.obtainIntent(Intent.ClickRetryAgain) },
            onLoadingStarted = { viewModel.obtainIntent(Intent.OnStartLoading) },
            onLoadingFinished = { viewModel.obtainIntent(Intent.OnFinishLoading) },
            onError = { viewModel.obtainIntent(Intent.OnError) },
            onBackClick = { viewModel.obtainIntent(Intent.ClickBack) },
            onOkClick = { viewModel.obtainIntent(Intent.ClickOk) },
        )
    }

    @Composable
    private fun TopNavigationBar(res: TextRes, onBackClick: () -> Unit) {
        TopNavigationBarLite(
            title = {
                NavigationBarTitle(title = res)
            },
            navigationIcon = {
                NavigationBarIcon(
                    image = ImageRes.IcoBackArrow,
                    colorFilter = Phase6Theme.colors.accent,
                    onClick = onBackClick
                )
            }
        )
    }

    @Composable
    private fun ContentView(
        res: TextRes,
        loading: Boolean,
        noConnection: Boolean,
        cookies: List<CookieModel>,
        state: WebViewState,
        navigator: WebViewNavigator,
        onRetryAgainClick: () -> Unit,
        onLoadingStarted: () -> Unit,
        onLoadingFinished: () -> Unit,
        onError: () -> Unit,
        onBackClick: () -> Unit,
        onOkClick: () -> Unit,
    ) {
        // The title bar sits on top and the button at the bottom, and weight(1f) gives the web
        // content all the height between them.
        Column(
            modifier = Modifier
                .background(Phase6Theme.colors.background)
                .fillMaxSize()
        ) {
            TopNavigationBar(res = res, onBackClick = onBackClick)

            WebContent(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = Dimen.padding4)
                    .clipRounded(),
                loading = loading,
                noConnection = noConnection,
                cookies = cookies,
                state = state,
                navigator = navigator,
                onRetryAgainClick = onRetryAgainClick,
            )

            ButtonPrimary(
                modifier = Modifier.padding(Dimen.padding4),
                text = TextRes.OnboardingAgbBtnOk,
                onClick = onOkClick,
            )

            // The effect restarts on every change of loadingState. A new load that begins within
            // 250 ms of Finished cancels the pending delay, so OnFinishLoading is sent only when
            // the finished state lasts that long.
            LaunchedEffect(state.loadingState) {
                when (val loadingState = state.loadingState) {
                    is LoadingState.Loading -> {
                        // Only the 0f progress value reports a start, so a load that passes
                        // through 0f, 0.4f and 1f sends OnStartLoading once.
                        if (loadingState.progress == 0f) {
                            onLoadingStarted()
                        }
                    }

                    is LoadingState.Finished -> {
                        // Report the finish only after a short delay.
                        delay(250L)
                        onLoadingFinished()
                    }

                    is LoadingState.Initializing -> {
                        // NOOP
                    }
                }
            }

            // Runs during composition rather than inside an effect. OnError is therefore sent on
            // each composition of this Column while the current request holds any network error.
            if (state.networkErrorsForCurrentRequest.isNotEmpty()) {
                onError()
            }
        }
    }

    @Composable
    private fun WebContent(
        modifier: Modifier,
        loading: Boolean,
        noConnection: Boolean,
        cookies: List<CookieModel>,
        state: WebViewState,
        navigator: WebViewNavigator,
        onRetryAgainClick: () -> Unit,
    ) {
        // Make the webpage background color the same as the app theme.
        val backgroundColor = Phase6Theme.colors.background

        // The overlays are drawn over the web view in order. If loading and noConnection are both
        // true, the error placeholder is drawn last and covers the spinner.
        ForegroundContainer(
            modifier = modifier.fillMaxSize(),
            alignment = Alignment.Center,
            content = {
                WebView(
                    state = state,
                    modifier = Modifier.fillMaxSize(),
                    false,
                    navigator = navigator,
                    cookies = cookies,
                    onViewReady = {
                        it.setBackgroundColor(backgroundColor.toArgb())
                        android.webkit.WebView.setWebContentsDebuggingEnabled(false)
                    }
                )
                if (loading) LoadingProgress()
                if (noConnection) LoadingError(onRetryAgainClick)
            }
        )
    }

    /**
     * The opaque theme background hides the partly loaded page behind the spinner until loading is
     * cleared.
     */
    @Composable
    internal fun LoadingProgress() {
        Box(
            modifier = Modifier
                .background(Phase6Theme.colors.background)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Phase6Theme.colors.accent)
        }
    }

    /**
     * The retry click is passed up from Content as ClickRetryAgain. The view model answers with
     * RetryAgain, which reloads the web view.
     */
    @Composable
    internal fun LoadingError(onRetryAgainClick: () -> Unit) {
        Box(
            modifier = Modifier
                .background(Phase6Theme.colors.background)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            NoInternetConnectionPlaceHolder(onRetryClick = onRetryAgainClick)
        }
    }

    /**
     * Returns 0 because neither parcelled value carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Title is written before url, and createFromParcel must read them in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(title, flags)
        dest.writeString(url)
    }

    class Creator : Parcelable.Creator<OnboardingAGBNode> {

        /**
         * The class loader of this class is used to locate the parcelled title's class. The
         * non-null assertions throw NullPointerException if the parcel yields no title or no url.
         */
        override fun createFromParcel(parcel: Parcel): OnboardingAGBNode {
            return OnboardingAGBNode(
                title = parcel.readParcelable(OnboardingAGBNode::class.java.classLoader)!!,
                url = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<OnboardingAGBNode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnboardingAGBNode> = Creator()
    }
}
