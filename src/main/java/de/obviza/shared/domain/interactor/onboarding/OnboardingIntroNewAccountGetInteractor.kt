/*
 * Suspends to load the OnboardingUserRoleSelectionDataBundle from the intro data store; any
 * failure inside the returned Result reaches the caller untouched, as nothing here inspects it.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingIntroDataStore
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserRoleSelectionDataBundle

class OnboardingIntroNewAccountGetInteractor(
    private val onboardingIntroDataStore: OnboardingIntroDataStore
) {

    suspend fun exec(): Result<OnboardingUserRoleSelectionDataBundle> {
        return onboardingIntroDataStore.getOnboardingUserRoleSelectionDataBundle()
    }

}
