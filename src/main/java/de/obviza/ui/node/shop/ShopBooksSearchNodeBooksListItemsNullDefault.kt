/*
 * A function that ignores its argument and always returns null; the shared INSTANCE lets callers
 * reuse one object instead of creating new ones.
 */
package de.obviza.ui.node.shop

import kotlin.jvm.internal.Lambda

class ShopBooksSearchNodeBooksListItemsNullDefault : Lambda<Void?>(1), Function1<Any?, Void?> {

    override fun invoke(item: Any?): Void? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = ShopBooksSearchNodeBooksListItemsNullDefault()
    }
}
