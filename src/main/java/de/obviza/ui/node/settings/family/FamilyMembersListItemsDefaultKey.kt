package de.obviza.ui.node.settings.family

// Default content type for list items: every item maps to null.
object FamilyMembersListItemsDefaultKey : (Any?) -> Nothing? {
    /**
     * Every item gets null, so all items share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
