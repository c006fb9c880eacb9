/*
 * Builds the Compose surfaces for a screen: a themed hero backdrop, a flat page background and
 * rounded, shadowed cards placed over them. The hero variants pick a tablet or phone mask image
 * and round only the bottom corners, either animating their height or taking it from the caller.
 * HeroForegroundContainer measures its content when it is placed and writes that height into
 * state, which then sizes the backdrop image drawn behind the content. The second
 * ForegroundContainer overload reduces its many alias parameters to one content lambda, four
 * corner radii and summed paddings before building the same kind of Box as the first.
 */
package de.obviza.ui.composable

import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.common.ScreenInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.theme.LocalScreenInfo
import de.obviza.ui.theme.Phase6Theme

/**
 * Height follows expanded through animateIntAsState, so switching expanded from true to false
 * moves the Int from 263 down to 86 over several frames and recomposes the Box at each step. The
 * Int is read as dp, not pixels.
 */
@Composable
fun HeroBackground(
  modifier: Modifier = Modifier,
  expanded: Boolean = true,
  isTablet: Boolean,
  collapsedHeight: Int = 86,
  expandedHeight: Int = 263,
) {
  val height by animateIntAsState(
    if (expanded) expandedHeight else collapsedHeight
  )
  // Tablets get a 40dp radius and the tablet mask, and every other case gets 15dp and the phone
  // mask. Only the bottom corners are rounded, so the backdrop sits flush against the top edge.
  val cornerRadius = if(isTablet) 40.dp else 15.dp
  val res = if(isTablet) ImageRes.IcoHeroBackgroundMaskTablet else ImageRes.IcoHeroBackgroundMaskPhone
  val shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = cornerRadius, bottomStart = cornerRadius)
  // The background draws the brush inside the shape, and clip then confines the mask image to the
  // same outline so it cannot overhang the rounded corners.
  Box(
    modifier = modifier
      .fillMaxWidth()
      .height(height.dp)
      .background(brush = Phase6Theme.colors.heroBackground, shape = shape)
      .clip(shape)
  ) {
    // ContentScale.None keeps the mask at its own size, so a shrinking height clips more of it
    // instead of rescaling it.
    Image(
      painter = imageResource(res),
      contentDescription = null,
      modifier = Modifier.fillMaxSize(),
      contentScale = ContentScale.None,
    )
  }
}

/**
 * Uses the same shape and mask choice as HeroBackground, but it has no height modifier, so its
 * size comes from the caller's modifier and the incoming constraints.
 */
@Composable
fun HeroBackgroundLite(
  modifier: Modifier = Modifier,
  isTablet: Boolean,
) {
  val cornerRadius = if(isTablet) 40.dp else 15.dp
  val res = if(isTablet) ImageRes.IcoHeroBackgroundMaskTablet else ImageRes.IcoHeroBackgroundMaskPhone
  val shape = RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = cornerRadius, bottomStart = cornerRadius)
  Box(
    modifier = modifier
      .fillMaxWidth()
      .background(brush = Phase6Theme.colors.heroBackground, shape = shape)
      .clip(shape)
  ) {
    // Crop scales the mask to cover the whole Box, keeps its aspect ratio and trims the overflow,
    // because the Box size is not fixed here.
    Image(
      painter = imageResource(res),
      contentDescription = null,
      modifier = Modifier.fillMaxSize(),
      contentScale = ContentScale.Crop,
    )
  }
}

@Composable
fun HeroForegroundContainer(
  modifier: Modifier = Modifier,
  content: @Composable () -> Unit,
) {
  // Starts at 0.dp, so the backdrop has zero height on the first frame. The onPlaced callback
  // below writes the real height, and that state write recomposes the Image at the new height.
  var contentHeight by remember { mutableStateOf(0.dp) }
  val info = LocalScreenInfo.current
  val density = LocalDensity.current
  // Any device type other than Tablet falls back to the phone mask.
  val heroBackgroundRes = when(info.deviceType) {
    ScreenInfo.Type.Tablet -> ImageRes.IcoHeroBackgroundMaskTablet
    else -> ImageRes.IcoHeroBackgroundMaskPhone
  }

  // Both children share the center alignment, and the Box is declared after the Image, so the
  // content draws over the backdrop.
  ForegroundContainer(
    modifier = modifier.wrapContentSize(),
    alignment = Alignment.Center,
  ) {
    // Background image takes the measured height of the content drawn above it.
    Image(
      painter = imageResource(heroBackgroundRes),
      contentDescription = null,
      modifier = Modifier
        .background(Phase6Theme.colors.heroBackground)
        .fillMaxWidth()
        .height(contentHeight),
      contentScale = ContentScale.Crop,
    )

    // onPlaced reports the size in pixels. Converting it with the current density turns 300px at
    // density 2.0 into 150.dp, which matches the unit the height modifier expects.
    Box(
      modifier = Modifier.onPlaced { coordinates ->
        contentHeight = with(density) { coordinates.size.height.toDp() }
      }
    ) {
      content()
    }
  }
}

@Composable
fun BackgroundContainer(
  modifier: Modifier = Modifier,
  color: Color = Phase6Theme.colors.background,
  content: @Composable () -> Unit,
) {
  Box(
    modifier = modifier
      .background(color)
  ) {
    content()
  }
}

/**
 * With the default shadowSize of 0.dp, the blur and spread passed to outerShadow are both zero.
 */
