package de.obviza.ui.composable

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupPositionProvider

internal data class DropdownPositionProvider(
    val contentOffset: DpOffset,
    val density: Density,
    val onPositionCalculated: (anchorBounds: IntRect, contentBounds: IntRect) -> Unit,
) : PopupPositionProvider {

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        // Tweak parameters.
        val edgeMargin = with(density) { 48.dp.roundToPx() }
        val verticalMargin = with(density) { contentOffset.y.roundToPx() }
        val horizontalMargin = with(density) { contentOffset.x.roundToPx() }

        // Default position.
        val x = anchorBounds.right - horizontalMargin - popupContentSize.width
        // Example: anchor bottom 200 px plus a 4 px offset puts the default top at 204.
        val y = anchorBounds.bottom + verticalMargin

        // Popup aligned to the left edge of the anchor.
        val toRight = anchorBounds.left + horizontalMargin
        // Popup touching the right window edge.
        val toDisplayRight = windowSize.width - popupContentSize.width

        // Candidates are tried in order; the first lying wholly inside the window wins, otherwise
        // the default x is used.
        val offsetX = if (layoutDirection == LayoutDirection.Ltr) {
            sequenceOf(
                toRight,
                // Default position.
                x,
                // Align to a window edge.
                if (anchorBounds.left < 0) 0 else toDisplayRight,
            )
        } else {
            // Right-to-left tries the right-aligned default before left alignment.
            sequenceOf(
                // Default position.
                x,
                toRight,
                // Align to a window edge.
                if (anchorBounds.right <= windowSize.width) 0 else toDisplayRight,
            )
        }.firstOrNull { it >= 0 && it + popupContentSize.width <= windowSize.width } ?: x

        // Move upwards, place popup on top of the anchor.
        val aboveAnchor = anchorBounds.top - verticalMargin - popupContentSize.height

        // A candidate must stay at least edgeMargin from top and bottom; if none does, the popup
        // goes above the anchor.
        val offsetY = sequenceOf(
            // Below the anchor.
            maxOf(y, edgeMargin),
            aboveAnchor,
            // Move upwards, align popup to the middle of the anchor's top edge.
            anchorBounds.top - popupContentSize.height / 2,
            // Touching bottom screen edge.
            windowSize.height - popupContentSize.height - edgeMargin,
        ).firstOrNull { it >= edgeMargin && it + popupContentSize.height <= windowSize.height - edgeMargin } ?: aboveAnchor

        // Reports the anchor and final popup bounds, which may still extend past the window when
        // no candidate fit.
        onPositionCalculated(
            anchorBounds,
            IntRect(
                offsetX,
                offsetY,
                offsetX + popupContentSize.width,
                offsetY + popupContentSize.height
            )
        )
        return IntOffset(offsetX, offsetY)
    }
}
