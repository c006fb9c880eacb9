package de.obviza.shared.domain.interactor.leaderboard.school_search

import de.obviza.shared.domain.data_store.leaderboard.LeaderboardSchoolSearchDataStore
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolSearchModel

/**
 * Interactor layer. LeaderboardSchoolSearch
 * Get user school from the data store
 **/
class LeaderboardSchoolSearchUserSchoolGetInteractor(
    private val leaderboardSchoolSearchDataStore: LeaderboardSchoolSearchDataStore
) {
    /**
     * Not suspending. A successful Result may still hold null, so callers must handle having no
     * school.
     */
    fun exec(): Result<LeaderboardSchoolSearchModel?> =
        leaderboardSchoolSearchDataStore.getUserSchool()

}
