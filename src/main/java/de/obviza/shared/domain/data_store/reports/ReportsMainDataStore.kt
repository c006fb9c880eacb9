/*
 * Supplies the reports screen's tab list as a flow and builds bundles for sharing, packages and
 * prices, plus-feature promotion and report info.
 */
package de.obviza.shared.domain.data_store.reports

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.reports.ReportsTabModel
import de.obviza.shared.domain.model.reports.bundle.ReportsPlusFeatureCompontentDataBundle
import kotlinx.coroutines.flow.Flow

interface ReportsMainDataStore {

    fun getReportsTabsFlow(): Flow<List<ReportsTabModel>>

    /**
     * A success may still hold null, so callers must treat a missing share bundle apart from a
     * failure.
     */
    suspend fun getDataBundleForShare(): Result<DeeplinkShareShortLinkDataBundle?>

    suspend fun getDataBundleForPackagesAndPrices(): Result<DataBundle>

    /**
     * This and getReportsInfoDataBundle both take currentOrder and may succeed with null; the info
     * bundle is built without suspending.
     */
    suspend fun getPlusFeatureDataBundle(
        currentOrder: Int,
    ): Result<ReportsPlusFeatureCompontentDataBundle?>

    fun getReportsInfoDataBundle(currentOrder: Int): Result<DataBundle?>
}
