/*
 * Renders one option of a grouped lazy list by calling the node's ItemView with first and last
 * flags worked out from the item's index, after an optional top spacer.
 */
package de.obviza.ui.node.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.ui.theme.Dimen

class MyAccountNodeListItemContent(
    private val index: Int,
    private val lastIndex: Int,
    private val groupIndex: Int,
    private val node: MyAccountNode,
    private val option: SettingsDataModel.MoreOption,
    private val onListItemClick: (SettingsDataModel) -> Unit
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        val isFirst = index == 0
        val isLast = index == lastIndex

        // Only the first item of a group after the second gets a gap: index 0 with groupIndex 2
        // adds padding2, while groupIndex 1 adds none.
        if (index == 0 && groupIndex > 1) Spacer(Modifier.height(Dimen.padding2))

        // ItemView is resolved with node as the receiver.
        with(node) {
            ItemView(option, isFirst, isLast, onListItemClick)
        }
    }

}
