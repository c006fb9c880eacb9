/*
 * Supplies the onboarding intro screen with its page list and the bundles used to open the next
 * screens. Each method runs inside runCatching, so errors come back as a failed Result. The two
 * bundle getters first send an Amplitude click event and only then build their bundle. If sending
 * the event throws, no bundle is returned.
 */
package de.obviza.shared.data.data_store.onboarding

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.onboarding.OnboardingIntroPageInfoDataManager
import de.obviza.shared.domain.data_store.onboarding.OnboardingIntroDataStore
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserRoleSelectionDataBundle

class OnboardingIntroDataStoreImpl(
    private val onboardingIntroPageInfoDataManager: OnboardingIntroPageInfoDataManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
) : OnboardingIntroDataStore {

    override suspend fun getOnboardingIntroPageInfoList() = runCatching {
        onboardingIntroPageInfoDataManager.getData()
    }

    override suspend fun getOnboardingLoginDataBundle() = runCatching {
        analyticsManager.sendEvent(
            event = amplitudeEventProvider.getClickLoginNoUserWithFieldsAEvent()
        )

        // Opening login from the intro sends an empty bundle, with all three fields set to null,
        // so the login form starts blank.
        OnboardingLoginDataBundle(null, null, null)
    }

    override suspend fun getOnboardingUserRoleSelectionDataBundle() = runCatching {
        analyticsManager.sendEvent(
            event = amplitudeEventProvider.getClickRegistrationNoUserAEvent()
        )

        OnboardingUserRoleSelectionDataBundle()
    }
}
