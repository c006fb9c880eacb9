/*
 * Declares the navigation calls available from the splash screen: to home, the onboarding intro or
 * the onboarding user list, each taking a data bundle for its destination.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle

interface SplashNavigatorDelegate {
    fun navigateToHomeFromSplash(bundle: HomeDataBundle)
    fun navigateToOnboardingIntroFromSplash(bundle: OnboardingIntroDataBundle)
    fun navigateToOnboardingUserListFromSplash(bundle: OnboardingUserListDataBundle)
}
