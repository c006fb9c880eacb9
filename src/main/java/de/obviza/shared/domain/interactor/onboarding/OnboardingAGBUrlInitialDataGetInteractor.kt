package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingAGBDataStore

class OnboardingAGBUrlInitialDataGetInteractor(
    private val onboardingAGBDataStore: OnboardingAGBDataStore
) {

    /**
     * Passes the given url to the data store unchanged; this class does no checks of its own.
     */
    fun exec(url: String): Result<String> {
        return onboardingAGBDataStore.getUrlData(url)
    }

}
