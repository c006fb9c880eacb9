package de.obviza.shared.domain.interactor.leaderboard.school_search

import de.obviza.shared.domain.data_store.leaderboard.LeaderboardSchoolSearchDataStore
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolSearchModel
import kotlinx.coroutines.flow.Flow

/**
 * Interactor layer. LeaderboardSchoolSearch
 * Schools list data as a flow provided by the data store
 **/
class LeaderboardSchoolSearchListDataFlowInteractor(
    private val leaderboardSchoolSearchDataStore: LeaderboardSchoolSearchDataStore
) {
    /**
     * Nothing is loaded here. The flow only reflects what the data store holds, and loading is a
     * separate call.
     */
    fun exec(): Flow<FlowDataHolder<List<LeaderboardSchoolSearchModel>>> =
        leaderboardSchoolSearchDataStore.getSchoolsListDataFlow()

}
