package de.obviza.ui.node.reports

/** Maps a list index to the key of the item at that position. */
class ReportsInputControlNodeItemsKeyAt(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * index must lie within items, or the list lookup throws.
     */
    public override fun invoke(index: Int): Any? = key.invoke(items[index])
}
