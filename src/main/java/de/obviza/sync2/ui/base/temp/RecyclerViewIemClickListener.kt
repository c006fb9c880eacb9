package de.obviza.sync2.ui.base.temp

/**
 * Click on a list item.
 */
fun interface RecyclerViewIemClickListener<T> {
    fun onClick(item: T)
}
