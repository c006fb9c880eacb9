/*
 * Turns a lazy-list index into an item key by passing the item at that index to key.
 */
package de.obviza.ui.node.input

class CardAudiosItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
