/*
 * Returns null for any item, so no key or content type is given.
 */
package de.obviza.ui.node.games

private object SubjectsListItemsKeyDefault : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
