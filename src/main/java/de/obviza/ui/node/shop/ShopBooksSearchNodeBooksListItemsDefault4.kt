/*
 * Draws one row of the books list. Given a lazy item scope and an index, it reads the item at that
 * index from items, casts it to ShopBookSetModel and draws it through node.ListItem with the
 * captured click callback. When Compose reports nothing changed, it skips the row instead.
 */
package de.obviza.ui.node.shop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.obviza.shared.domain.model.shop.ShopBookSetModel
import kotlin.jvm.internal.Lambda

class ShopBooksSearchNodeBooksListItemsDefault4(
    private val items: List<*>,
    private val node: ShopBooksSearchNode,
    private val onListItemClick: (ShopBookSetModel) -> Unit
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // Compose change flags: mark scope and index as changed or unchanged
        var dirty = if ((changed and 0xe) == 0) {
            (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            changed
        }
        // Index is handled the same way in bits 0x70, with 32 for changed and 16 for unchanged.
        if ((changed and 0x70) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skipping needs dirty and 0x2db to equal 146 (2+16+128). For example, changed=0 with
        // scope and index unchanged gives 18, which does not skip.
        if ((dirty and 0x2db) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
            }
            // Items must hold a ShopBookSetModel at this index; any other element throws
            // ClassCastException, and an index outside the list throws IndexOutOfBoundsException.
            val model = this.items[index] as ShopBookSetModel
            composer.startReplaceGroup(-121050828)
            this.node.ListItem(model, this.onListItemClick, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
