/*
 * Writes the should-request-sign-up-credentials flag to the create-account data store and returns
 * the store's Boolean Result as is, without inspecting it.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingCreateAccountDataStore

class OnboardingCreateAccountRequestSignUpCredentialsSetInteractor(
    private val onboardingCreateAccountDataStore: OnboardingCreateAccountDataStore
) {

    fun exec(shouldRequest: Boolean): Result<Boolean> {
        return onboardingCreateAccountDataStore.setShouldRequestSignUpCredentials(shouldRequest = shouldRequest)
    }

}
