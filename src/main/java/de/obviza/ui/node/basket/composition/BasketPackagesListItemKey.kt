/*
 * Same index-to-item adapter for keys: index i yields key(items[i]), which must be non-null
 * because the return type is Any.
 */
package de.obviza.ui.node.basket.composition

import de.obviza.shared.domain.model.basket.PackageModel

class BasketPackagesListItemKey(
    private val key: (item: PackageModel) -> Any,
    private val items: List<PackageModel>
): (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
