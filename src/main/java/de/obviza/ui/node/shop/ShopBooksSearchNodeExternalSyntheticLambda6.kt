/*
 * Stores the arguments for a search section and, when invoked, passes them in order, followed by
 * the given composer and flags, to ShopBooksSearchNode.restartSearchSection, returning its result.
 */
package de.obviza.ui.node.shop

import androidx.compose.runtime.Composer

class ShopBooksSearchNodeExternalSyntheticLambda6(val node: ShopBooksSearchNode, val itemCount: Int, val title: String, val subtitle: String, val selectedIndex: Int?, val items: List<*>, val selectedItems: List<*>, val filteredItems: List<*>, val onItemClick: Function1<*, *>, val onItemSelected: Function1<*, *>, val onItemRemoved: Function1<*, *>, val changed: Int, val defaults: Int) : Function2<Composer, Int, Any?> {
    override fun invoke(composer: Composer, changedFlags: Int): Any? {
        // The stored changed and defaults are fixed at construction and are passed alongside
        // changedFlags, which comes fresh from each invocation.
        return ShopBooksSearchNode.restartSearchSection(this.node, this.itemCount, this.title, this.subtitle, this.selectedIndex, this.items, this.selectedItems, this.filteredItems, this.onItemClick, this.onItemSelected, this.onItemRemoved, this.changed, this.defaults, composer, changedFlags)
    }
}
