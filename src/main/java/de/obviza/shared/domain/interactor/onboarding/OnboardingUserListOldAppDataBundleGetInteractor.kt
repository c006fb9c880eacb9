/*
 * Fetches the old app data bundle from the onboarding user list store through a suspending call
 * that returns a Result.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingUserListDataStore
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle

class OnboardingUserListOldAppDataBundleGetInteractor(
    private val onboardingUserListDataStore: OnboardingUserListDataStore
) {
    /**
     * Unlike the user list, this is a single suspend call, not a flow.
     */
    suspend fun exec(): Result<OldAppDataBundle> = onboardingUserListDataStore.getOldAppDataBundle()
}
