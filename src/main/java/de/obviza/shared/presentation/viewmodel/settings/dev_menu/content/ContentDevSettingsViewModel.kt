/*
 * Drives the content dev settings screen by turning intents into coroutines on vmScope.
 * LoadAllData starts a long-running collection of the settings flow, and each emission replaces
 * the list in state. Setting updates and subject creation run their interactors on the io
 * dispatcher. Results reach the screen through updateState and emitAction.
 */
package de.obviza.shared.presentation.viewmodel.settings.dev_menu.content

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.dev_content.ContentDevSettingsCreateSubjectSetInteractor
import de.obviza.shared.domain.interactor.settings.dev_content.ContentDevSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.dev_content.ContentDevSettingsFlowInteractor
import de.obviza.shared.domain.model.settings.SettingsDataModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ContentDevSettingsViewModel(
    private val contentDevSettingsFlowInteractor: ContentDevSettingsFlowInteractor,
    private val contentDevSettingsDataUpdateSetInteractor: ContentDevSettingsDataUpdateSetInteractor,
    private val contentCreateSubjectSetInteractor: ContentDevSettingsCreateSubjectSetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<
        ContentDevSettingsViewContract.State,
        ContentDevSettingsViewContract.Intent,
        ContentDevSettingsViewContract.Action
>(
    state = ContentDevSettingsViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    // The base handling runs before dispatch. Each branch returns at once because its work is
    // launched as a coroutine.
    override fun obtainIntent(intent: ContentDevSettingsViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            ContentDevSettingsViewContract.Intent.LoadAllData -> {
                // Re-enters obtainIntent, so the base handling also sees the internal intent.
                obtainIntent(ContentDevSettingsViewContract.Intent.InternalCollectListData)
            }
            is ContentDevSettingsViewContract.Intent.ClickBack -> clickBack()
            is ContentDevSettingsViewContract.Intent.UpdateSettingsData -> updateSettingData(intent.data)
            is ContentDevSettingsViewContract.Intent.InternalCollectListData -> collectListData()
            is ContentDevSettingsViewContract.Intent.ClickCreateSubject -> clickCreateSubject()
        }
    }

    private fun clickCreateSubject(): Job = vmScope.launch(dispatcherProvider.io) {
        val request = contentCreateSubjectSetInteractor.exec()

        // A failed result emits nothing. On success, the message action is emitted before
        // navigating back.
        request.onSuccess {
            emitAction(ContentDevSettingsViewContract.Action.ShowMessage(it))
            emitAction(ContentDevSettingsViewContract.Action.NavigateBack)
        }
    }

    // The collection stays active as long as vmScope does. Each emission sets loading to false and
    // swaps in the new list.
    private fun collectListData(): Job = vmScope.launch(dispatcherProvider.io) {
        contentDevSettingsFlowInteractor.exec()
            .collect { updateState { copy(loading = false, data = it.getData()) } }
    }

    // Launched without a dispatcher, so it runs in vmScope's default context.
    private fun clickBack(): Job = vmScope.launch {
        emitAction(ContentDevSettingsViewContract.Action.NavigateBack)
    }

    private fun updateSettingData(data: SettingsDataModel.Update<*>): Job = vmScope.launch(dispatcherProvider.io) {
        contentDevSettingsDataUpdateSetInteractor.exec(data)
    }
}
