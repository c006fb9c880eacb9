/*
 * Value holder linking a UserRole to an icon resource and a role-name text resource.
 */
package de.obviza.shared.domain.model.onboarding

import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class OnboardingUserRoleModel(
    val icon: ImageRes,
    val roleName: TextRes,
    val userRole: UserRole
)
