/*
 * Hosts an HTML rich-text editor, a RichHtmlView that loads a bundled page, inside Compose.
 * RichHtmlTextField resolves its alias parameters and picks layout params from the incoming
 * constraints, then hands everything to BaseRichText. BaseRichText builds the view in its factory
 * and pushes content, focus, font and colors again on each update. updateState is where those
 * settings reach the view, and it does nothing until the page reports loaded, so the view's ready
 * callback also calls it. Focus state is shared both ways: the view's focus listener writes it and
 * updateState reads it.
 */
package de.obviza.ui.composable.rich_text

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import de.obviza.ui.composable.rich_text.model.RichStyle
import de.obviza.ui.theme.Phase6Theme

/**
 * Keeps one formatter per call site across recompositions, so the delegate that BaseRichText
 * attaches stays on the instance the caller holds.
 */
@Composable
fun rememberRichTextStyleFormatter(): RichTextStyleFormatting {
    return remember {
        RichTextStyleFormatter()
    }
}

@Composable
fun RichHtmlTextField(
    modifier: Modifier = Modifier,
    htmlState: MutableState<String>? = null,
    focusState: MutableState<Boolean> = remember { mutableStateOf(false) },
    formatter: RichTextStyleFormatting = remember { RichTextStyleFormatter() },
    onValueChange: ((String) -> Unit)? = null,
    fontTypeface: Int? = null,
    fontSize: Int,
    textAlign: TextAlign = TextAlign.Start,
    textColor: Color = Phase6Theme.colors.primary,
    backgroundColor: Color = Phase6Theme.colors.foreground,
    cursorColor: Color = Phase6Theme.colors.primary,
    // Other names a caller gives the parameters above; loading is the focus state.
    content: MutableState<String>? = null, loading: MutableState<Boolean>? = null,
    richTextStyleFormatter: RichTextStyleFormatting? = null, onTextChange: ((String) -> Unit)? = null,
    fontNameRes: Int? = null, fontTextAlign: TextAlign? = null, fontColor: Color? = null,
) {
    // For content, callback and font the first parameter of each pair wins; passing neither of a
    // required pair throws IllegalArgumentException during composition.
    val htmlState = htmlState ?: content ?: throw IllegalArgumentException("htmlState is required")
    // Here and below for alignment, color and focus, the alias wins when both are given.
    val formatter = richTextStyleFormatter ?: formatter
    val onValueChange = onValueChange ?: onTextChange ?: {}
    val fontTypeface = fontTypeface ?: fontNameRes ?: throw IllegalArgumentException("fontTypeface is required")
    val textAlign = fontTextAlign ?: textAlign
    val textColor = fontColor ?: textColor
    val focusState = loading ?: focusState
    BoxWithConstraints(modifier = modifier) {
        // When the parent's min and max width are equal the view matches that width; otherwise it
        // wraps its content, and height is handled the same way.
        val horizontalConstraint = if (constraints.hasFixedWidth) FrameLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT
        val verticalConstraint = if (constraints.hasFixedHeight) FrameLayout.LayoutParams.MATCH_PARENT else FrameLayout.LayoutParams.WRAP_CONTENT
        val params = FrameLayout.LayoutParams(horizontalConstraint, verticalConstraint)

        BaseRichText(
            modifier = Modifier,
            params = params,
            value = htmlState,
            hasFocus = focusState,
            styleFormatting = formatter,
            onValueChange = onValueChange,
            fontSize = fontSize,
            fontFamily = fontTypeface,
            textAlign = textAlign,
            textColor = textColor,
            backgroundColor = backgroundColor,
            cursorColor = cursorColor
        )
    }
}

