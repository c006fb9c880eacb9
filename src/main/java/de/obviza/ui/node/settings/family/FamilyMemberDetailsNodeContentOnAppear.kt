/*
 * Starts loading the details screen by sending one LoadAllData intent built from the child data
 * stored on the node.
 */
package de.obviza.ui.node.settings.family

import de.obviza.shared.presentation.viewmodel.settings.family.family_members_details.FamilyMemberDetailsViewContract
import de.obviza.shared.presentation.viewmodel.settings.family.family_members_details.FamilyMemberDetailsViewModel

internal fun loadFamilyMemberDetailsOnAppear(
    viewModel: FamilyMemberDetailsViewModel,
    node: FamilyMemberDetailsNode
) {
    // Arguments are positional, so their order must match LoadAllData's parameters.
    viewModel.obtainIntent(
        FamilyMemberDetailsViewContract.Intent.LoadAllData(
            node.childId,
            node.childName,
            node.childEmail,
            node.avatarId,
            node.isPremium,
        )
    )
}
