/*
 * Suspends to fetch the intro page models from the intro data store and returns the store's Result
 * unchanged, so the order and contents are whatever the store supplies.
 */
package de.obviza.shared.domain.interactor.onboarding

import de.obviza.shared.domain.data_store.onboarding.OnboardingIntroDataStore
import de.obviza.shared.domain.model.onboarding.OnboardingIntroPageInfoModel

class OnboardingIntroPageInfoListGetInteractor(
    private val onboardingIntroDataStore: OnboardingIntroDataStore
) {

    suspend fun exec(): Result<List<OnboardingIntroPageInfoModel>> {
        return onboardingIntroDataStore.getOnboardingIntroPageInfoList()
    }
}
