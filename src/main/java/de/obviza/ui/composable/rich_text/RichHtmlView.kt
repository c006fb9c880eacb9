/*
 * Hosts a WebView rich text editor that is driven through the page's RE JavaScript object.
 * RichHtmlViewClient passes page commands into performCommand. "ready" marks the editor as loaded,
 * pushes the pending html and reports readiness. "input" reads the page HTML back into
 * contentHtml, which reports it through onHtmlChange. "selectionchange" re-queries every
 * registered style observer.
 */
package de.obviza.ui.composable.rich_text

import android.content.Context
import android.webkit.WebView
import de.obviza.ui.composable.extension.toHex
import de.obviza.ui.composable.rich_text.model.RichStyle
import androidx.compose.ui.graphics.Color
import org.json.JSONObject

/**
 * Wrapper around [WebView] that provides actions for editing
 * the HTML content.
 **/
internal class RichHtmlView(
    var onHtmlChange: ((String) -> Unit),
    var onWebViewReady: (RichHtmlView) -> Unit,
    context: Context,
) : WebView(context) {

    /**
     * This becomes true on the first "ready" command, and later "ready" commands are ignored.
     */
    var isEditorLoaded: Boolean = false
        private set

    private val richClient = RichHtmlViewClient(::performCommand)

    private val styleListeners =
        mutableMapOf<RichStyle, (Boolean) -> Unit>()

    /**
     * The value is pushed only when it differs from contentHtml, so writing back a value that
     * onHtmlChange just reported does not reload the page.
     */
    var html: String = ""
        set(value) {
            field = value
            if (contentHtml != value) {
                setHtmlValue(field)
            }
        }

    /**
     * Every assignment calls onHtmlChange, including assignments from setHtmlValue.
     */
    private var contentHtml = ""
        set(value) {
            field = value
            onHtmlChange(value)
        }

    init {
        webViewClient = richClient
    }

    private fun performCommand(command: String) {
        when {
            command.startsWith("ready") -> {
                if (!isEditorLoaded) {
                    isEditorLoaded = true
                    setHtmlValue(html)
                    onWebViewReady(this)
                }
            }
            command.startsWith("input") -> getHtml { contentHtml = it }
            command.startsWith("selectionchange") -> {
                styleListeners.forEach { entry ->
                    runJS(entry.key.hasValue) {
                        entry.value(it == "true")
                    }
                }
            }
        }
    }

    /**
     * Before the editor is ready, only contentHtml is updated, and the "ready" command later sends
     * html to the page.
     */
    private fun setHtmlValue(html: String) {
        if (isEditorLoaded) {
            // Quoted as a JS string literal so quotes and line breaks in the content stay intact
            runJS("RE.setHtml(${JSONObject.quote(html)})")
        }
        contentHtml = html
    }

    private fun getHtml(onContent: (String) -> Unit) {
        runJS("RE.getHtml()") {
            // The editor reports a lone "<br>" for empty content, so callers receive an empty
            // string.
            if (it == "<br>") {
                onContent("")
            } else {
                onContent(it)
            }
        }
    }

    fun insertOrRemoveStyle(style: RichStyle) {
        if (style is RichStyle.TextColor) {
            runJS("RE.prepareInsert()")
        }
        // After a toggle, all observers are re-queried, because the change can affect several
        // styles.
        runJS(style.setValue) {
            styleListeners.forEach { entry ->
                runJS(entry.key.hasValue) { state ->
                    entry.value(state == "true")
                }
            }
        }
    }

    /**
     * Each style keeps one observer, so a new one replaces the old. It is also told the current
     * state right away.
     */
    fun setStyleObserver(style: RichStyle, completion: (Boolean) -> Unit) {
        styleListeners[style] = completion
        runJS(style.hasValue) {
            completion(it == "true")
        }
    }

    fun setFontSize(size: Int) {
        runJS("RE.setFontSize('${size}px')")
    }

    fun setTextColor(color: Color) {
        runJS("RE.setBaseTextColor('${color.toHex()}')")
    }

    fun setCursorColor(color: Color) {
        runJS("RE.setCursorColor('${color.toHex()}')")
    }

    fun alignLeft() {
        runJS("RE.setTextAlignLeft()")
    }

    fun alignCenter() {
        runJS("RE.setTextAlignCenter()")
    }

    fun alignRight() {
        runJS("RE.setTextAlignRight()")
    }

    fun setFontFamily(fontFamily: String) {
        runJS("RE.setFontFamily('$fontFamily')")
    }

    fun focus() {
        runJS("RE.focus()")
        requestFocus()
    }

    fun blur() {
        runJS("RE.blurFocus()")
        clearFocus()
    }

}
