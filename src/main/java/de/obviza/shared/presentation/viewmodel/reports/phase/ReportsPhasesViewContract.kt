/*
 * Defines the messages for the reports phases view: intents carry user and internal requests in,
 * the single action carries navigation to system app info with its bundle, and State holds the
 * loaded phases, the selection and the flags that the view renders.
 */
package de.obviza.shared.presentation.viewmodel.reports.phase

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.reports.phases.ReportsPhaseModel
import de.obviza.shared.domain.model.reports.phases.ReportsPhasesActivePhaseInfoModel
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle

object ReportsPhasesViewContract {

    sealed class Intent : BaseIntent {

        class LoadAllData(
            val subjectId: String,
            val subjectOwnerId: String?,
            val userId: String
        ) : Intent()

        class InternalInputData(
            val subjectId: String,
            val subjectOwnerId: String?,
            val userId: String
        ) : Intent()

        data object InternalLoadChartPhases : Intent()

        data object InternalCollectChartPhases : Intent()

        data object InternalCollectActivePhaseMessage : Intent()

        data object CheckNotificationStatus : Intent()

        data object OnRemindMeClick : Intent()

        /**
         * The index is a position in phasesData, and nothing here checks its range.
         */
        data class OnSelectPhase(val index: Int) : Intent()

        data object RetryLoadChartData : Intent()
    }

    sealed class Action : BaseAction {

        class NavigateToSystemAppInfo(
            val bundle: SystemAppInfoDataBundle
        ) : Action()
    }

    /**
     * State starts with loading true and selectedPhaseIndex at -1, so until a phase is selected
     * the index points at no element of phasesData; subjectOwnerId and activePhaseInfoUi stay null
     * until they are set.
     */
    data class State(
        override val loading: Boolean = true,
        val subjectId: String = emptyString(),
        val subjectOwnerId: String? = null,
        val userId: String = emptyString(),
        val phasesData: List<ReportsPhaseModel> = emptyList(),
        val selectedPhaseIndex: Int = -1,
        val activePhaseInfoUi: ReportsPhasesActivePhaseInfoModel? = null,
        val showRemindMe: Boolean = false,
        val noConnection: Boolean = false
    ) : BaseState
}
