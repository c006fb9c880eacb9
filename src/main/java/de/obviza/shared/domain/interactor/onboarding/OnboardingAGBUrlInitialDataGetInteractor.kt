/*
 * Passes a URL straight to the AGB data store and returns the store's UrlDataModel Result
 * unchanged, adding no logic of its own.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingAGBDataStore
import de.obviza.shared.domain.model.web.UrlDataModel

class OnboardingAGBUrlInitialDataGetInteractor(
    private val onboardingAGBDataStore: OnboardingAGBDataStore
) {

    fun exec(url: String): Result<UrlDataModel> {
        return onboardingAGBDataStore.getUrlData(url)
    }

}
