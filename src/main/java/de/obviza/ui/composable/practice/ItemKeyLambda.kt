package de.obviza.ui.composable.practice

import kotlin.jvm.internal.Lambda

/** Maps an index to the key of the item at that index. */
class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : Lambda<Any?>(1), (Int) -> Any? {

    /**
     * An index outside items throws IndexOutOfBoundsException before key is ever called.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
