package de.obviza.shared.presentation.viewmodel.onboarding.intro

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.onboarding.OnboardingIntroPageInfoModel
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserRoleSelectionDataBundle

/**
 * View contract (State, Intent, Action) for OnboardingIntroView.
 * */
object OnboardingIntroViewContract {
    /**
     * UI State class for OnboardingIntroView
     *
     * @property pageInfoData List<[OnboardingIntroPageInfoModel]>
     * */
    data class State(
        override val loading: Boolean = true,
        val pageInfoData: List<OnboardingIntroPageInfoModel> = emptyList(),
    ) : BaseState

    /**
     * User Intent class for OnboardingIntroView
     * */
    sealed class Intent : BaseIntent {
        /**
         * The click intents carry no payload, so each one is a single shared data object.
         */
        data object ClickNewAccount : Intent()
        data object ClickLogin : Intent()
        data object ClickBack : Intent()

        data object LoadAllData : Intent()

        /**
         * Internal Intent to load [OnboardingIntroPageInfoModel] data
         * */
        data object InternalLoadPageInfoData : Intent()

        /**
         * Internal use Intent to check notifications are enabled or not.
         * */
        data object InternalCheckNotificationsStatus : Intent()
    }

    /**
     * ViewModel Action class for OnboardingIntroView
     * */
    sealed class Action : BaseAction {
        /**
         * A plain class, not a data class, so equality is by identity. Two actions carrying equal
         * bundles still compare unequal.
         */
        class NavigateToOnboardingSelectRole(
            val bundle: OnboardingUserRoleSelectionDataBundle
        ) : Action()

        /**
         * Also a plain class, so each instance is distinct whatever bundle it carries.
         */
        class NavigateToLogin(val bundle: OnboardingLoginDataBundle) : Action()
        data object NavigateBack : Action()
        /**
         * Carries no payload. As a data object, every emission is the same instance.
         */
        data object CheckNotificationsPermission : Action()
    }
}
