/*
 * Defines the messages for the onboarding user-list screen. Intents come in from the view or from
 * the screen's own loading steps, a single immutable State holds what is shown, and Actions name
 * one-off navigation targets with the data they pass on. The Internal intents split loading into
 * autologin handling, old-app availability and user-list collection.
 */
package de.obviza.shared.presentation.viewmodel.onboarding.user_list

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.onboarding.OnboardingUserModel
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle

/**
 * Nesting Intent, State and Action in one object lets callers write
 * OnboardingUserListViewContract.State, so these short names don't clash with other screens'
 * contracts.
 */
object OnboardingUserListViewContract {

    sealed class Intent : BaseIntent {
        /**
         * Core function.
         *
         * Load data for entire screen.
         */
        data class LoadAllData(
            val email: String?,
            val password: String?,
            val postDeeplinkUrl: String?,
        ) : Intent()
        /**
         * Holds the same three nullable fields as LoadAllData and InternalHandleAutologinParams,
         * and any of them may be null.
         */
        data class Init(val email: String?, val password: String?, val postDeeplinkUrl: String?) : Intent()

        /**
         * Auxiliary function.
         *
         * Handle autologin parameters.
         */
        data class InternalHandleAutologinParams(
            val email: String?,
            val password: String?,
            val postDeeplinkUrl: String?,
        ) : Intent()

        /**
         * Auxiliary function.
         *
         * Load whether back to old app action should be available.
         */
        data object InternalLoadBackToOldAppActionAvailability : Intent()

        /**
         * Auxiliary function.
         *
         * Collect user list.
         */
        data object InternalCollectUserListData : Intent()

        data object ClickBack : Intent()

        /**
         * Holds the tapped model itself rather than a position, so the intent does not depend on
         * the order of userList.
         */
        data class ClickUserItem(
            val item: OnboardingUserModel,
        ) : Intent()

        data object ClickBackToOldApp : Intent()

        data object ClickNewAccount : Intent()
    }

    /**
     * A new State reports loading with an empty user list and the old-app action turned off until
     * a copy sets it to true.
     */
    data class State(
        override val loading: Boolean = true,
        val isAvailableBackToOldAppAction: Boolean = false,
        val userList: List<OnboardingUserModel> = listOf(),
    ) : BaseState

    /**
     * Of the five actions, only NavigateBack carries no bundle; each of the others hands its
     * destination a bundle.
     */
    sealed class Action : BaseAction {
        data class NavigateToOldApp(
            val bundle: OldAppDataBundle,
        ) : Action()

        data object NavigateBack : Action()

        data class NavigateToOnboardingIntro(
            val bundle: OnboardingIntroDataBundle,
        ) : Action()

        data class NavigateToOnboardingLogin(
            val bundle: OnboardingLoginDataBundle,
        ) : Action()

        data class NavigateToHome(
            val bundle: HomeDataBundle,
        ) : Action()
    }
}
