package de.obviza.ui.node.dictionary.composable

class ItemsIndexedContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    // Reads the item at the index, but reports no content type
    override fun invoke(index: Int): Any? {
        // An index outside items throws here, just as it does in ItemsIndexedKey.
        items[index]
        return null
    }
}
