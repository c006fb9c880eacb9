/*
 * Fetches the data protection link from the create-account data store as a Result that pairs a
 * TextRes with a String, passed through unchanged.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.res.TextRes

import de.obviza.shared.domain.data_store.onboarding.OnboardingCreateAccountDataStore

class OnboardingDataProtectionUrlGetInteractor(
    private val onboardingCreateAccountDataStore: OnboardingCreateAccountDataStore
) {

    fun exec(): Result<Pair<TextRes, String>> {
        return onboardingCreateAccountDataStore.getDataProtectionUrl()
    }

}
