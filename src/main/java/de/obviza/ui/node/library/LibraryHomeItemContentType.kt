/*
 * Turns a per-item content-type function into an index-based lookup.
 */
package de.obviza.ui.node.library

internal fun ItemContentTypeLambda(items: List<Any?>, contentType: (Any?) -> Any?): (Int) -> Any? {
    return { index -> contentType(items[index]) }
}
