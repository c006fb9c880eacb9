/*
 * Drives the purchases dev settings screen by routing each intent from obtainIntent to a coroutine
 * launched on vmScope. Loading subscribes to the settings flow and copies every emitted list into
 * State. Updates go to a separate interactor, and updateSettingData never touches State itself, so
 * the screen shows a change only if the flow emits again.
 */
package de.obviza.shared.presentation.viewmodel.settings.dev_menu.purchases

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.dev_purchases.PurchasesDevSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.dev_purchases.PurchasesDevSettingsFlowInteractor
import de.obviza.shared.domain.model.settings.SettingsDataModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PurchasesDevSettingsViewModel(
    private val purchasesDevSettingsFlowInteractor: PurchasesDevSettingsFlowInteractor,
    private val purchasesDevSettingsDataUpdateSetInteractor: PurchasesDevSettingsDataUpdateSetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<
    PurchasesDevSettingsViewContract.State,
    PurchasesDevSettingsViewContract.Intent,
    PurchasesDevSettingsViewContract.Action,
    >(
    PurchasesDevSettingsViewContract.State(),
    dispatcherProvider,
) {
    override fun obtainIntent(intent: PurchasesDevSettingsViewContract.Intent) {
        // The base handling runs before dispatch for every intent, including the internal one sent
        // below.
        super.obtainIntent(intent)
        when (intent) {
            is PurchasesDevSettingsViewContract.Intent.LoadAllData -> {
                // This re-enters obtainIntent, so the base handling also runs for
                // InternalCollectListData before collection starts.
                obtainIntent(PurchasesDevSettingsViewContract.Intent.InternalCollectListData)
            }
            is PurchasesDevSettingsViewContract.Intent.ClickBack -> {
                clickBack()
            }
            is PurchasesDevSettingsViewContract.Intent.InternalCollectListData -> {
                collectListData()
            }
            is PurchasesDevSettingsViewContract.Intent.UpdateSettingsData -> {
                updateSettingData(intent.data)
            }
        }
    }

    /**
     * Back navigation goes out only as an Action and leaves State unchanged.
     */
    private fun clickBack(): Job = vmScope.launch {
        emitAction(PurchasesDevSettingsViewContract.Action.NavigateBack)
    }

    /**
     * Collects on the io dispatcher. Each emission replaces the whole list and clears loading, and
     * collection lasts until the flow completes or vmScope is cancelled.
     */
    private fun collectListData(): Job = vmScope.launch(dispatcherProvider.io) {
        purchasesDevSettingsFlowInteractor.exec().collect { holder ->
            updateState {
                copy(
                    loading = false,
                    data = holder.getData(),
                )
            }
        }
    }

    private fun updateSettingData(
        data: SettingsDataModel.Update<*>,
    ): Job = vmScope.launch(dispatcherProvider.default) {
        // Runs on the default dispatcher; the returned Job is not awaited by obtainIntent.
        purchasesDevSettingsDataUpdateSetInteractor.exec(data)
    }
}
