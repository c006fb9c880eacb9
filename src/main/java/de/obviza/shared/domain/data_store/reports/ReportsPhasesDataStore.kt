/*
 * Loads learning-phase report data for possibly null ids. getPhaseDataFlow emits an Int paired
 * with the phase list, and getActivePhaseInfoFlow emits active-phase details or null.
 */
package de.obviza.shared.domain.data_store.reports

import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.reports.phases.ReportsPhaseModel
import de.obviza.shared.domain.model.reports.phases.ReportsPhasesActivePhaseInfoModel
import kotlinx.coroutines.flow.Flow

interface ReportsPhasesDataStore {

    suspend fun loadPhaseData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?,
    ): Result<Unit>

    /**
     * Non-suspending and returns only Result<Unit>, so any effect of the new index is seen only
     * through the two flows.
     */
    fun handlePhaseSelectChange(index: Int): Result<Unit>

    fun getPhaseDataFlow(): Flow<Pair<Int, List<ReportsPhaseModel>>>

    fun getActivePhaseInfoFlow(): Flow<ReportsPhasesActivePhaseInfoModel?>

    /**
     * Builds the system app info bundle synchronously.
     */
    fun getSystemNotificationDataBundle(): Result<SystemAppInfoDataBundle>

}
