/*
 * Pairs a stream of onboarding users with one-shot lookups. These cover whether a back-to-old-app
 * action is available, the old-app bundle, and a login bundle built from autologin values. All
 * three of those values are nullable, so a caller may pass any subset of them.
 */
package de.obviza.shared.domain.data_store.onboarding

import de.obviza.shared.domain.model.onboarding.OnboardingUserModel
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import kotlinx.coroutines.flow.Flow

interface OnboardingUserListDataStore {
    fun getBackToOldAppActionAvailability(): Result<Boolean>
    fun getOnboardingUserListFlow(): Flow<List<OnboardingUserModel>>

    suspend fun getOldAppDataBundle(): Result<OldAppDataBundle>
    suspend fun getOnboardingLoginDataBundleByAutologinParams(email: String?, password: String?, postDeeplinkUrl: String?): Result<OnboardingLoginDataBundle>
}
