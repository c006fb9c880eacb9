package de.obviza.ui.node.settings.family

import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.presentation.viewmodel.settings.family.family_member_list.FamilyMemberListViewContract
import de.obviza.shared.presentation.viewmodel.settings.family.family_member_list.FamilyMemberListViewModel

@Suppress("FunctionNaming")
private fun FamilyMemberListViewModel.inviteMemberResultHandler(): (FamilyMemberInviteResultDataBundle) -> Unit {
    // Each call builds a new lambda. Every invite result it receives is forwarded unchanged as an
    // InviteMember intent.
    return { resultDataBundle ->
        obtainIntent(FamilyMemberListViewContract.Intent.InviteMember(resultDataBundle))
    }
}
