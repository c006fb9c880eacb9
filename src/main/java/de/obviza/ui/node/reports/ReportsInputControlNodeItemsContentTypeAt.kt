package de.obviza.ui.node.reports

/** Maps a list index to the content type of the item at that position. */
class ReportsInputControlNodeItemsContentTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Same lookup as the key mapper, but it feeds contentType.
     */
    public override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