@Composable
fun BaseRichText(
    modifier: Modifier = Modifier,
    params: FrameLayout.LayoutParams,
    value: MutableState<String>,
    hasFocus: MutableState<Boolean>,
    styleFormatting: RichTextStyleFormatting = remember { RichTextStyleFormatter() },
    onValueChange: (String) -> Unit,
    fontSize: Int,
    fontFamily: Int,
    textAlign: TextAlign = TextAlign.Start,
    textColor: Color = Phase6Theme.colors.primary,
    backgroundColor: Color = Phase6Theme.colors.foreground,
    cursorColor: Color = Phase6Theme.colors.primary
) {
    // Keyed on every setting the factory captures, so a changed key gives a lambda that closes
    // over the current values; content is not a key because it only flows in through update.
    val factory = remember(
        onValueChange, hasFocus, fontSize, fontFamily, textAlign, textColor, cursorColor, backgroundColor, params, styleFormatting
    ) {
        { context: Context ->
            val webView = RichHtmlView(
                onHtmlChange = { onValueChange(it) },
                onWebViewReady = { updateState(it, hasFocus.value, fontSize, fontFamily, textAlign, textColor, cursorColor) },
                context = context
            ).apply {
                // The bundled editor page needs scripting, and runJS evaluates script in the page.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.databaseEnabled = true
                isVerticalScrollBarEnabled = true
                setBackgroundColor(backgroundColor.toArgb())
                layoutParams = params
                // Writes the view's focus back into shared state, so the next updateState sees
                // requested and actual focus agree and does not undo it.
                setOnFocusChangeListener { _, hasFocusNow -> hasFocus.value = hasFocusNow }
                // Only the concrete formatter can take a delegate; any other implementation gets
                // no link to this view.
                if (styleFormatting is RichTextStyleFormatter) {
                    styleFormatting.delegate = object : RichTextStyleFormatting {
                        override fun insertOrRemoveStyle(style: RichStyle) {
                            this@apply.insertOrRemoveStyle(style)
                        }

                        override fun setStyleObserver(style: RichStyle, completion: (Boolean) -> Unit) {
                            this@apply.setStyleObserver(style, completion)
                        }
                    }
                }
                loadUrl("file:///android_asset/rich_text/rich_editor.html")
            }
            webView
        }
    }

    // Compose reruns this lambda when a key changes or when a state read inside it changes, so
    // reading value.value and hasFocus.value re-applies edits and focus requests.
    val update = remember(hasFocus, value, fontSize, fontFamily, textAlign, textColor, cursorColor) {
        { webView: RichHtmlView ->
            webView.html = value.value
            updateState(webView, hasFocus.value, fontSize, fontFamily, textAlign, textColor, cursorColor)
        }
    }
    AndroidView(
        factory = factory,
        modifier = modifier,
        update = update
    )
}

private fun updateState(
    webView: RichHtmlView,
    isFocusRequested: Boolean,
    fontSize: Int,
    fontTypeface: Int,
    textAlign: TextAlign = TextAlign.Start,
    textColor: Color,
    cursorColor: Color
) {
    // Until the page is loaded nothing is applied; the ready callback set in BaseRichText applies
    // it then.
    if (!webView.isEditorLoaded) return
    val imm = webView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    // Acts only when requested and actual focus differ, so a matching pair leaves the keyboard as
    // it is.
    if (isFocusRequested && !webView.isFocused) {
        webView.focus()
        imm?.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT)
    } else if (!isFocusRequested && webView.isFocused) {
        webView.blur()
        imm?.hideSoftInputFromWindow(webView.windowToken, 0)
    }

    webView.setFontSize(fontSize)
    webView.setTextColor(textColor)
    webView.setCursorColor(cursorColor)
    // Only Start, Center and End map to commands; Justify, Left, Right and Unspecified leave the
    // alignment unchanged.
    when(textAlign){
        TextAlign.Start -> webView.alignLeft()
        TextAlign.Center -> webView.alignCenter()
        TextAlign.End -> webView.alignRight()
        else -> {}
    }
    // Turns a resource id into its entry name, so the id of a font file named foo gives foo; an id
    // that names no resource makes getResourceEntryName throw Resources.NotFoundException.
    val fontFamilyName = webView.resources.getResourceEntryName(fontTypeface)
    webView.setFontFamily(fontFamilyName)
}

/**
 * evaluateJavascript delivers the result as JSON text; completion gets it with string quotes and
 * escapes removed.
 */
fun WebView.runJS(command: String, completion: (String) -> Unit = {}) {
    this.evaluateJavascript(command) { result ->
        completion(result.decodeJSResult())
    }
}

private fun String.decodeJSResult(): String {
    // The quotes are stripped only when both ends have one, so non-string results such as null or
    // 42 pass through unchanged.
    var result = this.removeSurrounding("\"") // Entfernt die umgebenen Anführungszeichen
    val builder = StringBuilder()
    var i = 0
    while (i < result.length) {
        // A backslash as the last character has nothing to pair with and is copied as is.
        if (result[i] == '\\' && i + 1 < result.length) {
            when (result[i + 1]) {
                'u' -> {
                    val hex = result.substring(i + 2, i + 6)
                    builder.append(hex.toInt(16).toChar())
                    i += 5
                }
                '"' -> { // Behandelt escaped Anführungszeichen
                    builder.append('"')
                    i++
                }
                '\\' -> { // Behandelt escaped Backslashes
                    builder.append('\\')
                    i++
                }
                'n' -> { builder.append('\n'); i++ }
                'r' -> { builder.append('\r'); i++ }
                't' -> { builder.append('\t'); i++ }
                'b' -> { builder.append('\b'); i++ }
                'f' -> { builder.append('\u000C'); i++ }
                '/' -> { builder.append('/'); i++ }
                else -> builder.append(result[i])
            }
        } else {
            builder.append(result[i])
        }
        // Each two-character escape above adds only 1 itself, so this step also skips its second
        // character.
        i++
    }
    return builder.toString()
}
