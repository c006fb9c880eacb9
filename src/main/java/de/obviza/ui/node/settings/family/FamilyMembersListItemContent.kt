package de.obviza.ui.node.settings.family

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.settings.family_settings.ChildAccountModel

// Renders the child account at the given list index.
internal fun FamilyMembersListItemContent(
    items: List<ChildAccountModel>,
    node: FamilyMembersListNode,
    onChildItemClick: (ChildAccountModel) -> Unit,
    onResendInvitationClick: (ChildAccountModel) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    node.ChildAccountItem(items[index], onChildItemClick, onResendInvitationClick)
}
