/*
 * Draws loading placeholders. RectShape is the base block: it sizes a box, clips it to a shape,
 * tints it with the primary colour at low alpha and applies the shimmer. ShimmerDrawable,
 * ShimmerBox, ShimmerSmallText, ShimmerToolbar and Shimmer only choose sizes and shapes and then
 * delegate to it. ShimmerSpacerY and ShimmerLayout space and inset those blocks into screen-like
 * skeletons. Any block that takes the default shimmer parameter calls rememberShimmer itself.
 */
package de.obviza.ui.composable.shimmer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * A placeholder block in the shimmer colour; without a size it fills the width at one text line
 * high.
 */
@Composable
fun RectShape(
    modifier: Modifier = Modifier,
    width: Dp = Dp.Unspecified,
    height: Dp = 20.dp,
    shape: Shape = RoundedCornerShape(Dimen.roundCorner5),
    shimmer: Shimmer = rememberShimmer(ShimmerBounds.Window),
) {
    // An unspecified width selects full width, while any other width fixes both sides. For
    // example, the defaults give a full-width block 20dp tall, and width 160.dp with height 18.dp
    // gives a 160×18 box. The caller's modifier comes first, so its constraints apply before
    // these.
    val sized = if (width == Dp.Unspecified) modifier.fillMaxWidth().height(height) else modifier.size(width, height)
    // The clip comes first, so the background and the shimmer drawn after it stay inside the
    // shape's corners.
    Box(
        modifier = sized
            .clip(shape)
            .background(Phase6Theme.colors.primary.copy(alpha = 0.2f), shape)
            .shimmer(shimmer)
    )
}

/**
 * Height is left unspecified, so the block's height comes only from the caller's modifier.
 */
@Composable
fun ShimmerDrawable(modifier: Modifier = Modifier, shape: Shape = RoundedCornerShape(Dimen.roundCorner5)) {
    RectShape(modifier = modifier, height = Dp.Unspecified, shape = shape)
}

/**
 * The block spans the full width at the caller's height and uses the larger roundCorner15 corners.
 */
@Composable
fun ShimmerBox(height: Dp) {
    RectShape(modifier = Modifier.fillMaxWidth(), height = height, shape = RoundedCornerShape(Dimen.roundCorner15))
}

/**
 * A fixed-width bar 14dp tall that stands for a line of small text.
 */
@Composable
fun ShimmerSmallText(width: Dp) {
    RectShape(width = width, height = 14.dp)
}

/**
 * Adds vertical space only; nothing shimmers here.
 */
@Composable
fun ShimmerSpacerY(height: Dp) {
    Spacer(modifier = Modifier.height(height))
}

/**
 * Stand-in for a top bar while the screen loads: a round back button and a title line.
 */
@Composable
fun ShimmerToolbar() {
    // The row has the real top bar's height, and its children are centred vertically.
    androidx.compose.foundation.layout.Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(Dimen.topNavigationBarHeight)
            .padding(horizontal = Dimen.padding4),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        // RoundedCornerShape(50) means 50 percent, so this square icon-sized block is drawn as a
        // circle.
        RectShape(width = Dimen.defaultIconSize, height = Dimen.defaultIconSize, shape = RoundedCornerShape(50))
        Spacer(modifier = Modifier.width(Dimen.padding4))
        RectShape(width = 160.dp, height = 18.dp)
    }
}

/**
 * Column for shimmer placeholders, inset like screen content.
 */
@Composable
fun ShimmerLayout(content: @Composable ColumnScope.() -> Unit) {
    // Children stack top to bottom in call order, inset horizontally by padding4.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = Dimen.padding4), content = content)
}

/** A shimmering placeholder of the given shape, sized by [modifier]. */
@Composable
fun Shimmer(modifier: Modifier = Modifier, shape: Shape = RoundedCornerShape(Dimen.roundCorner5)) =
    ShimmerDrawable(modifier = modifier, shape = shape)
