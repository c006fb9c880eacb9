package de.obviza.ui.composable.rich_text

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONArray

/**
 * WebView extension providing a 1-Way "communication" channel
 * on top of the bridge between Kotlin and JS. The page signals
 * pending commands by loading a "re-callback" URL; the queued
 * commands are then read from the page and performed.
 **/
class RichHtmlViewClient(
    val performCommand: (String) -> Unit
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // Returning true stops the WebView from navigating to the callback URL. All other URLs
        // load normally.
        if (request?.url?.scheme == "re-callback") {
            view?.runJS("RE.getCommandQueue()") {
                // Backslashes are removed before parsing. Commands then run in queue order.
                val actions = JSONArray(it.replace("\\", ""))
                for (i in 0 until actions.length()) {
                    performCommand(actions.getString(i))
                }
            }
            return true
        }
        return false
    }
}