@Composable
fun ForegroundContainer(
  modifier: Modifier = Modifier,
  alignment: Alignment = Alignment.TopStart,
  cornerRadius: Dp = 15.dp,
  shadowSize: Dp = 0.dp,
  color: Color = Phase6Theme.colors.foreground,
  content: @Composable () -> Unit,
) {
  val shape = RoundedCornerShape(cornerRadius)
  // The shadow modifier comes before clip, so the clip does not cut it off. Only the fill and the
  // content are confined to the rounded shape.
  Box(
    modifier = modifier
      .outerShadow(
        color = Phase6Theme.colors.shadow.copy(alpha = 0.08f),
        cornersRadius = cornerRadius,
        blur = shadowSize,
        spread = shadowSize,
      )
      .background(color = color, shape = shape)
      .clip(shape)
      .fillMaxWidth(),
    contentAlignment = alignment,
  ) {
    content()
  }
}

@Composable
fun ForegroundContainer(
  modifier: Modifier = Modifier,
  topStart: Dp = 15.dp,
  topEnd: Dp = 15.dp,
  bottomStart: Dp = 15.dp,
  bottomEnd: Dp = 15.dp,
  shadowSize: Dp = 0.dp,
  color: Color = Phase6Theme.colors.foreground,
  // Other names callers give the parts below; the paddings they pass are all zero.
  mainContent: (@Composable () -> Unit)? = null, backgroundContent: (@Composable () -> Unit)? = null,
  contentAlignment: Alignment = Alignment.TopStart, backgroundColor: Color? = null,
  roundTopCornersRadius: Dp? = null, roundBottomCornersRadius: Dp? = null, topCornersRadius: Dp? = null,
  bottomCornersRadius: Dp? = null, shapeTopCorners: Dp? = null, shapeBottomCorners: Dp? = null,
  topStartCornerRadius: Dp? = null, topEndCornerRadius: Dp? = null, bottomStartCornerRadius: Dp? = null,
  bottomEndCornerRadius: Dp? = null, topStartCorner: Dp? = null, topEndCorner: Dp? = null,
  bottomStartCorner: Dp? = null, bottomEndCorner: Dp? = null, cornerRadiusTopStart: Dp? = null,
  cornerRadiusTopEnd: Dp? = null, cornerRadiusBottomStart: Dp? = null, cornerRadiusBottomEnd: Dp? = null,
  radiusTopStart: Dp? = null, radiusTopEnd: Dp? = null, radiusBottomStart: Dp? = null, radiusBottomEnd: Dp? = null,
  padding: Dp = 0.dp, paddingHorizontal: Dp = 0.dp, paddingVertical: Dp = 0.dp, paddingStart: Dp = 0.dp,
  paddingEnd: Dp = 0.dp, horizontalPadding: Dp = 0.dp, verticalPadding: Dp = 0.dp, start: Dp = 0.dp, end: Dp = 0.dp,
  height: Dp = Dp.Unspecified, background: Painter? = null,
  content: (@Composable () -> Unit)? = null,
) {
  // The first non-null lambda wins, checked in the order content, mainContent, backgroundContent.
  // If all three are null, an empty lambda runs and only the surface is drawn.
  val content = content ?: mainContent ?: backgroundContent ?: {}
  val color = backgroundColor ?: color
  // These are group radii for a pair of corners. Each chain is read left to right, and its first
  // non-null value wins.
  val top = roundTopCornersRadius ?: topCornersRadius ?: shapeTopCorners
  val bottom = roundBottomCornersRadius ?: bottomCornersRadius ?: shapeBottomCorners
  // A per-corner alias beats the group value, which beats the plain parameter. For example,
  // roundTopCornersRadius = 20.dp with topStartCorner = 5.dp gives topStart 5.dp and topEnd 20.dp,
  // while the bottom corners keep their 15.dp defaults.
  val topStart = topStartCornerRadius ?: topStartCorner ?: cornerRadiusTopStart ?: radiusTopStart ?: top ?: topStart
  val topEnd = topEndCornerRadius ?: topEndCorner ?: cornerRadiusTopEnd ?: radiusTopEnd ?: top ?: topEnd
  val bottomStart = bottomStartCornerRadius ?: bottomStartCorner ?: cornerRadiusBottomStart ?: radiusBottomStart
    ?: bottom ?: bottomStart
  val bottomEnd = bottomEndCornerRadius ?: bottomEndCorner ?: cornerRadiusBottomEnd ?: radiusBottomEnd ?: bottom
    ?: bottomEnd
  // The shadow receives the same four resolved sizes so that it follows the outline of this shape.
  val shape = RoundedCornerShape(topStart = topStart, topEnd = topEnd, bottomEnd = bottomEnd, bottomStart = bottomStart)
  // paint sits after clip and before padding, so the optional Painter covers the whole rounded
  // surface while only the content is inset. Padding aliases are added together rather than
  // chosen: padding = 8.dp, paddingHorizontal = 4.dp and start = 2.dp give 14.dp at the start,
  // 12.dp at the end and 8.dp at top and bottom.
  Box(
    modifier = modifier
      .outerShadow(
        color = Phase6Theme.colors.shadow.copy(alpha = 0.08f),
        topStartCornerSize = topStart,
        topEndCornerSize = topEnd,
        bottomStartCornerSize = bottomStart,
        bottomEndCornerSize = bottomEnd,
        blur = shadowSize,
        spread = shadowSize,
      )
      .background(color = color, shape = shape)
      .clip(shape)
      .fillMaxWidth()
      .height(height)
      .let { if (background != null) it.paint(background, contentScale = ContentScale.Crop) else it }
      .padding(
        start = padding + paddingHorizontal + paddingStart + horizontalPadding + start,
        end = padding + paddingHorizontal + paddingEnd + horizontalPadding + end,
        top = padding + paddingVertical + verticalPadding,
        bottom = padding + paddingVertical + verticalPadding,
      ),
    contentAlignment = contentAlignment,
  ) {
    content()
  }
}
