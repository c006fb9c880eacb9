/*
 * Suspends while the create-account data store checks the first name and email before sending; the
 * last name and role take no part in this check.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingCreateAccountDataStore

class OnboardingCreateAccountValidateDataBeforeSendGetInteractor(
    private val onboardingCreateAccountDataStore: OnboardingCreateAccountDataStore
) {

    /**
     * Returns success on successful validation;
     * Else returns a failure
     * */
    suspend fun exec(
        firstName: String,
        email: String
    ): Result<Unit> {
        return onboardingCreateAccountDataStore.validateDataBeforeSend(firstName, email)
    }

}
