/*
 * Loads input-control report data, which callers read from getInputControlDataFlow because
 * loadListData returns only Result<Unit>. That flow emits a bare model with no FlowDataHolder
 * wrapper. A parent-settings bundle is built without suspending from a possibly null userId.
 */
package de.obviza.shared.domain.data_store.reports

import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import kotlinx.coroutines.flow.Flow

interface ReportsInputControlDataStore {

    suspend fun loadListData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?,
        useCache: Boolean,
    ): Result<Unit>

    fun getInputControlDataFlow(): Flow<ReportsInputControlModel>

    fun getParentSettingsDataBundle(userId: String?): Result<ParentSettingsDataBundle>

}
