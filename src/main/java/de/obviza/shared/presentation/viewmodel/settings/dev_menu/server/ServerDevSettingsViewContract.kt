/*
 * Declares the messages of the server developer settings screen: intents go into the view model,
 * actions come back as navigation events, and State holds the settings list to render.
 */
package de.obviza.shared.presentation.viewmodel.settings.dev_menu.server

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.model.settings.SettingsDataModel

object ServerDevSettingsViewContract {

    sealed class Action : BaseAction {
        data object NavigateBack : Action()

        data class NavigateToOnboardingUserList(
            val bundle: OnboardingUserListDataBundle
        ) : Action()
    }

    sealed class Intent : BaseIntent {
        data object ClickBack : Intent()
        class UpdateSettingsData(
            val data: SettingsDataModel.Update<*>
        ) : Intent()

        /**
         * Module-internal intents that the view model sends to itself to start loading and its two
         * collectors.
         */
        internal data object LoadAllData : Intent()
        internal data object InternalCollectListData : Intent()
        internal data object InternalCollectActions : Intent()
    }

    /**
     * Starts as loading with an empty list until the view model receives the first list.
     */
    data class State(
        override val loading: Boolean = true,
        val data: List<SettingsDataModel> = emptyList()
    ) : BaseState
}
