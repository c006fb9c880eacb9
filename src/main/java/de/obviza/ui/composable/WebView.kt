/*
 * Wraps an Android WebView for Compose. WebViewState holds what the page callbacks report, and the
 * UI reads it. WebViewNavigator queues load, reload and back requests in a flow, which the
 * composable collects once the view exists; it also decides what happens to link clicks. The
 * factory builds the view once: it sets the cookies, wires both clients to the state and the
 * navigator, then runs the creation callbacks. The system back press goes to the navigator only
 * while the last finished page had history.
 */
package de.obviza.ui.composable

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import de.obviza.shared.domain.model.web.CookieModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * What the web view shows: the loading progress, the last page and the errors of the current
 * request. Compose state, so readers recompose on change.
 */
class WebViewState {
    /**
     * Set when a page starts loading, not when it finishes.
     */
    var lastLoadedUrl: String? by mutableStateOf(null)
        internal set
    /**
     * Stays Initializing until the first progress report or page start, then moves through Loading
     * (0 to 1) to Finished.
     */
    var loadingState: LoadingState by mutableStateOf(LoadingState.Initializing)
        internal set
    var pageTitle: String? by mutableStateOf(null)
        internal set
    /**
     * Cleared at every page start. Only main-frame errors, and errors with no request, are added.
     */
    val networkErrorsForCurrentRequest = mutableStateListOf<WebViewError>()
}

/**
 * request may be null, since the error callback accepts a null request.
 */
class WebViewError(val request: WebResourceRequest?, val error: WebResourceError)

/**
 * Drives the web view from outside: load, reload and back. With interceptNavigation the page's own
 * link clicks are not followed but reported to onNewUrl; with handleUrlChanges they are followed
 * and reported.
 */
class WebViewNavigator internal constructor(
    internal val interceptNavigation: Boolean,
    internal val handleUrlChanges: Boolean,
    internal val onNewUrl: (String) -> Unit,
) {
    /**
     * Requests sent from the UI to whatever is collecting in handleEvents.
     */
    private sealed interface Event {
        data object Reload : Event
        data object Back : Event
        class LoadUrl(val url: String, val headers: Map<String, String>) : Event
    }

    // The last request is kept, so a load asked for before the view exists runs once it does.
    private val events = MutableSharedFlow<Event>(replay = 1, extraBufferCapacity = Channel.UNLIMITED)

    /**
     * Updated only in onPageFinished, so it reflects the history as of the last finished page.
     */
    var canGoBack: Boolean by mutableStateOf(false)
        internal set

    /**
     * With an unlimited buffer, tryEmit does not suspend, so these methods can be called from
     * ordinary click handlers.
     */
    fun reload() {
        events.tryEmit(Event.Reload)
    }

    fun navigateBack() {
        events.tryEmit(Event.Back)
    }

    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String> = emptyMap()) {
        events.tryEmit(Event.LoadUrl(url, additionalHttpHeaders))
    }

    /**
     * Because replay is 1, a collector that starts later, including one started after the effect
     * restarts, first runs the most recent event again.
     */
    internal suspend fun handleEvents(webView: WebView) {
        events.collect { event ->
            when (event) {
                Event.Reload -> webView.reload()
                // A back request with no history is ignored.
                Event.Back -> if (webView.canGoBack()) webView.goBack()
                is Event.LoadUrl -> webView.loadUrl(event.url, event.headers)
            }
        }
    }
}

/**
 * remember has no keys, so the same state lives as long as this call stays in the composition.
 */
@Composable
fun rememberWebViewState(): WebViewState = remember { WebViewState() }

/**
 * Remembered without keys: later changes to these arguments, including a new onNewUrl lambda, do
 * not reach the existing navigator.
 */
@Composable
fun rememberWebViewNavigator(
    interceptNavigation: Boolean = false,
    handleUrlChanges: Boolean = false,
    onNewUrl: (String) -> Unit = {},
): WebViewNavigator = remember { WebViewNavigator(interceptNavigation, handleUrlChanges, onNewUrl) }

/**
 * An Android WebView with JavaScript on. The cookies are set before any page loads; pages load
 * only through [navigator]. onCreated and onViewReady both get the view right after it is built.
 */
