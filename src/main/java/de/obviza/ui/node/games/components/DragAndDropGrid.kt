/*
 * Lays out a list of items in a non-scrolling lazy grid whose cells are sized to fill the grid,
 * and lets the user drag one item over another. DragAndDropGrid measures the grid and every cell
 * through onPlaced, keeps each cell's bounds by key, and gives one shared DragAndDropState to
 * every ListItemContent. ListItemContent adds each drag movement to the shared offset and draws
 * the dragged item moved by that offset. On release it reports the item under the dragged item's
 * center, or the dragged item itself. GridView uses a horizontal grid in landscape and a vertical
 * grid otherwise.
 */
package de.obviza.ui.node.games.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyHorizontalGrid
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.zIndex
import de.obviza.shared.domain.model.common.ScreenInfo
import de.obviza.ui.theme.LocalScreenInfo

@Composable
fun <T> DragAndDropGrid(
    modifier: Modifier,
    portraitColumns: Int = 2,
    landscapeColumns: Int = 2,
    horizontal: Arrangement.Horizontal,
    vertical: Arrangement.Vertical,

    items: List<T>,
    key: (T) -> Any,
    onDrag: (T) -> Unit,
    onDrop: (from: T) -> Unit,

    itemContent: @Composable (
        item: T,
        modifier: Modifier,
        dragOffsetState: MutableState<Offset>,
        isDragging: Boolean
    ) -> Unit
) {

    val density = LocalDensity.current
    val screenInfo = LocalScreenInfo.current

    // Holds each cell's bounds in root coordinates, by key. It is a plain map, so writing to it
    // causes no recomposition, and it is read only when a drag ends.
    val targetBounds = remember { mutableMapOf<Any, Rect>() }
    // The derivedStateOf below reads this, so cell sizes are recomputed once the grid is placed or
    // its bounds change. Until then every cell has zero size.
    var boundsOfGrid by remember { mutableStateOf<Rect?>(null) }
    val dragAndDropState = remember { DragAndDropState<T>() }

    // In landscape this count is the number of rows of a horizontal grid, as GridView shows.
    // Otherwise it is the number of columns.
    val numberOfColumns = remember(screenInfo.orientation) {
        if (screenInfo.orientation == ScreenInfo.Orientation.Landscape) {
            landscapeColumns
        } else {
            portraitColumns
        }
    }

    val itemSize by remember(items.size, numberOfColumns, screenInfo.orientation) {
        derivedStateOf {
            if (boundsOfGrid == null) {
                DpSize.Zero
            } else {
                // Ceiling division gives the number of lines in the direction the grid grows. As
                // first set, the values fit the landscape layout, and portrait swaps them.
                // Example: 5 items, 2 fixed, portrait gives 2 columns and 3 rows, so a cell is
                // (width − 1 spacing) / 2 wide and (height − 2 spacings) / 3 tall.
                var totalColumns = (items.size + numberOfColumns - 1) / numberOfColumns
                var totalRows = numberOfColumns

                if (screenInfo.orientation != ScreenInfo.Orientation.Landscape) {
                    val swap = totalColumns
                    totalColumns = totalRows
                    totalRows = swap
                }

                // Spacing between n lines counts n − 1 times, and the rest is split evenly.
                // Scrolling is off, so every cell must fit inside the grid.
                val height = with(density) { boundsOfGrid!!.height.toDp() } -
                        (vertical.spacing * (totalRows - 1).toFloat())

                val width = with(density) { boundsOfGrid!!.width.toDp() } -
                        (horizontal.spacing * (totalColumns - 1).toFloat())

                DpSize(
                    width = width / totalColumns.toFloat(),
                    height = height / totalRows.toFloat()
                )
            }
        }
    }

    GridView(
        modifier = modifier.onPlaced { coordinates ->
            boundsOfGrid = coordinates.boundsInRoot()
        },
        columns = numberOfColumns,
        horizontal = horizontal,
        vertical = vertical
    ) {

        // Keys come from the caller's key function, so the grid keeps each item's identity when
        // items move. The same keys index targetBounds.
        items(
            count = items.size,
            key = { key(items[it]) },
            contentType = { null }
        ) { index ->

            val currentItem = items[index]

            // A cell's bounds are saved each time it is placed, so a drop is checked against
            // current positions.
            ListItemContent(
                modifier = Modifier
                    .onPlaced { coordinates ->
                        targetBounds[key(currentItem)] = coordinates.boundsInRoot()
                    }
                    .size(itemSize),
                item = currentItem,
                key = key,
                state = dragAndDropState,
                onDrag = onDrag,
                onDrop = onDrop,
                findOverlapping = { draggingItem ->
                    val draggingItemBounds = targetBounds[key(draggingItem)]
                    val centerDraggingItem = draggingItemBounds?.center ?: Offset.Zero
                    val draggedItemOffset = dragAndDropState.dragOffsetState.value + centerDraggingItem
                    items.firstOrNull {
                        // The test point is the dragged cell's saved center plus the total drag
                        // offset. Example: center (100,100) dragged by (150,0) tests (250,100). A
                        // cell with no saved bounds gets Rect.Zero, which contains no point. The
                        // dragged item is skipped by key, and the first match in list order wins.
                        val itemBounds = targetBounds[key(it)] ?: Rect.Zero
                        key(it) != key(draggingItem) && itemBounds.contains(draggedItemOffset)
                    }
                },
                itemContent = itemContent
            )
        }
    }
}

