/*
 * Turns an item-based content-type function into an index-based one by reading items[i].
 */
package de.obviza.ui.node.games

internal class GamesListContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
