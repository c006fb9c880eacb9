/*
 * Drives the onboarding intro screen by turning view intents into state updates or one-off
 * actions. Loading fetches the page info list into state and asks for a notification permission
 * check. Login and new-account clicks first fetch a bundle from their interactor and send it with
 * the navigation action. Each private handler launches on vmScope, so obtainIntent returns without
 * waiting for it.
 */
package de.obviza.shared.presentation.viewmodel.onboarding.intro

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.onboarding.OnboardingIntroLoginGetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingIntroNewAccountGetInteractor
import de.obviza.shared.domain.interactor.onboarding.OnboardingIntroPageInfoListGetInteractor
import kotlinx.coroutines.launch

class OnboardingIntroViewModel(
    private val onboardingIntroPageInfoListGetInteractor: OnboardingIntroPageInfoListGetInteractor,
    private val onboardingIntroLoginGetInteractor: OnboardingIntroLoginGetInteractor,
    private val onboardingIntroNewAccountGetInteractor: OnboardingIntroNewAccountGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<OnboardingIntroViewContract.State, OnboardingIntroViewContract.Intent, OnboardingIntroViewContract.Action>(
    OnboardingIntroViewContract.State(),
    dispatcherProvider
) {

    /**
     * Routes view intents and the two internal intents this class sends to itself;
     * super.obtainIntent runs first for each one.
     */
    override fun obtainIntent(intent: OnboardingIntroViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is OnboardingIntroViewContract.Intent.LoadAllData -> {
                // The block passed to initialize calls obtainIntent again with two internal
                // intents, so page loading and the permission check go through the same routing as
                // view intents.
                initialize(state.loading) {
                    obtainIntent(OnboardingIntroViewContract.Intent.InternalLoadPageInfoData)
                    obtainIntent(OnboardingIntroViewContract.Intent.InternalCheckNotificationsStatus)
                }
            }
            is OnboardingIntroViewContract.Intent.ClickLogin -> {
                onLoginClick()
            }
            is OnboardingIntroViewContract.Intent.ClickNewAccount -> {
                onNewAccountClick()
            }
            is OnboardingIntroViewContract.Intent.ClickBack -> {
                clickBack()
            }
            is OnboardingIntroViewContract.Intent.InternalLoadPageInfoData -> {
                loadPageInfoData()
            }
            is OnboardingIntroViewContract.Intent.InternalCheckNotificationsStatus -> {
                checkNotificationsStatus()
            }
        }
    }

    /**
     * No permission is read here; only the CheckNotificationsPermission action is emitted, for
     * whatever collects actions.
     */
    private fun checkNotificationsStatus() = vmScope.launch {
        emitAction(OnboardingIntroViewContract.Action.CheckNotificationsPermission)
    }

    /**
     * Runs on the default dispatcher. If exec does not succeed, no navigation action is emitted.
     */
    private fun onLoginClick() = vmScope.launch(dispatcherProvider.default) {
        onboardingIntroLoginGetInteractor.exec().onSuccess { onboardingIntroLoginBundle ->
            emitAction(OnboardingIntroViewContract.Action.NavigateToLogin(onboardingIntroLoginBundle))
        }
    }

    /**
     * Same as login: the bundle travels inside the select-role navigation action, and a failed
     * fetch emits nothing.
     */
    private fun onNewAccountClick() = vmScope.launch(dispatcherProvider.default) {
        onboardingIntroNewAccountGetInteractor.exec().onSuccess { onboardingIntroNewAccountBundle ->
            emitAction(OnboardingIntroViewContract.Action.NavigateToOnboardingSelectRole(onboardingIntroNewAccountBundle))
        }
    }

    private fun clickBack() {
        vmScope.launch {
            emitAction(OnboardingIntroViewContract.Action.NavigateBack)
        }
    }

    private fun loadPageInfoData() {
        vmScope.launch {
            // loading becomes false only on success, so a failed fetch leaves loading and
            // pageInfoData unchanged.
            onboardingIntroPageInfoListGetInteractor.exec().onSuccess { onboardingIntroPageInfoList ->
                updateState {
                    copy(
                        loading = false,
                        pageInfoData = onboardingIntroPageInfoList
                    )
                }
            }
        }
    }

}
