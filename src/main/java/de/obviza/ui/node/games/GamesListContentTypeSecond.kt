/*
 * Same index-to-item adapter for content types: invoke(i) returns contentType(items[i]) from the
 * captured list.
 */
package de.obviza.ui.node.games

internal class GamesListContentTypeSecond(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
