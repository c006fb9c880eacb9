/*
 * Draws one row of a lazy list. From a position it reads the test model, then renders TestItem
 * with placement animation and both click callbacks. When the change flags and the composer allow
 * it, the row is skipped instead.
 */
package de.obviza.ui.node.test_center

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import kotlin.jvm.internal.Lambda

@Suppress("NAME_SHADOWING")
class TestCenterItemsItemLambda(
    private val items: List<TestCenterTestModel>,
    private val onItemClick: Function1<Int, Unit>,
    private val onItemOptionsClick: Function1<Int, Unit>
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // Skip recomposition when neither scope nor index changed
        var dirty = changed
        // Example: with changed 0 and both inputs unchanged, dirty becomes 2 or 16 = 18. Then 18
        // and 0x2db is 18, not 146, so skipping also needs bit 128 from changed.
        if (changed and 0xe == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if (changed and 0x70 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        if (dirty and 0x2db == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // index must be valid for items, or this throws.
            val item = items[index]
            // Must stay paired with endReplaceGroup below, so the group is closed on this branch.
            composer.startReplaceGroup(-1455716815)
            TestItem(
                with(scope) { Modifier.animateItemPlacement() },
                item,
                onItemClick,
                onItemOptionsClick,
                composer,
                0,
                0
            )
            composer.endReplaceGroup()
        }
    }
}
