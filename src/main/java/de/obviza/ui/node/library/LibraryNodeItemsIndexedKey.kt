/*
 * Turns a key function of index and item into a key lookup by index alone.
 */
package de.obviza.ui.node.library

@Suppress("FunctionNaming")
fun LibraryNodeItemsIndexedKey(
    key: (index: Int, item: Any?) -> Any,
    items: List<Any?>
): (Int) -> Any = {
    key(it, items[it])
}
