/*
 * Drives the server developer settings screen by turning intents into coroutines on the view model
 * scope. LoadAllData starts two long-running collectors: one copies each emitted settings holder
 * into State, and the other maps item actions on server settings to a navigation action. Setting
 * updates go to the update interactor, and back clicks emit NavigateBack. Nothing loads until
 * LoadAllData is dispatched.
 */
package de.obviza.shared.presentation.viewmodel.settings.dev_menu.server

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.dev_server.ServerDevSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.dev_server.ServerDevSettingsFlowInteractor
import de.obviza.shared.domain.interactor.settings.dev_server.ServerDevSettingsItemActionFlowInteractor
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.ServerDevSettingType
import de.obviza.shared.presentation.util.fatalError
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.server.ServerDevSettingsViewContract.Action
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.server.ServerDevSettingsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.server.ServerDevSettingsViewContract.State

import kotlinx.coroutines.launch

class ServerDevSettingsViewModel(
    private val serverDevSettingsFlowInteractor: ServerDevSettingsFlowInteractor,
    private val serverDevSettingsDataUpdateSetInteractor: ServerDevSettingsDataUpdateSetInteractor,
    private val serverDevSettingsItemActionFlowInteractor: ServerDevSettingsItemActionFlowInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<State, Intent, Action>(
    dispatcherProvider = dispatcherProvider,
    state = State()
) {

    /**
     * The base implementation runs first for every intent, then the intent is routed here;
     * internal intents re-enter this same method.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)

        when (intent) {
            is Intent.ClickBack -> clickBack()
            is Intent.UpdateSettingsData -> updateSettingData(intent.data)

            // Each dispatch launches both collectors anew; the list collector is launched first,
            // but both then run concurrently on the IO dispatcher.
            Intent.LoadAllData -> {
                obtainIntent(Intent.InternalCollectListData)
                obtainIntent(Intent.InternalCollectActions)
            }

            is Intent.InternalCollectActions -> collectActions()
            is Intent.InternalCollectListData -> collectListData()
        }
    }

    /**
     * Handles setting item actions that lead to navigation.
     */
    private fun collectActions() = vmScope.launch(dispatcherProvider.io) {
        // Keeps collecting on the IO dispatcher while the scope lives; the four server types all
        // open the onboarding user list with an all-null bundle, and any other type reaches
        // fatalError.
        serverDevSettingsItemActionFlowInteractor.exec().collect { settingType ->
            when (settingType) {
                ServerDevSettingType.MAIN_SERVER,
                ServerDevSettingType.DEEPLINK_SERVER,
                ServerDevSettingType.SHOP_SERVER,
                ServerDevSettingType.GRAMMAR_TUTOR_SERVER -> {
                    emitAction(Action.NavigateToOnboardingUserList(OnboardingUserListDataBundle(null, null, null)))
                }

                else -> {
                    fatalError("Action $settingType is not registered to handle!")
                }
            }
        }
    }

    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        // Each emission replaces the whole list and clears loading, so the first emission ends the
        // loading state and later ones refresh the data.
        serverDevSettingsFlowInteractor.exec().collect { holder ->
            updateState {
                copy(
                    loading = false,
                    data = holder.getData()
                )
            }
        }
    }

    /**
     * Launched on the scope's default dispatcher, unlike the other work here, which runs on IO.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }

    /**
     * The result is not read here; State changes only when the list flow emits.
     */
    private fun updateSettingData(data: SettingsDataModel.Update<*>) = vmScope.launch(dispatcherProvider.io) {
        serverDevSettingsDataUpdateSetInteractor.exec(data)
    }

}
