/*
 * Loads the intro page info list and the bundles that open role selection and login. Each load is
 * a suspend call wrapped in a Result, so callers handle failure per item.
 */
package de.obviza.shared.domain.data_store.onboarding

import de.obviza.shared.domain.model.onboarding.OnboardingIntroPageInfoModel
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserRoleSelectionDataBundle

interface OnboardingIntroDataStore {
    suspend fun getOnboardingIntroPageInfoList(): Result<List<OnboardingIntroPageInfoModel>>
    suspend fun getOnboardingUserRoleSelectionDataBundle(): Result<OnboardingUserRoleSelectionDataBundle>
    suspend fun getOnboardingLoginDataBundle(): Result<OnboardingLoginDataBundle>
}
