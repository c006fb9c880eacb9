package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberInfoModel
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.theme.Dimen

/**
 * Returns a composable lambda. Its click handler is remembered per callback and item, so it is
 * rebuilt only when either changes.
 */
@Suppress("FunctionNaming")
private fun childAccountItemContent(
    onChildItemClick: (FamilyMemberInfoModel) -> Unit,
    item: FamilyMemberInfoModel
): @Composable () -> Unit = {
    TransparentButton(
        padding = Dimen.zero,
        onClick = remember(onChildItemClick, item) { { onChildItemClick(item) } },
    ) {
        item.childAccountItemLabel()
    }
}
