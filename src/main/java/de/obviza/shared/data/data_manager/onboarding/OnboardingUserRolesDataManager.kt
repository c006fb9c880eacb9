package de.obviza.shared.data.data_manager.onboarding

import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.onboarding.OnboardingUserRoleModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class OnboardingUserRolesDataManager() {

    /**
     * Builds a new list on every call with four selectable roles, each tied to its icon and label;
     * the list order is the order returned.
     */
    fun getData(): List<OnboardingUserRoleModel> {
        return listOf(
            OnboardingUserRoleModel(
                icon = ImageRes.IcoRoleStudent,
                title = TextRes.OnboardingUserRoleStudent,
                role = UserRole.STUDENT
            ),
            OnboardingUserRoleModel(
                icon = ImageRes.IcoRoleAdult,
                title = TextRes.OnboardingUserRoleAdult,
                role = UserRole.ADULT
            ),
            OnboardingUserRoleModel(
                icon = ImageRes.IcoRoleParent,
                title = TextRes.OnboardingUserRoleParent,
                role = UserRole.PARENT
            ),
            OnboardingUserRoleModel(
                icon = ImageRes.IcoRoleTeacher,
                title = TextRes.OnboardingUserRoleTeacher,
                role = UserRole.TEACHER
            )
        )
    }
}
