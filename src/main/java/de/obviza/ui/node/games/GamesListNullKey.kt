/*
 * Key function that ignores its item and always returns null.
 */
package de.obviza.ui.node.games

internal object GamesListNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
