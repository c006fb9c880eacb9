/*
 * Turns an (index, item) key function into an index-only one by looking up the item in items. An
 * index out of range throws.
 */
package de.obviza.ui.node.dictionary.composable

class ItemsIndexedKey(
    private val key: ((index: Int, item: Any) -> Any),
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
