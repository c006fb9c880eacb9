/*
 * Connects Compose annotated text with app fonts, text resources and Android spans. withStyle
 * wraps builder calls in a span style taken from a font, optionally recolored. append resolves a
 * text resource into the builder. toSpanned copies the text and its span styles into platform
 * spans for APIs that take a Spanned.
 */
package de.obviza.ui.composable.extension

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.stringResource
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

@Composable
fun <R : Any> AnnotatedString.Builder.withStyle(
    font: Font,
    color: Color? = null,
    builder: AnnotatedString.Builder.() -> R,
): R {
    val style = font.style().toSpanStyle()
    // A non-null color replaces the font style's color; null keeps the font's own color.
    val appliedStyle = color?.let { style.copy(color = it) } ?: style
    val startIndex = pushStyle(appliedStyle)
    return try {
        builder()
    } finally {
        // Popping in finally keeps push and pop paired even if the builder throws, so later
        // appends do not inherit this style.
        startIndex.let(::pop)
    }
}

fun AnnotatedString.Builder.append(textRes: TextRes) {
    append(stringResource(textRes))
}

// Each span gets only the first matching platform style: bold, italic, underline, strikethrough, then color.
fun AnnotatedString.toSpanned(): Spanned {
    val builder = SpannableStringBuilder()
    builder.append(this.text)
    spanStyles.forEach { span ->
        val start = span.start.coerceAtLeast(0)
        val end = span.end.coerceAtMost(this.length)
        when {
            span.item.fontWeight == FontWeight.Bold ->
                builder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.item.fontStyle == FontStyle.Italic ->
                builder.setSpan(StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.item.textDecoration == TextDecoration.Underline ->
                builder.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.item.textDecoration == TextDecoration.LineThrough ->
                builder.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Only a color with nonzero alpha becomes a foreground span; Color.Unspecified has
            // alpha 0 and is skipped.
            span.item.color.alpha != 0f ->
                builder.setSpan(ForegroundColorSpan(span.item.color.toArgb()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    // Returns an immutable copy, so callers cannot change the spans afterwards.
    return SpannedString(builder)
}
