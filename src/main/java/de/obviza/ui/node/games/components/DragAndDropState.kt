/*
 * Compose-observable drag state: the item being dragged, or null when nothing is dragged, plus its
 * drag offset, which starts at zero.
 */
package de.obviza.ui.node.games.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

class DragAndDropState<T> {
    var draggingItem: T? by mutableStateOf(null)

    val dragOffsetState = mutableStateOf(Offset.Zero)
}
