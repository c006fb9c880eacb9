/*
 * Maps a list index to a content type by applying the captured contentType function to the element
 * of items at that index.
 */
package de.obviza.ui.node.shop

import kotlin.jvm.internal.Lambda

class ShopBooksSearchNodeBooksListItemsContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>
) : Lambda<Any?>(1), Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items[index])
    }
}
