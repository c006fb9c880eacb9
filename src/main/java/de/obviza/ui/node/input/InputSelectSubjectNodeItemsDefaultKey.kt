package de.obviza.ui.node.input

// Default lambda for list items that always yields null.
object InputSelectSubjectNodeItemsDefaultKey : (Any) -> Any? {
    /**
     * Returns null for every item, whatever its type.
     */
    override fun invoke(item: Any): Any? = null
}
