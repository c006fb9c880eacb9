package de.obviza.ui.node.settings.family

private class ContentTypeAtIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps a position to its item's content type. The index must be within items.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
