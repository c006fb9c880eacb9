/*
 * Groups three nested type families: Intent values that request work or report clicks, one
 * immutable State snapshot to render, and Action values that each request navigation. Some intents
 * carry a bundle that an Action can also carry.
 */
package de.obviza.shared.presentation.viewmodel.settings.teltetec

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.TeltetecRetrainHandModelComponentDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle

object TeltetecSettingsViewContract {
    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()
        /**
         * A plain class with a star-projected Update, so any update type fits, and two intents
         * with equal items are still unequal because equality is by identity.
         */
        class UpdateSettingsData(val item: SettingsDataModel.Update<*>) : Intent()
        data object HandleTeltetecPenTrainingResult : Intent()
        data class ClickYesRetrainDialog(val bundle: TeltetecPenConnectionDataBundle) : Intent()
        data object ClickCancelRetrainDialog : Intent()
        data object ClickDismissRetrainDialog : Intent()
        data object ClickWriteToSupport : Intent()
        data object ClickBack : Intent()
        data object InternalLoadSettingsListData : Intent()
        data object InternalCollectSettingsListData : Intent()
    }

    data class State(
        override val loading: Boolean = true,
        val data: List<SettingsDataModel> = emptyList(),
        val teltetecRetrainHandModelDialogDataBundleUi: TeltetecRetrainHandModelComponentDataBundle? = null,
    ) : BaseState

    sealed class Action : BaseAction {
        class NavigateToTeltetecPenConnection(val bundle: TeltetecPenConnectionDataBundle) : Action()
        class NavigateToWebContent(val bundle: WebContentDataBundle) : Action()
        data object NavigateBack : Action()
    }
}
