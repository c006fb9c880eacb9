/*
 * Turns a key function that works on a test model into one that works on a list position, by
 * reading the model at that position from items.
 */
package de.obviza.ui.node.test_center

import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import kotlin.jvm.internal.Lambda

@Suppress("NAME_SHADOWING")
class TestCenterItemsKeyLambda(
    private val key: (TestCenterTestModel) -> Any,
    private val items: List<TestCenterTestModel>
) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any {
        // The return type is non-null, so key must give a value for every model.
        return key.invoke(items[index])
    }
}
