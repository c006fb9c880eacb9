/*
 * Loads per-day activity entries for a subject, its owner and a user, and updates a selected
 * index, returning the resulting Int.
 */
package de.obviza.shared.domain.data_store.reports

import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel

interface ReportsActivityDataStore {

    suspend fun loadListData(subjectId: String, subjectOwnerId: String, userId: String): Result<List<ReportsActivityDayInfoModel>>
    suspend fun updateSelectedIndex(index: Int, selectedIndex: Int): Result<Int>

}
