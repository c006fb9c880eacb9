/*
 * Exposes the onboarding user list store's flow of user model lists without mapping them.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingUserListDataStore
import de.obviza.shared.domain.model.onboarding.OnboardingUserModel
import kotlinx.coroutines.flow.Flow

class OnboardingUserListGetInteractor(
    private val onboardingUserListDataStore: OnboardingUserListDataStore
) {
    /**
     * Each emission is a whole list, not a single user.
     */
    fun exec(): Flow<List<OnboardingUserModel>> = onboardingUserListDataStore.getOnboardingUserListFlow()
}
