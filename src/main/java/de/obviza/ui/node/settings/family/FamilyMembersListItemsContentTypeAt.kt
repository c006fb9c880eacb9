package de.obviza.ui.node.settings.family

// Maps a list index to the content type of the item at that position.
class FamilyMembersListItemsContentTypeAt<T>(
    private val contentType: (item: T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * The index must be within items; a null content type is returned as is.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
