/*
 * Keeps the onboarding role-selection state in one nullable state flow and rebuilds the whole
 * model on every change. Loading fetches the role list from the data manager and publishes it with
 * the student role preselected. Selecting a role republishes the stored list with the new
 * selection and its matching text resources. Selection therefore needs a prior successful load.
 * Errors on both paths come back as Result.failure instead of being thrown.
 */
package de.obviza.shared.data.data_store.onboarding

import de.obviza.shared.data.data_manager.onboarding.OnboardingUserRolesDataManager
import de.obviza.shared.domain.data_store.onboarding.OnboardingUserRoleSelectionDataStore
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.onboarding.OnboardingUserRoleModel
import de.obviza.shared.domain.model.onboarding.OnboardingUserRolesInfoModel
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

class OnboardingUserRoleSelectionDataStoreImpl(
    private val onboardingUserRolesDataManager: OnboardingUserRolesDataManager
) : OnboardingUserRoleSelectionDataStore {

    /**
     * Null means no roles have been loaded yet; each emission replaces the entire model.
     */
    private var userRolesDataFlow = MutableStateFlow<OnboardingUserRolesInfoModel?>(null)

    override suspend fun loadUserRolesInfo(): Result<Unit> {
        return try {
            val data = onboardingUserRolesDataManager.getData()
            // Default selection right after a load, before the user picks anything.
            val role = UserRole.STUDENT

            emitData(data, role)

            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    override fun collectUserRolesInfo(): Flow<OnboardingUserRolesInfoModel> {
        // Drops the initial null, so collectors see nothing until a load succeeds and then get the
        // latest snapshot.
        return userRolesDataFlow.filterNotNull()
    }

    override suspend fun selectUserRole(roleInfo: OnboardingUserRoleModel): Result<Unit> {
        return try {
            // A missing list (no load yet) or an empty one throws here, which ends up as
            // Result.failure, so a selection is never published without roles.
            val userRoles = getUserRoles().takeIf { it.isNullOrEmpty().not() }
                ?: throw IllegalStateException("User roles were not loaded")

            // Reuses the stored list; only the selected role and its texts change.
            emitData(userRoles, roleInfo.userRole)

            Result.success(Unit)
        } catch (t: Throwable) {
            Result.failure(t)
        }
    }

    private fun getUserRoles() = userRolesDataFlow.value?.rolesData

    private suspend fun emitData(
        roles: List<OnboardingUserRoleModel>,
        selectedUserRole: UserRole
    ) {
        // A model equal to the current value is not redelivered, because StateFlow skips equal
        // values.
        userRolesDataFlow.emit(
            OnboardingUserRolesInfoModel(
                rolesData = roles,
                selectedUserRole = selectedUserRole,
                selectedRoleText = getSelectedRoleText(selectedUserRole),
                selectedRoleSubtitle = getSelectedRoleSubtitle(selectedUserRole),
                selectedRoleDescription = getSelectedRoleDescription(selectedUserRole)
            )
        )
    }

    /**
     * Any role outside these four falls back to the student text; the subtitle and description
     * helpers use the same mapping and must be kept in step.
     */
    private fun getSelectedRoleText(userRole: UserRole): TextRes {
        return when (userRole) {
            UserRole.STUDENT -> TextRes.OnboardingUserRoleSelectionRoleStudentText
            UserRole.ADULT -> TextRes.OnboardingUserRoleSelectionRoleAdultText
            UserRole.PARENT -> TextRes.OnboardingUserRoleSelectionRoleParentText
            UserRole.TEACHER -> TextRes.OnboardingUserRoleSelectionRoleTeacherText
            else -> TextRes.OnboardingUserRoleSelectionRoleStudentText
        }
    }

    private fun getSelectedRoleSubtitle(userRole: UserRole): TextRes {
        return when (userRole) {
            UserRole.STUDENT -> TextRes.OnboardingUserRoleSelectionStudentSubtitle
            UserRole.ADULT -> TextRes.OnboardingUserRoleSelectionAdultSubtitle
            UserRole.PARENT -> TextRes.OnboardingUserRoleSelectionParentSubtitle
            UserRole.TEACHER -> TextRes.OnboardingUserRoleSelectionTeacherSubtitle
            else -> TextRes.OnboardingUserRoleSelectionStudentSubtitle
        }
    }

    private fun getSelectedRoleDescription(userRole: UserRole): TextRes {
        return when (userRole) {
            UserRole.STUDENT -> TextRes.OnboardingUserRoleSelectionStudentDescription
            UserRole.ADULT -> TextRes.OnboardingUserRoleSelectionAdultDescription
            UserRole.PARENT -> TextRes.OnboardingUserRoleSelectionParentDescription
            UserRole.TEACHER -> TextRes.OnboardingUserRoleSelectionTeacherDescription
            else -> TextRes.OnboardingUserRoleSelectionStudentDescription
        }
    }
}
