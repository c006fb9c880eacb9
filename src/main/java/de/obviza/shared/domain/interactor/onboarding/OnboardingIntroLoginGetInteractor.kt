/*
 * Suspends to load the OnboardingLoginDataBundle from the intro data store and returns the store's
 * Result directly, without mapping it or handling failures.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingIntroDataStore
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle

class OnboardingIntroLoginGetInteractor(
    private val onboardingIntroDataStore: OnboardingIntroDataStore
) {

    suspend fun exec(): Result<OnboardingLoginDataBundle> {
        return onboardingIntroDataStore.getOnboardingLoginDataBundle()
    }

}
