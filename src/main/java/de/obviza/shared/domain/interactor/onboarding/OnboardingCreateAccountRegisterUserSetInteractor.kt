/*
 * Forwards the sign-up fields and chosen role to the create-account data store's register call as
 * a suspending operation.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingCreateAccountDataStore
import de.obviza.shared.domain.model.enums.UserRole

class OnboardingCreateAccountRegisterUserSetInteractor(
    private val onboardingCreateAccountDataStore: OnboardingCreateAccountDataStore
) {

    suspend fun exec(
        firstName: String,
        lastName: String,
        email: String,
        userRole: UserRole,
        bookInAppId: String?
    ): Result<Pair<String, String>> {
        // A null bookInAppId is sent as an empty string through orEmpty, so the data store never
        // receives null for it.
        return onboardingCreateAccountDataStore.register(firstName, lastName, email, userRole, bookInAppId.orEmpty())
    }

}
