/*
 * Loads an auto-login web page for the current user into a WebView and lets the page control the
 * app. The URL carries the user's jossoSessionId. Debuggable builds take the base address from the
 * server entry saved in preferences, and other builds take it from a string resource. Links with
 * an inappId parameter open the purchase screen, other links stay in the WebView, and the page can
 * close the activity through a JavaScript bridge.
 */
package de.obviza.sync2.ui.grammar_tutor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient

import de.obviza.freeversion.beta.R
import de.obviza.freeversion.beta.databinding.Sync2ActivityGrammerTutorBinding
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.ui.base.BaseSync2Activity
import de.obviza.sync2.ui.premium.PurchasePremiumAct
import de.obviza.sync2.util.deeplinks.DeepLinkHelper
import de.obviza.vtrainer.ApplicationTrainer

import java.io.UnsupportedEncodingException

class GrammarTutorActivity : BaseSync2Activity() {
    private val binding: Sync2ActivityGrammerTutorBinding by lazy(LazyThreadSafetyMode.NONE) {
        Sync2ActivityGrammerTutorBinding.inflate(layoutInflater)
    }

    /**
     * Returning true for every URL keeps all navigation inside this WebView instead of handing
     * links to other apps.
     */
    private val mViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.contains("inappId")) {
                try {
                    val queryMap = DeepLinkHelper.splitQuery(url)
                    if (!TextUtils.isEmpty(queryMap["inappId"])) {
                        // Steps back one page, or finishes when there is no history, and then
                        // opens the purchase screen with the product id under the lowercase key
                        // "inappid".
                        onBackPressed()
                        // open the purchase activity with the product id
                        startActivity(
                            Intent(this@GrammarTutorActivity, PurchasePremiumAct::class.java)
                                .putExtra(
                                    "inappid",
                                    queryMap["inappId"]
                                )
                        )
                    }
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            } else {
                view.loadUrl(url)
            }
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(null)
        setContentView(binding.root)

        // Example: with position 2 saved, the third entry of R.array.servers is used as the base;
        // with nothing saved, position 0 picks the first entry.
        val wordTrainerUrl = if (ApplicationTrainer.isDebuggable()) {
            val serverPrefs = getSharedPreferences("SERVERS", Context.MODE_PRIVATE)
            val positionSaved = serverPrefs.getInt("SERVER_ENTRY_POSITION", 0)
            val url = resources.getStringArray(R.array.servers)[positionSaved]
            "$url/grammatik/autologin/${UserManager.getInstance().user.jossoSessionId}"

        } else {
            "${getString(R.string.grammar_tutor_url, UserManager.getInstance().user.jossoSessionId)}"
        }

        with(binding.webView) {
            settings.javaScriptEnabled = true
            webViewClient = this@GrammarTutorActivity.mViewClient
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            settings.domStorageEnabled = true
            requestFocus(View.FOCUS_DOWN)
            // Returning false leaves each touch to the WebView; the listener only makes sure the
            // view regains focus on press and release.
            setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!v.hasFocus()) {
                        v.requestFocus()
                    }
                }
                false
            }
            // Page scripts call ok.performClick() on a background thread, so finish() is posted to
            // the UI thread.
            addJavascriptInterface(object {
                @JavascriptInterface
                fun performClick() {
                    try {
                         this@GrammarTutorActivity.runOnUiThread {
                            finish()
                        }
                    }catch (e: java.lang.Exception){

                    }
                }
            }, "ok")
        }
        binding.webView.loadUrl(wordTrainerUrl)
    }

    override fun onBackPressed() {
        // Back walks the WebView history first and closes the activity only when the first page is
        // reached.
        when (binding.webView.canGoBack()) {
            true -> binding.webView.goBack()
            else -> finish()
        }
    }

}
