/*
 * Lazy-list item content that draws the node's expand divider with animated placement.
 */
package de.obviza.ui.node.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class LibraryNodeExpandDividerLambda(
    private val node: LibraryNode
) : (@Composable (LazyItemScope) -> Unit) {

    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        // animateItemPlacement is defined on LazyItemScope, so the modifier must be built inside
        // with(scope).
        node.ExpandDividerItem(
            modifier = with(scope) { Modifier.animateItemPlacement() },
        )
    }
}
