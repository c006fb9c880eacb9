package de.obviza.shared.domain.interactor.leaderboard.school_search

import de.obviza.shared.domain.data_store.leaderboard.LeaderboardSchoolSearchDataStore

/**
 * Interactor layer. LeaderboardSchoolSearch
 * Load schools for the search query from the data store
 *
 * @property leaderboardSchoolSearchDataStore is a parameter that,
 * using the function loadSchoolsData(...) uses [leaderboardSchoolSearchDataStore]
 **/
class LeaderboardSchoolSearchListDataLoaderInteractor(
    private val leaderboardSchoolSearchDataStore: LeaderboardSchoolSearchDataStore
) {
    /**
     * Suspends while the data store loads for the query. The Result carries only success or
     * failure, not the schools.
     */
    suspend fun exec(query: String): Result<Unit> =
        leaderboardSchoolSearchDataStore.loadSchoolsData(query = query)

}
