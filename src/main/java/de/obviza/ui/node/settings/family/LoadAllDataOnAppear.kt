package de.obviza.ui.node.settings.family

import de.obviza.shared.presentation.viewmodel.settings.family.family_member_list.FamilyMemberListViewContract
import de.obviza.shared.presentation.viewmodel.settings.family.family_member_list.FamilyMemberListViewModel

@Suppress("FunctionNaming")
private fun FamilyMemberListViewModel.loadAllDataOnAppear() {
    // Every call sends a new LoadAllData intent. Nothing here skips repeated calls.
    obtainIntent(FamilyMemberListViewContract.Intent.LoadAllData)
}
