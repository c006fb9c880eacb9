/*
 * Turns a per-item key function into a lookup by list index, and an index outside items throws.
 */
package de.obviza.ui.node.input

class ItemKeySelector(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? by { index ->
    key(
        items[index]
    )
}
