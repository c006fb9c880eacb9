package de.obviza.ui.node.reports

/** Default content type: none for every item. */
object ReportsInputControlNodeItemsNullContentType : Function1<Any?, Nothing?> {
    /**
     * Returning null for every item gives all rows one content type.
     */
    public override fun invoke(item: Any?): Nothing? = null
}
