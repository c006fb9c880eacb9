/*
 * Drives the splash screen: LoadAllData leads to a user-info fetch, the result is stored with
 * loading cleared, and exactly one navigation action follows. Logged-in users go to home,
 * first-time users go to the intro, and everyone else goes to the user list.
 */
package de.obviza.shared.presentation.viewmodel.splash

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.splash.SplashUserInfoGetInteractor
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle

import kotlinx.coroutines.launch

class SplashViewModel(
    private val splashUserInfoGetInteractor: SplashUserInfoGetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<SplashViewContract.State, SplashViewContract.Intent, SplashViewContract.Action>(
    state = SplashViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {
    override fun obtainIntent(intent: SplashViewContract.Intent) {
        // Every intent goes to the base class before it is handled here.
        super.obtainIntent(intent)
        when (intent) {
            is SplashViewContract.Intent.LoadAllData -> {
                // Re-enters obtainIntent, so the base class also sees the internal intent.
                obtainIntent(SplashViewContract.Intent.InternalLoadUserInfo)
            }

            is SplashViewContract.Intent.InternalLoadUserInfo -> loadUserInfo()
        }
    }

    /**
     * Runs in vmScope on the default dispatcher, so obtainIntent returns before the result
     * arrives.
     */
    private fun loadUserInfo() = vmScope.launch(dispatcherProvider.default) {
        val userInfoResult = splashUserInfoGetInteractor.exec()
        // On failure neither the login nor the first start is known, so the user list is shown,
        // as for everyone else.
        if (userInfoResult.isSuccess) {
            val userInfo = userInfoResult.getOrThrow()
            updateState { copy(userInfo = userInfo, loading = false) }
            // Login is checked first, so a logged-in user who is also a first user still goes to
            // home.
            if (userInfo.isUserLogged) {
                emitAction(SplashViewContract.Action.NavigateToHome(HomeDataBundle(null)))
            } else if (userInfo.isFirstUser) {
                emitAction(SplashViewContract.Action.NavigateToIntro(OnboardingIntroDataBundle(true)))
            } else {
                emitAction(SplashViewContract.Action.NavigateToUserList(OnboardingUserListDataBundle(null, null, null)))
            }
        } else {
            updateState { copy(loading = false) }
            emitAction(SplashViewContract.Action.NavigateToUserList(OnboardingUserListDataBundle(null, null, null)))
        }
    }
}
