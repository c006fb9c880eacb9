/*
 * Turns a list index into the key of the item at that index.
 */
package de.obviza.ui.node.input

class ItemKeyAt(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {

    override fun invoke(index: Int): Any = key.invoke(items[index])
}
