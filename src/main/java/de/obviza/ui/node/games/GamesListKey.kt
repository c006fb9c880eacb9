/*
 * Maps a grid index to a key by applying key to items[i].
 */
package de.obviza.ui.node.games

internal class GamesListKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
