/*
 * Wraps the units list's subject header in a foreground container. The header itself is drawn by
 * the node's SubjectHeader, called with the node as receiver.
 */
package de.obviza.ui.node.input

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.ui.composable.ForegroundContainer

class UnitsListHeaderItemLambda(
    private val node: InputSelectUnitNode,
    private val header: SubjectCompactInfoModel,
) {

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ForegroundContainer(
            modifier = with(scope) { Modifier.animateItemPlacement() },
            content = {
                with(node) { SubjectHeader(model = header) }
            },
        )
    }
}
