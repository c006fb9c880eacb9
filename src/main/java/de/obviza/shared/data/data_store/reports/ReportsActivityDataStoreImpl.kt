/*
 * Loads a user's activity days for a subject from the remote reports manager and maps them to
 * display models, newest date first. It also works out the new selected row index when a row is
 * tapped. Both operations return a Result, with exceptions caught by runCatching.
 */
package de.obviza.shared.data.data_store.reports

import de.obviza.shared.data.data_manager.reports.ReportsRemoteDataManager
import de.obviza.shared.data.mapper.reports.ReportsActivityDayInfoModelMapper
import de.obviza.shared.data.net.user.dto.response.ReportsActivityContent
import de.obviza.shared.domain.data_store.reports.ReportsActivityDataStore
import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel

class ReportsActivityDataStoreImpl(
    private val reportsRemoteDataManager: ReportsRemoteDataManager,
    private val reportsActivityDayInfoModelMapper: ReportsActivityDayInfoModelMapper,
) : ReportsActivityDataStore {

    override suspend fun loadListData(
        subjectId: String,
        subjectOwnerId: String,
        userId: String,
    ): Result<List<ReportsActivityDayInfoModel>> = runCatching {
        // Sorting happens before mapping, so the index the mapper receives with each day is its
        // position after sorting. Index 0 is the latest date.
        reportsRemoteDataManager.getReportsActivityData(
            userId = userId,
            subjectId = subjectId,
            ownerId = subjectOwnerId
        ).dayActivityList
            .asSequence()
            .sortedByDescending(ReportsActivityContent.ReportsActivityDay::date)
            .mapIndexed(reportsActivityDayInfoModelMapper::toModel)
            .toList()
    }

    /**
     * -1 means no selection. For example, index 2 with selectedIndex 2 gives -1, while index 3
     * with selectedIndex 2 gives 3.
     */
    override suspend fun updateSelectedIndex(
        index: Int,
        selectedIndex: Int,
    ): Result<Int> = runCatching {
        if (selectedIndex == index) {
            // Selecting the already selected index clears the selection
            -1
        } else {
            index
        }
    }
}
