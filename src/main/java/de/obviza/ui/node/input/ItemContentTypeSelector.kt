/*
 * Turns a per-item contentType function into a lookup by list index.
 */
package de.obviza.ui.node.input

class ItemContentTypeSelector(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? by { index ->
    contentType(
        items[index]
    )
}
