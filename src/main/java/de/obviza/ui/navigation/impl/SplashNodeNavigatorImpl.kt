/*
 * Moves from the splash screen to one of three start screens: home, onboarding intro or onboarding
 * user list. Each method forwards the call to the injected SplashNavigatorDelegate, then calls
 * root with the bundle inside overrideNavTransition with MaterialSharedAxisTransitionFade. All
 * three starts therefore use the same fade override, unlike the route and pop calls of the other
 * navigators.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.presentation.navigation.delegate.SplashNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.MaterialSharedAxisTransitionFade
import de.obviza.ui.navigation.overrideNavTransition

public class SplashNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val `delegate`: SplashNavigatorDelegate
) : SplashNavigatorDelegate {
  override fun navigateToHomeFromSplash(bundle: HomeDataBundle) {
    `delegate`.navigateToHomeFromSplash(bundle)
    coordinator.overrideNavTransition(MaterialSharedAxisTransitionFade) {
      root(bundle)
    }
  }

  override fun navigateToOnboardingIntroFromSplash(bundle: OnboardingIntroDataBundle) {
    `delegate`.navigateToOnboardingIntroFromSplash(bundle)
    coordinator.overrideNavTransition(MaterialSharedAxisTransitionFade) {
      root(bundle)
    }
  }

  override fun navigateToOnboardingUserListFromSplash(bundle: OnboardingUserListDataBundle) {
    `delegate`.navigateToOnboardingUserListFromSplash(bundle)
    coordinator.overrideNavTransition(MaterialSharedAxisTransitionFade) {
      root(bundle)
    }
  }
}
