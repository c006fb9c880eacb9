/*
 * Drives the onboarding user list screen by turning intents into state updates and one-off
 * navigation actions. Init is forwarded to LoadAllData, which sends internal intents that check
 * whether the back-to-old-app option is available, try to go straight to login from the autologin
 * parameters, and start observing the stored user list. Each handler launches its own coroutine on
 * vmScope, so these loads run independently and their results can arrive in any order. State holds
 * the user list and the old-app flag, while navigation leaves through emitAction.
 */
package de.obviza.shared.presentation.viewmodel.onboarding.user_list

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.onboarding.OnboardingUserListDataStore
import de.obviza.shared.domain.exception.PasswordCorruptedException
import de.obviza.shared.domain.model.onboarding.OnboardingUserModel
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.repository.UserRepository
import de.obviza.shared.presentation.viewmodel.onboarding.user_list.OnboardingUserListViewContract.Action
import de.obviza.shared.presentation.viewmodel.onboarding.user_list.OnboardingUserListViewContract.Intent
import de.obviza.shared.presentation.viewmodel.onboarding.user_list.OnboardingUserListViewContract.State
import kotlinx.coroutines.launch

/**
 * State() supplies the starting values until load results replace parts of it.
 */
class OnboardingUserListViewModel(
    private val onboardingUserListDataStore: OnboardingUserListDataStore,
    private val userRepository: UserRepository,
    dispatcherProvider: DispatcherProvider
): BaseViewModel<State, Intent, Action>(State(), dispatcherProvider) {

    /**
     * Every intent, including the internal ones this method sends to itself, passes through the
     * base implementation before the when below handles it.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.Init -> obtainIntent(Intent.LoadAllData(intent.email, intent.password, intent.postDeeplinkUrl))
            is Intent.LoadAllData -> {
                // The availability check and the autologin handling sit inside initialize, while
                // the list collection request below sits outside it and is sent on every
                // LoadAllData.
                initialize {
                    obtainIntent(Intent.InternalLoadBackToOldAppActionAvailability)
                    obtainIntent(Intent.InternalHandleAutologinParams(intent.email, intent.password, intent.postDeeplinkUrl))
                }
                obtainIntent(Intent.InternalCollectUserListData)
            }
            is Intent.ClickNewAccount -> clickNewAccount()
            is Intent.ClickUserItem -> clickUserItem(intent.item)
            is Intent.ClickBack -> clickBack()
            is Intent.InternalCollectUserListData -> collectUserListData()
            is Intent.ClickBackToOldApp -> clickBackToOldApp()
            is Intent.InternalLoadBackToOldAppActionAvailability -> loadBackToOldAppActionAvailability()
            is Intent.InternalHandleAutologinParams -> handleAutologinParams(intent.email, intent.password, intent.postDeeplinkUrl)
        }
    }

    /**
     * The email, password and deeplink URL may each be null. The data store decides from them
     * whether a login bundle exists, and only a success navigates to login; on failure the list
     * stays on screen.
     */
    private fun handleAutologinParams(email: String?, password: String?, postDeeplinkUrl: String?) =
        vmScope.launch {
          onboardingUserListDataStore
              .getOnboardingLoginDataBundleByAutologinParams(email, password, postDeeplinkUrl)
              .onSuccess { bundle ->
                  emitAction(Action.NavigateToOnboardingLogin(bundle))
              }
        }

    /**
     * If the lookup fails, the flag keeps the value it has in the initial State.
     */
    private fun loadBackToOldAppActionAvailability() =
        vmScope.launch {
            onboardingUserListDataStore
                .getBackToOldAppActionAvailability()
                .onSuccess { isAvailable ->
                    updateState { copy(isAvailableBackToOldAppAction = isAvailable) }
                }
        }

    /**
     * The bundle is read on the io dispatcher, and a failed read emits nothing, so the click then
     * has no visible effect.
     */
    private fun clickBackToOldApp() =
        vmScope.launch(dispatcherProvider.io) {
            onboardingUserListDataStore
                .getOldAppDataBundle()
                .onSuccess { bundle ->
                    emitAction(Action.NavigateToOldApp(bundle))
                }
        }

    private fun clickBack() {
        vmScope.launch {
            emitAction(Action.NavigateBack)
        }
    }

    /**
     * collect suspends for as long as the flow stays active, so this coroutine keeps the state in
     * step with the data store, and each InternalCollectUserListData starts one more collector.
     */
    private fun collectUserListData() {
        vmScope.launch(dispatcherProvider.io) {
            onboardingUserListDataStore
                .getOnboardingUserListFlow()
                .collect { list ->
                    updateState {
                        // Each emitted list replaces the whole userList. The first constructor
                        // parameter of State is set to false by position, so reordering State's
                        // parameters would change which field this writes.
                        copy(false, userList = list)
                    }
                }
        }
    }

    private fun clickUserItem(item: OnboardingUserModel) {
        vmScope.launch(dispatcherProvider.default) {
            when {
                // Auto-login uses the stored email and password of the item and logs in offline with
                // the cached credentials.
                item.supportsAutoLogin -> {
                    userRepository
                        .login(
                            email = item.email,
                            password = item.password,
                            postDeeplinkUrl = null,
                            offlineLogin = true
                        ).onSuccess { homeData ->
                            emitAction(Action.NavigateToHome(homeData))
                        }.onFailure { exception ->
                            if (exception is PasswordCorruptedException) {
                                // A corrupted stored password falls back to the manual login
                                // screen with only the email filled in, the same bundle the else
                                // branch builds. Any other login failure emits no action, and the
                                // user stays on the list.
                                emitAction(
                                    Action.NavigateToOnboardingLogin(
                                        OnboardingLoginDataBundle(
                                            email = item.email,
                                            password = null,
                                            postDeeplinkUrl = null
                                        )
                                    )
                                )
                            }
                        }
                }
                // Without auto-login the user enters the password on the login screen
                else -> emitAction(
                    Action.NavigateToOnboardingLogin(
                        OnboardingLoginDataBundle(
                            email = item.email,
                            password = null,
                            postDeeplinkUrl = null
                        )
                    )
                )
            }
        }
    }

    /**
     * Like clickBack, this only emits a navigation action and leaves the state untouched.
     */
    private fun clickNewAccount() {
        vmScope.launch {
            emitAction(
                Action.NavigateToOnboardingIntro(OnboardingIntroDataBundle(firstAppStarted = false))
            )
        }
    }
}
