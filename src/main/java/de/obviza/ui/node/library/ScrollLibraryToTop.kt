/*
 * Jumps the library list to its first item without animation and suspends until the jump is done.
 */
package de.obviza.ui.node.library

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollLibraryToTop(listState: LazyListState) {
    listState.scrollToItem(0)
}
