package de.obviza.ui.node.input

// Default content type for lazy list items: none.
object NoContentType : (Any?) -> Nothing? {

    /**
     * Ignores the item and always returns null, so every item gets the same content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
