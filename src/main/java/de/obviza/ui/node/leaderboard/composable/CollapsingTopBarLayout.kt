/*
 * Lays out a top bar with a content column below it that slides up over the bar's space as the
 * user scrolls. A SwipeableState anchored at 0 (collapsed) and at the expanded height in pixels
 * (expanded) holds the bar's position. Its clamped offset becomes the column's top padding, and
 * that offset divided by the height becomes the bar's alpha. A nested scroll connection passes
 * drags from the inner list into that state. Upward drags collapse the bar before the list
 * scrolls, leftover drags move the bar afterwards, and flings settle it onto an anchor.
 */
package de.obviza.ui.node.leaderboard.composable

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.SwipeableState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CollapsingTopBarLayout(
    modifier: Modifier = Modifier,
    expandedHeight: Dp,
    topBarContent: @Composable () -> Unit,
    lazyColumn: @Composable ColumnScope.() -> Unit,
) {
    val density = LocalDensity.current
    val topBarState =
        rememberSwipeableState(
            initialValue = TopBarState.EXPANDED,
        )

    // Converted once on first composition; this pixel value is both the expanded anchor and the
    // alpha divisor.
    val topBarHeightPx =
        remember { with(density) { expandedHeight.toPx() } }

    val swipeableOffsetPx =
        remember {
            // The clamp keeps the top padding from going negative, which Compose padding does not
            // accept.
            derivedStateOf {
                topBarState.offset.value
                    .coerceAtLeast(0f)
            }
        }

    // Keyed on the offset, so a new Animatable is created whenever the offset changes, and its
    // value tracks the current offset.
    val swipeableAnimatable =
        remember(swipeableOffsetPx.value) {
            Animatable(initialValue = swipeableOffsetPx.value)
        }

    val scrollConnection =
        rememberScrollConnection(
            appbarSizePx = topBarHeightPx,
            swipeableState = topBarState,
        )

    // Fully opaque when expanded, transparent when collapsed
    val topBarAlpha =
        remember(swipeableAnimatable.value) {
            // With a 300px expanded height and an offset of 150px, the alpha is 0.5.
            swipeableAnimatable.value / topBarHeightPx
        }

    // At offset 0 the column has no top padding, so the list covers the faded-out bar.
    val swipeableAnchors =
        mapOf(
            0f to TopBarState.COLLAPSED,
            topBarHeightPx to TopBarState.EXPANDED,
        )

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier =
                Modifier.graphicsLayer {
                    alpha = topBarAlpha
                },
        ) {
            topBarContent()
        }

        // With a 0.5 threshold, a release past the midpoint between the anchors settles on the
        // other state.
        Column(
            modifier =
                Modifier
                    .padding(top = with(density) { swipeableOffsetPx.value.toDp() })
                    .swipeable(
                        state = topBarState,
                        anchors = swipeableAnchors,
                        orientation = Orientation.Vertical,
                        thresholds = { _, _ -> FractionalThreshold(fraction = .5f) },
                    ).nestedScroll(connection = scrollConnection),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            lazyColumn()
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun rememberScrollConnection(
    appbarSizePx: Float,
    swipeableState: SwipeableState<TopBarState>,
) = remember(appbarSizePx) {
    // Remembered per bar height, so the same instance and captured state survive recomposition.
    object : NestedScrollConnection {
        override fun onPreScroll(
            available: Offset,
            source: NestedScrollSource,
        ): Offset {
            val delta = available.y
            // Collapse the top bar before the content scrolls up
            return if (delta < 0 && source == NestedScrollSource.Drag) {
                // performDrag returns the pixels the swipeable consumed, so the list scrolls only
                // by the remainder.
                Offset(0f, swipeableState.performDrag(delta))
            } else {
                Offset.Zero
            }
        }

        override fun onPostScroll(
            consumed: Offset,
            available: Offset,
            source: NestedScrollSource,
        ): Offset =
            if (source == NestedScrollSource.Drag) {
                // Leftover drag, such as a downward pull with the list at its top, moves the bar
                // toward expanded.
                Offset(0f, swipeableState.performDrag(available.y))
            } else {
                Offset.Zero
            }

        override suspend fun onPostFling(
            consumed: Velocity,
            available: Velocity,
        ): Velocity {
            // Settles the bar on an anchor; the default super result reports no velocity consumed.
            swipeableState.performFling(velocity = available.y)
            return super.onPostFling(consumed, available)
        }
    }
}
