/*
 * Turns a list index into the content type of the item at that index.
 */
package de.obviza.ui.node.input

class ContentTypeAt(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
