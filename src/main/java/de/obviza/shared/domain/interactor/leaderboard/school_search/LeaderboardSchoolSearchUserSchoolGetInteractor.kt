package de.obviza.shared.domain.interactor.leaderboard.school_search

import de.obviza.shared.domain.data_store.leaderboard.LeaderboardSchoolSearchDataStore

/**
 * Interactor layer. LeaderboardSchoolSearch
 * Get user school from the data store
 **/
class LeaderboardSchoolSearchUserSchoolGetInteractor(
    private val leaderboardSchoolSearchDataStore: LeaderboardSchoolSearchDataStore
) {
    /**
     * Not suspending. A successful Result holds the user's school id and name.
     */
    fun exec(): Result<Pair<Int, String>> =
        leaderboardSchoolSearchDataStore.getUserSchool()

}
