/*
 * Wraps the Material Text composable in themed helpers that pick their string, font and colour
 * from alternative arguments and pass everything to a private AutoSizeText. AutoSizeText keeps the
 * current TextStyle in state. With auto-sizing on, each layout pass that overflows cuts the font
 * by a tenth and lays out again, while a drawWithContent gate hides the text until a pass fits.
 * Its flags reset whenever the text changes, so a new text that fits at the current size goes back
 * to the unshrunk style. AnimatedDotsText reuses this path for a looping dots indicator of fixed
 * width.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.theme.Phase6Theme
import kotlinx.coroutines.delay

/**
 * Fallback given to stringResource when none of TextPrimary's text arguments is set, and the value
 * the deprecated emptyTextRes() returns.
 */
private val emptyTextRes = TextRes.Empty

/**
 * For aliases the first non-null wins: res, text, then textRes for the text; font, then style,
 * then Regular16 for the font; textColor over color. softWrap = false acts like singleLine, and
 * either one forces maxLines to 1.
 */
@Composable
fun TextPrimary(
  modifier: Modifier = Modifier,
  res: TextRes? = null,
  font: Font? = null,
  fontSize: Int = -1,
  autoSize: Boolean = false,
  allCaps: Boolean = false,
  color: Color = Phase6Theme.colors.primary,
  textAlign: TextAlign = TextAlign.Start,
  singleLine: Boolean = false,
  overflow: TextOverflow = TextOverflow.Clip,
  maxLines: Int = Int.MAX_VALUE,
  lineHeight: TextUnit = TextUnit.Unspecified,
  decoration: TextDecoration? = null,
  // Other names callers give the text and its colour.
  text: TextRes? = null,
  textRes: TextRes? = null,
  textColor: Color? = null,
  style: Font? = null,
  softWrap: Boolean = true,
) {
  val font = font ?: style ?: Font.Regular16
  val singleLine = singleLine || !softWrap
  var resolvedText = stringResource(res ?: text ?: textRes ?: emptyTextRes)
  // Upper-casing runs after resolution, so it applies to whichever argument supplied the text.
  if (allCaps) {
    resolvedText = resolvedText.uppercase()
  }
  // -1 means no explicit size, so AutoSizeText keeps the font style's own size; 14 becomes 14.sp
  // and overrides it.
  val fontSizeSP = if (fontSize == -1) TextUnit.Unspecified else fontSize.sp
  AutoSizeText(
    text = resolvedText,
    modifier = modifier,
    color = textColor ?: color,
    style = font.style(),
    fontSize = fontSizeSP,
    decoration = decoration,
    align = textAlign,
    autoSize = autoSize,
    lineHeight = lineHeight,
    overflow = overflow,
    maxLines = if (singleLine) 1 else maxLines
  )
}

/**
 * There are no overflow, lineHeight or decoration arguments, so AutoSizeText's defaults apply,
 * including Ellipsis rather than TextPrimary's Clip.
 */
@Composable
fun TextPrimaryLite(
  modifier: Modifier = Modifier,
  maxLines: Int = Int.MAX_VALUE,
  autoSize: Boolean = false,
  text: String,
  font: Font,
  color: Color = Phase6Theme.colors.primary,
  textAlign: TextAlign = TextAlign.Start,
  singleLine: Boolean = false,
  textColor: Color? = null,
) {
  AutoSizeText(
    text = text,
    modifier = modifier,
    color = textColor ?: color,
    style = font.style(),
    autoSize = autoSize,
    align = textAlign,
    maxLines = if (singleLine) 1 else maxLines
  )
}

@Composable
fun TextPrimaryLite(
  modifier: Modifier = Modifier,
  maxLines: Int = Int.MAX_VALUE,
  text: AnnotatedString,
  font: Font,
  autoSize: Boolean = false,
  color: Color = Phase6Theme.colors.primary,
  textAlign: TextAlign = TextAlign.Start
) {
  AutoSizeText(
    text = text,
    modifier = modifier,
    color = color,
    style = font.style(),
    autoSize = autoSize,
    align = textAlign,
    maxLines = maxLines
  )
}

/**
 * The result is a raw dp number: the Semi12 size converted from sp to dp for the current density
 * and font scale, plus 4dp. A 12sp size at font scale 1 gives 16f.
 */
@Composable
fun lineHeight(font: Font): Float =
  with(LocalDensity.current) {
    // Always measured with the Semi12 font
    (Font.Semi12.style().fontSize.toDp() + 4.dp).value
  }

@Composable
fun AnimatedDotsText(
  dotsCount: Int = 3,
  color: Color = Phase6Theme.colors.primary,
  font: Font
) {
  val letterSpacing = 0.1.em
  val style = font.style().copy(letterSpacing = letterSpacing)
  val dots = remember(dotsCount) {
    buildString {
      repeat(dotsCount) { append('.') }
    }
  }

  // Number of dots shown; with dotsCount 3 the loop below cycles it 1, 2, 3, 1, since (3 % 3) + 1
  // = 1.
  var dotsAnimation by remember { mutableIntStateOf(1) }
  val measurer = rememberTextMeasurer()
  // Measures the full string with the letter-spaced style, so the reserved width includes the
  // spacing.
  val result = remember(font, dots) { measurer.measure(dots, style) }
  // Reserve the width of all dots so the layout does not jump while animating
  val w = with(LocalDensity.current) { result.size.width.toDp() }

  // Restarts when dotsCount changes; the endless loop stops only when the effect is cancelled, for
  // example when the composable leaves composition.
  LaunchedEffect(dotsCount) {
    delay(300)
    while (true) {
      dotsAnimation = (dotsAnimation % dotsCount) + 1
      delay(300)
    }
  }

  Box(modifier = Modifier.widthIn(min = w), contentAlignment = Alignment.TopStart) {
    // autoSize is off here, so the first layout opens the drawing gate and the dots are never
    // shrunk.
    AutoSizeText(
      text = dots.take(dotsAnimation),
      color = color,
      style = style,
      fontSize = TextUnit.Unspecified,
      letterSpacing = letterSpacing,
      decoration = null,
      align = TextAlign.Start,
      autoSize = false,
      lineHeight = TextUnit.Unspecified,
      overflow = TextOverflow.Clip,
      maxLines = 1,
    )
  }
}

