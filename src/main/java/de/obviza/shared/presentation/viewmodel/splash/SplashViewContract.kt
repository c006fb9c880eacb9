/*
 * Declares the splash screen's state, intents and navigation actions. LoadAllData is the public
 * entry point: the view model turns it into InternalLoadUserInfo and then emits exactly one of the
 * three navigation actions.
 */
package de.obviza.shared.presentation.viewmodel.splash

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.model.splash.SplashUserInfoModel

object SplashViewContract {
    /**
     * Loading starts as true and is cleared once the user info loads or fails; userInfo stays null
     * on failure.
     */
    data class State(
        override val loading: Boolean = true,
        val userInfo: SplashUserInfoModel? = null,
    ) : BaseState

    sealed class Intent : BaseIntent {
        object LoadAllData : Intent()
        internal object InternalLoadUserInfo : Intent()
    }

    sealed class Action : BaseAction {
        class NavigateToIntro(val bundle: OnboardingIntroDataBundle) : Action()
        class NavigateToUserList(val bundle: OnboardingUserListDataBundle) : Action()
        class NavigateToHome(val bundle: HomeDataBundle) : Action()
    }
}
