/*
 * Supplies one shared key function that maps every item to null.
 */
package de.obviza.ui.composable.practice

import kotlin.jvm.internal.Lambda

/** Returns null for any item. */
class ItemsDefaultKey : Lambda<Void?>(1), (Any?) -> Void? {

    override fun invoke(item: Any?): Void? = null

    companion object {
        @JvmField
        val INSTANCE = ItemsDefaultKey()
    }
}
