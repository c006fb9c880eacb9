package de.obviza.ui.node.settings.family

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberInfoModel

/**
 * The index must be below items.size, or items[index] throws. The item is read again each time
 * that index composes.
 */
@Suppress("FunctionNaming")
private fun FamilyMemberListNode.itemContent(
    items: List<FamilyMemberInfoModel>,
    onChildItemClick: (FamilyMemberInfoModel) -> Unit,
    onResendInvitationClick: (FamilyMemberInfoModel) -> Unit
): @Composable LazyItemScope.(index: Int) -> Unit = { index: Int ->
    val item = items[index]
    ChildAccountItem(
        model = item,
        onChildClick = onChildItemClick,
        onResendInvitation = onResendInvitationClick
    )
}
