/*
 * Turns a content-type function that works on a test model into one that works on a list position,
 * by reading the model at that position from a fixed list.
 */
package de.obviza.ui.node.test_center

import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import kotlin.jvm.internal.Lambda

@Suppress("NAME_SHADOWING")
class TestCenterItemsContentTypeLambda(
    private val contentType: Function1<TestCenterTestModel, Any?>,
    private val items: List<TestCenterTestModel>
) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws instead of returning null.
        return contentType.invoke(items[index])
    }
}
