/*
 * Turns a package list into index-based lazy item content, with each row drawn by ListItem using
 * the current selection id.
 */
package de.obviza.ui.node.basket.composition

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.basket.PackageModel

/**
 * The index must lie within items, or items[index] throws, so the lazy list's item count should
 * match items.size.
 */
fun BasketPackagesListItemContent(
    items: List<PackageModel>,
    selectedSubscription: String,
    onSubscriptionSelectChanged: (selectedSubIdRaw: String) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = items[index]
    ListItem(
        selectedSubscriptionId = selectedSubscription,
        item = item,
        onSelectionChanged = onSubscriptionSelectChanged
    )
}
