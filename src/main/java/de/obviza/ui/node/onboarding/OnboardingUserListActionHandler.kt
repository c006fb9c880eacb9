package de.obviza.ui.node.onboarding

import de.obviza.shared.presentation.navigation.delegate.OnboardingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.onboarding.user_list.OnboardingUserListViewContract.Action

/**
 * Maps each user-list action to its navigator call.
 */
internal fun OnboardingNavigatorDelegate.handleAction(action: Action) = when (action) {
    is Action.NavigateToOldApp -> navigateToOldAppFromOnboardingUserList(action.bundle)
    is Action.NavigateBack -> popBackFromOnboardingUserList()
    is Action.NavigateToOnboardingIntro -> navigateToOnboardingIntroFromOnboardingUserList(action.bundle)
    is Action.NavigateToOnboardingLogin -> navigateToOnboardingLoginFromOnboardingUserList(action.bundle)
    is Action.NavigateToHome -> navigateToHomeFromOnboardingUserList(action.bundle)
}
