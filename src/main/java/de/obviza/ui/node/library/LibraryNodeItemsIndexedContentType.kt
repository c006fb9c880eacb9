package de.obviza.ui.node.library

/**
 * An index outside items throws, because the element is still looked up.
 */
@Suppress("FunctionNaming")
fun LibraryNodeItemsIndexedContentType(
    items: List<Any?>
): (index: Int) -> Any? = { index ->
    // The item is read, but no content type is assigned.
    items[index]
    null
}
