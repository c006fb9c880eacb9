/*
 * Shows formatted text from an HtmlSource in Compose by hosting a platform TextView. The first
 * overload accepts several alternative names for each setting, picks a value for each one, and
 * passes the source's spannedString to the second overload. The second overload creates the
 * TextView and applies every setting through one update lambda.
 */
package de.obviza.ui.composable

import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import de.obviza.shared.domain.model.common.HtmlSource

@Composable
fun HtmlText(
    modifier: Modifier = Modifier,
    source: HtmlSource? = null,
    fontId: Int? = null,
    textSize: Int? = null,
    maxLines: Int? = null,
    color: Color? = null,
    selectable: Boolean = false,
    ellipsize: Boolean = true,
    gravity: Int = Gravity.START,
    lineSpacing: Float? = null,
    // Other names callers give the parameters.
    htmlSource: HtmlSource? = null,
    text: HtmlSource? = null,
    resId: Int? = null,
    fontRes: Int? = null,
    fontFamily: Int? = null,
    font: Int? = null,
    fontSize: Int? = null,
    textColor: Color? = null,
    setClickedLinkText: Boolean = false,
) {
    // Takes the first non-null value in the order listed, so `source` wins over `htmlSource` and
    // `text`. If all three are null, it throws IllegalArgumentException. The next three lines
    // resolve their values in the same way.
    val source = source ?: htmlSource ?: text ?: throw IllegalArgumentException("source is required")
    val fontId = fontId ?: resId ?: fontRes ?: fontFamily ?: font ?: throw IllegalArgumentException("fontId is required")
    val textSize = textSize ?: fontSize ?: throw IllegalArgumentException("textSize is required")
    val color = color ?: textColor ?: throw IllegalArgumentException("color is required")
    HtmlText(
    modifier = modifier,
    spanned = source.spannedString,
    fontId = fontId,
    textSize = textSize,
    maxLines = maxLines,
    color = color,
    selectable = selectable,
    ellipsize = ellipsize,
    gravity = gravity,
    lineSpacing = lineSpacing,
    )
}

@Composable
fun HtmlText(
    modifier: Modifier = Modifier,
    spanned: Spanned,
    fontId: Int,
    textSize: Int,
    maxLines: Int? = null,
    color: Color,
    selectable: Boolean = false,
    ellipsize: Boolean = true,
    gravity: Int = Gravity.START,
    lineSpacing: Float? = null,
) {
    // The lambda is remembered with every captured value as a key, so one lambda instance is
    // reused until any of these inputs changes.
    val update = remember(
        ellipsize, maxLines, selectable, fontId, textSize, color, spanned, gravity, lineSpacing
    ) {
        { view: TextView ->
            if (ellipsize) view.ellipsize = TextUtils.TruncateAt.END
            if (maxLines != null) view.maxLines = maxLines
            view.setTextIsSelectable(selectable)
            view.typeface = ResourcesCompat.getFont(view.context, fontId)
            // The Kotlin `textSize` setter calls `setTextSize(float)`, which reads the value in
            // sp, so 14 becomes 14sp.
            view.textSize = textSize.toFloat()
            view.setTextColor(color.toArgb())
            view.text = spanned
            view.gravity = gravity
            // `lineSpacing` is extra space added to each line, and 1.2 is the line-height
            // multiplier. Both apply only when `lineSpacing` is given.
            if (lineSpacing != null) view.setLineSpacing(lineSpacing, 1.2f)
        }
    }

    // The factory creates the TextView, and `update` applies all settings to it.
    AndroidView(
        factory = { context -> TextView(context) },
        modifier = modifier,
        update = update,
    )
}
