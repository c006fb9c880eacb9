/*
 * Suspends while the user-role selection data store records the given OnboardingUserRoleModel, and
 * returns a Unit Result that signals only whether that selection succeeded or failed.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingUserRoleSelectionDataStore
import de.obviza.shared.domain.model.onboarding.OnboardingUserRoleModel

class OnboardingSelectUserRoleSetInteractor(
    private val onboardingUserRoleSelectionDataStore: OnboardingUserRoleSelectionDataStore
) {

    suspend fun exec(roleInfo: OnboardingUserRoleModel): Result<Unit> {
        return onboardingUserRoleSelectionDataStore.selectUserRole(roleInfo)
    }

}
