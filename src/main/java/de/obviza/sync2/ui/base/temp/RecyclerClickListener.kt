package de.obviza.sync2.ui.base.temp

/**
 * Click on a list item, with the position of the item's group or row.
 */
fun interface RecyclerClickListener<T> {
    fun onClick(item: T, position: Int)
}
