/*
 * Suspending pass-through that returns whatever the injected onboarding role-selection store's
 * loadUserRolesInfo yields, with no logic of its own.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingUserRoleSelectionDataStore

/**
 * Loads info for user role selection screen
 */
class OnboardingUserRolesInfoLoaderInteractor(
    private val onboardingUserRoleSelectionDataStore: OnboardingUserRoleSelectionDataStore,
) {

    suspend fun exec() = onboardingUserRoleSelectionDataStore.loadUserRolesInfo()
}
