/*
 * Shows a vertically scrolling column of shimmer placeholders and works out how many to draw from
 * the space the column is given. Alias parameters are first folded into the main ones. While not
 * loaded and no item height is known, one sample item is drawn inside a Box and its measured
 * height is stored. On a later layout, the column's height minus the vertical padding is divided
 * by that item height to get the count. Header content goes above the items and the footer below
 * them.
 */
package de.obviza.ui.composable.shimmer

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A shimmer container that calculates its own height. A shimmer item is drawn initially to calculate
 * the height per item, then the rest of the drawn shimmer items are based on the measured height.
 *
 * We strongly recommend that you provide the [initialHeight] parameter and the desired [spacing]
 * between the items.
 */
@Composable
fun ShimmerContainer(
    modifier: Modifier = Modifier,
    initialHeight: Dp = 0.dp,
    // This is the total vertical padding of this shimmer container (the sum of the top & bottom)
    verticalPadding: Dp = 0.dp,
    spacing: Dp = 0.dp,
    initialCount: Int = 0,
    content: (@Composable ColumnScope.(shimmer: Shimmer) -> Unit)? = null,
    isLoaded: Boolean = false,
    // Other names callers give the parameters below.
    height: Dp? = null, itemHeight: Dp? = null, rowHeight: Dp? = null, cellHeight: Dp? = null,
    repeatSize: Dp? = null, placeHoldersSize: Dp? = null,
    itemSpacing: Dp? = null, rowsSpacing: Dp? = null, placeHoldersSpacing: Dp? = null, horizontalSpacing: Dp = 0.dp,
    padding: Dp? = null, paddingVertical: Dp? = null, verticalSpace: Dp? = null, borderPadding: Dp? = null,
    borderPaddings: Dp? = null, horizontalPadding: Dp = 0.dp,
    itemsCount: Int? = null, itemCount: Int? = null, rows: Int? = null,
    header: (@Composable ColumnScope.(shimmer: Shimmer) -> Unit)? = null,
    headerContent: (@Composable ColumnScope.(shimmer: Shimmer) -> Unit)? = null,
    footer: (@Composable (shimmer: Shimmer) -> Unit)? = null,
    item: (@Composable (shimmer: Shimmer) -> Unit)? = null,
    cellContent: (@Composable (shimmer: Shimmer) -> Unit)? = null,
    shimmerItem: (@Composable (shimmer: Shimmer) -> Unit)? = null,
    isLoading: Boolean = true, loading: Boolean = true, isVisible: Boolean = true, visible: Boolean = true,
    enabled: Boolean = true,
    itemContent: @Composable (shimmer: Shimmer, index: Int, total: Int) -> Unit = { _, _, _ -> },
) {
    // The first non-null alias wins, in the order listed, and the named parameter is used only
    // when every alias is null.
    val initialHeight = height ?: itemHeight ?: rowHeight ?: cellHeight ?: repeatSize ?: placeHoldersSize ?: initialHeight
    val spacing = itemSpacing ?: rowsSpacing ?: placeHoldersSpacing ?: spacing
    val verticalPadding = padding ?: paddingVertical ?: verticalSpace ?: borderPadding ?: borderPaddings ?: verticalPadding
    val initialCount = itemsCount ?: itemCount ?: rows ?: initialCount
    val content = content ?: header ?: headerContent
    val single = item ?: cellContent ?: shimmerItem
    // A single-item lambda, when given, replaces itemContent and ignores the index and total
    // arguments.
    val itemContent: @Composable (Shimmer, Int, Int) -> Unit =
        if (single != null) { s, _, _ -> single(s) } else itemContent
    // If any one of the five flags is false, the container counts as loaded and no placeholders
    // are drawn.
    val isLoaded = isLoaded || !(isLoading && loading && isVisible && visible && enabled)
    val modifier = modifier.padding(horizontal = horizontalPadding)
    val shimmer = rememberShimmer(shimmerBounds = ShimmerBounds.Window)

    val density = LocalDensity.current
    // Remembered without keys, so later changes to initialHeight or density don't reset it; zero
    // means the item height still has to be measured.
    var initialHeightPx by remember {
        mutableStateOf(
            if (initialHeight != 0.dp) with(density) {
                initialHeight.toPx().toInt()
            } else 0
        )
    }

    // Also remembered once; a positive initialCount means the measured count below is never
    // computed, because that step needs itemCount <= 0.
    var itemCount by remember {
        mutableStateOf(
            initialCount
        )
    }

    Column(modifier = modifier
        .onGloballyPositioned { layoutCoordinates ->
            if (!isLoaded && itemCount <= 0) {
                val containerHeight = layoutCoordinates.size.height
                // Example: a container of 800 px with 32 px padding and 96 px items gives (800 -
                // 32) / 96 = 8 by integer division; spacing is not part of this division.
                if (initialHeightPx != 0) {
                    val computedVerticalPaddingPx = with(density) { verticalPadding.toPx().toInt() }
                    itemCount =
                        (containerHeight - computedVerticalPaddingPx) / initialHeightPx
                }
            }
        }
        .verticalScroll(remember { ScrollState(0) }),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.Start) {
        // Header content is drawn in both loaded and loading states, always before the items.
        content?.invoke(this, shimmer)
        if (!isLoaded) {
            // Measuring pass: only the sample item is drawn, and the column's callback can't
            // compute a count until this Box stores a height.
            if (initialHeightPx == 0) {
                Box(
                    modifier = Modifier
                        .onGloballyPositioned { layoutCoordinates ->
                            if (initialHeightPx == 0) {
                                initialHeightPx = layoutCoordinates.size.height
                            }
                        }
                ) {
                    itemContent(shimmer, 0, 0)
                }
            } else {
                if (itemCount > 0) {
                    // A measured count draws one extra item, e.g. a count of 8 draws indices 0 to
                    // 8; a count supplied by the caller is drawn exactly, and total always
                    // receives itemCount.
                    for (i in 0 until (if (initialCount == 0) {
                            itemCount + 1
                        } else {
                            itemCount
                        })) {
                        itemContent(shimmer, i, itemCount)
                    }
                }
            }
        }
        // The footer is drawn last, whether or not loading has finished.
        footer?.invoke(shimmer)
    }
}
