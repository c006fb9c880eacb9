/*
 * Reads from the create-account data store whether sign-up credentials should be requested, and
 * returns that flag wrapped in a Result.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingCreateAccountDataStore

class OnboardingCreateAccountRequestSignUpCredentialsGetInteractor(
    private val onboardingCreateAccountDataStore: OnboardingCreateAccountDataStore
) {

    fun exec(): Result<Boolean> {
        return onboardingCreateAccountDataStore.getShouldRequestSignUpCredentials()
    }
}
