/*
 * Carries out the onboarding flow's navigation requests, and implements the same
 * OnboardingNavigatorDelegate interface that it wraps. Each override first forwards the call to
 * the wrapped delegate, then acts on the QCoordinator or the current Android activity. Forward
 * moves pass their bundle to coordinator.route, while the three moves to Home use coordinator.root
 * instead. Back moves pop the entry keyed by that screen's bundle class; the Intro and User List
 * back moves first ask isRoot and finish the current activity when it reports true. The move to
 * the old app never touches the coordinator and works only through intents on the current
 * activity.
 */
package de.obviza.ui.navigation.impl

import android.content.Intent
import android.net.Uri
import de.obviza.shared.core.domain.util.ActivityProvider
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserRoleSelectionDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.presentation.navigation.delegate.OnboardingNavigatorDelegate
import de.obviza.sync2.ui.login.LoginActivity
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack
import de.obviza.util.SharedPreferencesUtils

/**
 * activityProvider.current can be null; every step that uses it is then skipped, though the
 * delegate has already been called by that point.
 */
class OnboardingNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: OnboardingNavigatorDelegate,
    private val activityProvider: ActivityProvider
) : OnboardingNavigatorDelegate {

    override fun popBackFromOnboardingIntro() {
        delegate.popBackFromOnboardingIntro()
        // When the coordinator reports root, the activity is finished instead of popping;
        // otherwise the entry keyed by OnboardingIntroDataBundle is popped.
        if (coordinator.isRoot()) {
            activityProvider.current?.finish()
        } else {
            coordinator.popBack(OnboardingIntroDataBundle::class)
        }
    }

    override fun navigateToOnboardingLoginFromOnboardingIntro(bundle: OnboardingLoginDataBundle) {
        delegate.navigateToOnboardingLoginFromOnboardingIntro(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToOnboardingLoginFromOnboardingUserList(bundle: OnboardingLoginDataBundle) {
        delegate.navigateToOnboardingLoginFromOnboardingUserList(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToOldAppFromOnboardingUserList(bundle: OldAppDataBundle) {
        delegate.navigateToOldAppFromOnboardingUserList(bundle)

        // Without a current activity, nothing below runs: no flag is written, no intent is started
        // and nothing is finished.
        activityProvider.current?.let { activity ->
            SharedPreferencesUtils.setBoolean(activity, "is_database_transferred", false)
            // setFlags replaces any flags already on the intent from getIntent.
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing LoginActivity in the task to the
            // front rather than creating another one.
            val newIntent = LoginActivity.getIntent(activity).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity.startActivity(newIntent)

            // The feedback link is opened only when the bundle carries one. It is sent as an
            // ACTION_VIEW intent for whichever app handles that URI.
            if (bundle.clientFeedbackLink != null) {
                val flowIntent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(bundle.clientFeedbackLink)
                }
                activity.startActivity(flowIntent)
            }

            // Finishing comes last, after both intents have been started from this activity.
            activity.finish()
        }
    }

    override fun navigateToOnboardingSelectRoleFromOnboardingIntro(bundle: OnboardingUserRoleSelectionDataBundle) {
        delegate.navigateToOnboardingSelectRoleFromOnboardingIntro(bundle)
        coordinator.route(bundle)
    }

    override fun popBackFromOnboardingUserList() {
        delegate.popBackFromOnboardingUserList()
        // Same rule as the Intro back move: at root the activity is finished, otherwise the User
        // List entry is popped.
        if (coordinator.isRoot()) {
            activityProvider.current?.finish()
        } else {
            coordinator.popBack(OnboardingUserListDataBundle::class)
        }
    }

    override fun navigateToHomeFromOnboardingUserList(bundle: HomeDataBundle) {
        delegate.navigateToHomeFromOnboardingUserList(bundle)
        // Home goes through root rather than route, as do the Create Account and Login moves to
        // Home below.
        coordinator.root(bundle)
    }

    override fun navigateToOnboardingIntroFromOnboardingUserList(bundle: OnboardingIntroDataBundle) {
        delegate.navigateToOnboardingIntroFromOnboardingUserList(bundle)
        coordinator.route(bundle)
    }

    override fun popBackFromOnboardingUserRoleSelection() {
        delegate.popBackFromOnboardingUserRoleSelection()
        // Unlike the Intro and User List back moves, this pop and the two that follow make no
        // isRoot check.
        coordinator.popBack(OnboardingUserRoleSelectionDataBundle::class)
    }

    override fun popBackFromOnboardingCreateAccount() {
        delegate.popBackFromOnboardingCreateAccount()
        coordinator.popBack(OnboardingCreateAccountDataBundle::class)
    }

    override fun popBackFromOnboardingLogin() {
        delegate.popBackFromOnboardingLogin()
        coordinator.popBack(OnboardingLoginDataBundle::class)
    }

    override fun navigateToOnboardingAGBFromOnboardingCreateAccount(bundle: OnboardingAGBDataBundle) {
        delegate.navigateToOnboardingAGBFromOnboardingCreateAccount(bundle)
        coordinator.route(bundle)
    }

    override fun popBackFromOnboardingAGB() {
        delegate.popBackFromOnboardingAGB()
        coordinator.popBack(OnboardingAGBDataBundle::class)
    }

    override fun navigateToShopBookSearchFromOnboardingUserRoleSelection(bundle: ShopBooksSearchDataBundle) {
        delegate.navigateToShopBookSearchFromOnboardingUserRoleSelection(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToHomeFromOnboardingCreateAccount(bundle: HomeDataBundle) {
        delegate.navigateToHomeFromOnboardingCreateAccount(bundle)
        coordinator.root(bundle)
    }

    override fun navigateToHomeFromOnboardingLogin(bundle: HomeDataBundle) {
        delegate.navigateToHomeFromOnboardingLogin(bundle)
        coordinator.root(bundle)
    }

}
