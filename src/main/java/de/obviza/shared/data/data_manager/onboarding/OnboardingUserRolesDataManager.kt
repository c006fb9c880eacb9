/*
 * Supplies a fixed list of four user roles for onboarding. Each entry ties an icon and a role-name
 * text resource to its UserRole value, and the list is rebuilt on every call.
 */
package de.obviza.shared.data.data_manager.onboarding

import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.onboarding.OnboardingUserRoleModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class OnboardingUserRolesDataManager() {

    /**
     * Entries come in the order student, adult, parent, teacher, and each UserRole appears once,
     * so a chosen entry maps back to exactly one role.
     */
    fun getData(): List<OnboardingUserRoleModel> {
        return listOf(
            OnboardingUserRoleModel(
                icon = ImageRes.IcoRoleStudent,
                roleName = TextRes.OnboardingUserRoleStudent,
                userRole = UserRole.STUDENT
            ),
            OnboardingUserRoleModel(
                icon = ImageRes.IcoRoleAdult,
                roleName = TextRes.OnboardingUserRoleAdult,
                userRole = UserRole.ADULT
            ),
            OnboardingUserRoleModel(
                icon = ImageRes.IcoRoleParent,
                roleName = TextRes.OnboardingUserRoleParent,
                userRole = UserRole.PARENT
            ),
            OnboardingUserRoleModel(
                icon = ImageRes.IcoRoleTeacher,
                roleName = TextRes.OnboardingUserRoleTeacher,
                userRole = UserRole.TEACHER
            )
        )
    }
}
