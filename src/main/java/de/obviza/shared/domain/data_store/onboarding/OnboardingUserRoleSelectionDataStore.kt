/*
 * Separates observation from loading. collectUserRolesInfo streams role info, while
 * loadUserRolesInfo and selectUserRole return only Result<Unit>. That makes the flow the only
 * member here that carries role data.
 */
package de.obviza.shared.domain.data_store.onboarding

import de.obviza.shared.domain.model.onboarding.OnboardingUserRoleModel
import de.obviza.shared.domain.model.onboarding.OnboardingUserRolesInfoModel
import kotlinx.coroutines.flow.Flow

interface OnboardingUserRoleSelectionDataStore {
    fun collectUserRolesInfo(): Flow<OnboardingUserRolesInfoModel>
    suspend fun loadUserRolesInfo(): Result<Unit>
    suspend fun selectUserRole(roleInfo: OnboardingUserRoleModel): Result<Unit>
}
