/*
 * Pairs a list of role entries with one selected UserRole and its three text resources; nothing
 * here ties the selection to rolesData.
 */
package de.obviza.shared.domain.model.onboarding

import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.res.TextRes

data class OnboardingUserRolesInfoModel(
    val rolesData: List<OnboardingUserRoleModel>,
    val selectedUserRole: UserRole,
    val selectedRoleText: TextRes,
    val selectedRoleSubtitle: TextRes,
    val selectedRoleDescription: TextRes,
)
