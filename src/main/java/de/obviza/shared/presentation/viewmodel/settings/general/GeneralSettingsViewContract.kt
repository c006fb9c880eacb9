/*
 * Declares the general settings screen's contract: one immutable State snapshot, the sealed set of
 * Intents the screen accepts, and the sealed set of Actions it emits, built on the shared
 * BaseState, BaseIntent and BaseAction types.
 */
package de.obviza.shared.presentation.viewmodel.settings.general

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.settings.general.bundle.GeneralSettingsRedownloadPurchasesComponentDataBundle

object GeneralSettingsViewContract {
    /**
     * A fresh State starts with loading true, an empty settings list and both dialog bundles null.
     */
    data class State(
        override val loading: Boolean = true,
        val settingsData: List<SettingsDataModel> = listOf(),
        val redownloadPurchasesDialogDataBundle: GeneralSettingsRedownloadPurchasesComponentDataBundle? = null,
        val blockingDialogBundle: BlockingLoadingComponentBundle? = null
    ) : BaseState

    /**
     * Being sealed, every Intent subtype is listed here, so a when over Intent can be exhaustive
     * without an else branch.
     */
    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()
        data object InternalCollectListData : Intent()
        data object InternalCollectActions : Intent()

        /**
         * The star projection lets this one intent carry an update of any value type.
         */
        data class OnSettingsDataChanged(val data: SettingsDataModel.Update<*>) : Intent()
        data object ClickBack : Intent()
        data object ClickSuccessRedownloadPurchasesDialog : Intent()
        data object ClickCancelRedownloadPurchasesDialog : Intent()
        data object ClickDismissRedownloadPurchasesDialog : Intent()
        data object CheckNotificationStatus : Intent()
    }

    /**
     * Sealed like Intent, so Action handling can also be exhaustive.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data class NavigateToSystemAppInfo(val bundle: SystemAppInfoDataBundle) : Action()
        data class ShowMessage(val message: MessageInfo) : Action()
    }
}
