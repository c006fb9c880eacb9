/*
 * A key function that ignores its argument and always returns null.
 */
package de.obviza.ui.node.test_center

import kotlin.jvm.internal.Lambda

object TestCenterItemsDefaultKey : Lambda<Any?>(1), (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
