/*
 * Turns a per-item key function into an index-based lookup.
 */
package de.obviza.ui.node.library

internal fun ItemKeyLambda(items: List<Any?>, key: (Any?) -> Any?): (Int) -> Any? {
    return { index -> key(items[index]) }
}
