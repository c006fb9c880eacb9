/*
 * Turns a lazy-list index into a content type by passing the item at that index to contentType.
 */
package de.obviza.ui.node.input

class CardImagesContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
