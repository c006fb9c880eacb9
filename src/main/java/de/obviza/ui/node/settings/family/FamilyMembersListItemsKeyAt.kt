package de.obviza.ui.node.settings.family

// Maps a list index to the key of the item at that position.
class FamilyMembersListItemsKeyAt<T>(private val key: (item: T) -> Any, private val items: List<T>) : (Int) -> Any {
    /**
     * The index must be within items, and key must return a non-null value.
     */
    override operator fun invoke(index: Int): Any = key(items[index])
}
