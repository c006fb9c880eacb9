/*
 * Describes the moves between onboarding screens. The user list leads to login, intro, home or the
 * old app; the intro leads to login or role selection; and both login and create account end on
 * home. Home is entered from three places with the same HomeDataBundle. Each of the six onboarding
 * screens has a popBack without a bundle, so none of them returns data.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserRoleSelectionDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle

interface OnboardingNavigatorDelegate {

    // OnboardingUserList to other screens
    fun navigateToOnboardingLoginFromOnboardingUserList(bundle: OnboardingLoginDataBundle)

    fun navigateToOnboardingIntroFromOnboardingUserList(bundle: OnboardingIntroDataBundle)

    fun navigateToHomeFromOnboardingUserList(bundle: HomeDataBundle)

    fun navigateToOldAppFromOnboardingUserList(bundle: OldAppDataBundle)

    fun popBackFromOnboardingUserList()

    // OnboardingIntro to other screens
    fun navigateToOnboardingLoginFromOnboardingIntro(bundle: OnboardingLoginDataBundle)

    fun navigateToOnboardingSelectRoleFromOnboardingIntro(bundle: OnboardingUserRoleSelectionDataBundle)

    fun popBackFromOnboardingIntro()

    // OnboardingUserRoleSelection to other screens
    fun navigateToShopBookSearchFromOnboardingUserRoleSelection(bundle: ShopBooksSearchDataBundle)

    fun popBackFromOnboardingUserRoleSelection()

    // OnboardingLogin to other screens
    fun navigateToHomeFromOnboardingLogin(bundle: HomeDataBundle)

    fun popBackFromOnboardingLogin()

    // OnboardingCreateAccount to other screens
    fun navigateToOnboardingAGBFromOnboardingCreateAccount(bundle: OnboardingAGBDataBundle)

    fun navigateToHomeFromOnboardingCreateAccount(bundle: HomeDataBundle)

    fun popBackFromOnboardingCreateAccount()

    // OnboardingAGB to other screens
    fun popBackFromOnboardingAGB()
}