@Composable
internal fun <T> ListItemContent(
    modifier: Modifier = Modifier,
    item: T,
    key: (T) -> Any,
    state: DragAndDropState<T>,
    onDrag: (T) -> Unit,
    onDrop: (from: T) -> Unit,
    findOverlapping: (draggingItem: T) -> T?,
    itemContent: @Composable (
        item: T,
        modifier: Modifier,
        dragOffsetState: MutableState<Offset>,
        isDragging: Boolean
    ) -> Unit
) {
    // pointerInput below is keyed on Unit and never restarts, so it reads the overlap finder
    // through this updated state to see the latest items and bounds.
    val rememberedFindOverlapping by rememberUpdatedState(findOverlapping)
    // True only when the item being dragged has this item's key.
    val isDragging = remember(item, state.draggingItem) {
        state.draggingItem?.let {
            key(it) == key(item)
        } ?: false
    }

    // The dragged item fades to 0.8 alpha and returns to full alpha when it is no longer dragged.
    val alpha by animateFloatAsState(
        targetValue = if (isDragging) 0.8f else 1f,
    )

    // Only the dragged item follows the shared drag offset. Every other cell stays at zero.
    val offset by remember(isDragging) {
        derivedStateOf {
            if (isDragging) {
                state.dragOffsetState.value
            } else {
                Offset.Zero
            }
        }
    }

    // Created again whenever isDragging changes, starting from the offset at that moment.
    val animatedOffset = remember(isDragging) {
        AnimatedOffset(offset)
    }

    // Restarts on each offset change. While dragging, a nonzero offset is snapped to, so the item
    // follows the pointer with no delay. If the offset goes back to zero while an item is still
    // marked as dragged, the item animates back to its cell and only then is draggingItem cleared.
    // In this file draggingItem is cleared only here.
    LaunchedEffect(offset) {
        if (!isDragging) {
            animatedOffset.snapTo(Offset.Zero)
        } else {
            // snapping to the current offset if there is a current dragging item
            if (state.draggingItem != null) {
                if (state.dragOffsetState.value != Offset.Zero) {
                    animatedOffset.snapTo(state.dragOffsetState.value)
                } else {
                    animatedOffset.animateTo(state.dragOffsetState.value)
                    state.draggingItem = null
                }
            }
        }
    }

    // A high zIndex draws the dragged cell above its neighbours. The movement comes from
    // animatedOffset, not from the raw offset.
    itemContent(
        item,
        modifier
            .zIndex(if (isDragging) 1000f else 0f)
            .graphicsLayer {
                this.alpha = alpha
                translationX = animatedOffset.x
                translationY = animatedOffset.y
            }
            .pointerInput(Unit) {
                // Drag start sets the offset to zero before marking the item, so each drag starts
                // at the cell's position. Each move consumes the change and adds its delta. On end
                // the drop target is the overlapped item, or the dragged item itself when nothing
                // is under its center.
                detectDragGestures(
                    onDragStart = {
                        state.dragOffsetState.value = Offset.Zero
                        state.draggingItem = item
                        onDrag(item)
                    },
                    onDragEnd = {
                        state.draggingItem?.let {
                            val endItem = rememberedFindOverlapping(it) ?: it
                            onDrop(endItem)
                        }
                    },
                    onDrag = { change: PointerInputChange, dragAmount ->
                        change.consume()
                        state.dragOffsetState.value += dragAmount
                    }
                )
            },
        state.dragOffsetState,
        isDragging
    )
}

@Composable
private fun GridView(
    modifier: Modifier,
    columns: Int,
    horizontal: Arrangement.Horizontal,
    vertical: Arrangement.Vertical,
    content: LazyGridScope.() -> Unit
) {

    val screenInfo = LocalScreenInfo.current

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Landscape fills down first with a fixed number of rows, and portrait fills across with a
        // fixed number of columns. This matches the swap in DragAndDropGrid's size calculation.
        if (screenInfo.orientation == ScreenInfo.Orientation.Landscape) {
            LazyHorizontalGrid(
                rows = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = horizontal,
                verticalArrangement = vertical,
                userScrollEnabled = false,
                content = content
            )
        } else {
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = vertical,
                horizontalArrangement = horizontal,
                userScrollEnabled = false,
                content = content
            )
        }
    }
}