/**
 * The text is laid out and takes space on every pass, but it is painted only once drawText is set.
 */
@Composable
private fun AutoSizeText(
  text: String,
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  style: TextStyle = LocalTextStyle.current,
  fontSize: TextUnit = TextUnit.Unspecified,
  letterSpacing: TextUnit = TextUnit.Unspecified,
  decoration: TextDecoration? = null,
  align: TextAlign? = null,
  autoSize: Boolean = false,
  lineHeight: TextUnit = TextUnit.Unspecified,
  overflow: TextOverflow = TextOverflow.Ellipsis,
  multiline: Boolean = true,
  maxLines: Int = Int.MAX_VALUE,
  onTextLayout: (TextLayoutResult) -> Unit = {},
) {
  // initialStyle is the unshrunk target, recomputed on each composition; textStyle is the
  // shrinking working copy and is reset to style whenever style changes.
  var initialStyle = style
  var textStyle by remember(style) { mutableStateOf(style) }

  // An explicit size overrides the style's size and is written into textStyle whenever the style
  // or the size changes.
  if (fontSize != TextUnit.Unspecified) {
    initialStyle = style.copy(fontSize = fontSize)
    // The write runs only when a key changes, so a recomposition does not undo shrinking done in
    // onTextLayout.
    remember(style, fontSize) { textStyle = initialStyle; true }
  }
  var drawText by remember { mutableStateOf(false) }
  var ready by remember { mutableStateOf(false) }

  // Runs only when text changes; hiding the new text and clearing ready lets its first fitting
  // pass restore initialStyle.
  remember(text) {
    drawText = false
    ready = false
    true
  }

  Text(
    text = text,
    modifier = modifier.drawWithContent { if (drawText) drawContent() },
    color = color,
    letterSpacing = letterSpacing,
    textDecoration = decoration,
    textAlign = align,
    lineHeight = lineHeight,
    overflow = overflow,
    softWrap = if (maxLines == 1) false else multiline,
    maxLines = maxLines,
    style = textStyle,
    onTextLayout = { layout ->
      val hasOverflow = (layout.didOverflowWidth && maxLines == 1) || layout.didOverflowHeight
      // Shrink the font step by step; the text is drawn only once it fits
      if (autoSize && hasOverflow) {
        // Each state change triggers another layout, so 20sp becomes 18sp, then 16.2sp, until the
        // text fits. ready records that the current text has been shrunk.
        textStyle = textStyle.copy(fontSize = textStyle.fontSize * 0.9)
        ready = true
      } else {
        // Only a text that fitted with no shrinking since its last change is reset. A text shrunk
        // to fit keeps its smaller size, while a short text following a long one returns to full
        // size.
        if (autoSize && !ready) {
          textStyle = initialStyle
        }
        drawText = true
      }
      onTextLayout(layout)
    }
  )
}

/**
 * Same algorithm as the String overload; any change to the sizing rules has to be made in both.
 */
@Composable
private fun AutoSizeText(
  text: AnnotatedString,
  modifier: Modifier = Modifier,
  color: Color = Color.Unspecified,
  style: TextStyle = LocalTextStyle.current,
  autoSize: Boolean = false,
  fontSize: TextUnit = TextUnit.Unspecified,
  letterSpacing: TextUnit = TextUnit.Unspecified,
  decoration: TextDecoration? = null,
  align: TextAlign? = null,
  lineHeight: TextUnit = TextUnit.Unspecified,
  overflow: TextOverflow = TextOverflow.Ellipsis,
  multiline: Boolean = true,
  maxLines: Int = Int.MAX_VALUE,
  onTextLayout: (TextLayoutResult) -> Unit = {},
) {
  var initialStyle = style
  var textStyle by remember(style) { mutableStateOf(style) }

  if (fontSize != TextUnit.Unspecified) {
    initialStyle = style.copy(fontSize = fontSize)
    remember(style, fontSize) { textStyle = initialStyle; true }
  }
  var drawText by remember { mutableStateOf(false) }
  var ready by remember { mutableStateOf(false) }

  remember(text) {
    drawText = false
    ready = false
    true
  }

  Text(
    text = text,
    modifier = modifier.drawWithContent { if (drawText) drawContent() },
    color = color,
    letterSpacing = letterSpacing,
    textDecoration = decoration,
    textAlign = align,
    lineHeight = lineHeight,
    overflow = overflow,
    softWrap = if (maxLines == 1) false else multiline,
    maxLines = maxLines,
    style = textStyle,
    onTextLayout = { layout ->
      val hasOverflow = (layout.didOverflowWidth && maxLines == 1) || layout.didOverflowHeight
      // Shrink the font step by step; the text is drawn only once it fits
      if (autoSize && hasOverflow) {
        textStyle = textStyle.copy(fontSize = textStyle.fontSize * 0.9)
        ready = true
      } else {
        if (autoSize && !ready) {
          textStyle = initialStyle
        }
        drawText = true
      }
      onTextLayout(layout)
    }
  )
}

/**
 * Returns the shared TextRes.Empty instance held in the file-level value.
 */
@Deprecated("Don't use it! Use TextRes,Empty instead")
fun emptyTextRes(): TextRes {
  return emptyTextRes
}
