/*
 * Defines the state, actions and intents exchanged between a parent settings screen for one
 * child's account and its view model. State is an immutable snapshot whose defaults describe a
 * fresh screen, actions are events sent to the view, and intents are split into module-internal
 * steps and public events.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.parent_settings

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.family_settings.ParentSettingsAccountModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType

object ParentSettingsViewContract {
    /**
     * By default loading is true, the settings list is empty, the child fields are null, the
     * avatar is the empty image and the save button is inactive.
     */
    data class State(
        override val loading: Boolean = true,
        val settingsData: List<SettingsDataModel> = listOf(),
        val childAccount: ParentSettingsAccountModel? = null,
        val childId: String? = null,
        val avatar: ImageResType = ImageRes.Empty,
        val isSaveChangesButtonActive: Boolean = false,
        val unknownError: Boolean = false,
        val noConnectionError: Boolean = false,
        val blockingLoadingDialogBundle: BlockingLoadingComponentBundle? = null
    ) : BaseState

    sealed class Action : BaseAction {
        data class ShowMessage(val message: MessageInfo) : Action()
        data object NavigateBack : Action()
    }

    sealed class Intent : BaseIntent {
        /**
         * Internal intents are visible only inside this module, so outside callers cannot send
         * them.
         */
        internal data object InternalLoadSettings : Intent()
        internal data class InternalSetInputData(val childId: String) : Intent()
        internal data object InternalCollectListData : Intent()
        internal data object InternalCollectChildAccountData : Intent()

        data class LoadAllData(val childId: String) : Intent()
        data class Init(val childId: String) : Intent()
        /**
         * The star projection lets this single intent type carry an update of any value type.
         */
        data class UpdateSettingsData(val data: SettingsDataModel.Update<*>) : Intent()

        data object ClickReload : Intent()
        data object ClickBack : Intent()
        data object ClickSaveChanges : Intent()
    }
}