@Composable
fun WebView(
    state: WebViewState,
    modifier: Modifier = Modifier,
    captureBackPresses: Boolean = true,
    navigator: WebViewNavigator = rememberWebViewNavigator(),
    cookies: List<CookieModel> = emptyList(),
    onCreated: (WebView) -> Unit = {},
    onViewReady: (WebView) -> Unit = {},
) {
    // Set after the factory's callbacks have run. The resulting recomposition starts the event
    // collection below.
    var webView by remember { mutableStateOf<WebView?>(null) }

    // Only active while captureBackPresses is on and the navigator reports history. Otherwise back
    // presses pass on to the rest of the app.
    BackHandler(enabled = captureBackPresses && navigator.canGoBack) {
        navigator.navigateBack()
    }

    // Keyed on the view and the navigator, so a change to either restarts collection, which
    // replays the last event. Collection stops when this leaves the composition.
    webView?.let { view ->
        LaunchedEffect(view, navigator) { navigator.handleEvents(view) }
    }

    // The factory runs only when the view is created. Cookies are set before the view is built,
    // and the clients capture the state and navigator from that moment, so later parameter changes
    // do not reach an existing view.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            val cookieManager = CookieManager.getInstance()
            cookies.forEach { cookieManager.setCookie(it.url, it.cookie) }
            WebView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                @Suppress("SetJavaScriptEnabled")
                settings.javaScriptEnabled = true
                // DOM storage is turned on along with JavaScript.
                settings.domStorageEnabled = true
                webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        // Progress arriving after Finished is ignored until the next page start
                        // resets the state. Otherwise it is scaled from percent: 45 becomes 0.45f.
                        if (state.loadingState !is LoadingState.Finished) {
                            state.loadingState = LoadingState.Loading(newProgress / 100f)
                        }
                    }

                    // A null title is stored as null.
                    override fun onReceivedTitle(view: WebView, title: String?) {
                        state.pageTitle = title
                    }
                }
                webViewClient = object : WebViewClient() {
                    // A new page starts at 0 progress with an empty error list, and its URL
                    // becomes lastLoadedUrl.
                    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                        state.loadingState = LoadingState.Loading(0f)
                        state.networkErrorsForCurrentRequest.clear()
                        state.lastLoadedUrl = url
                    }

                    override fun onPageFinished(view: WebView, url: String?) {
                        state.loadingState = LoadingState.Finished
                        // Reads back-history from the view after each finished page, which is what
                        // enables the BackHandler above.
                        navigator.canGoBack = view.canGoBack()
                    }

                    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError) {
                        // A null request compares as not false, so it is recorded. Only
                        // subresource errors, where isForMainFrame is false, are skipped.
                        if (request?.isForMainFrame != false) {
                            state.networkErrorsForCurrentRequest.add(WebViewError(request, error))
                        }
                    }

                    // Returning true cancels the WebView's own navigation and returning false lets
                    // it proceed. interceptNavigation is checked first, so it wins when both flags
                    // are set.
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        val url = request.url.toString()
                        return when {
                            navigator.interceptNavigation -> {
                                navigator.onNewUrl(url)
                                true
                            }
                            navigator.handleUrlChanges -> {
                                navigator.onNewUrl(url)
                                false
                            }
                            else -> false
                        }
                    }
                }
                // Both callbacks get the same view, in this order, before it is stored in webView.
                onCreated(this)
                onViewReady(this)
            }.also { webView = it }
        },
    )
}

/**
 * Lets the page's own back button call back into the app: the page calls
 * `AndroidBackButton.onBack()`, and [onBack] runs on the main thread.
 */
fun WebView.addBackButtonJSInterface(onBack: () -> Unit) {
    // The JavaScript interface method is called off the main thread, so the callback is posted to
    // the main looper before it touches the UI.
    val mainHandler = Handler(Looper.getMainLooper())
    val callback = onBack
    addJavascriptInterface(
        object {
            // Without this annotation the method would not be visible to the page's JavaScript.
            @JavascriptInterface
            fun onBack() {
                mainHandler.post { callback() }
            }
        },
        "AndroidBackButton",
    )
}
