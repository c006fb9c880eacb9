package de.obviza.shared.domain.interactor.leaderboard.school_search

import de.obviza.shared.domain.data_store.leaderboard.LeaderboardSchoolSearchDataStore
import de.obviza.shared.domain.model.message.MessageInfo

/**
 * Interactor layer. LeaderboardSchoolSearch
 * Sets user school
 *
 * @property leaderboardSchoolSearchDataStore is a parameter that,
 * using the function setUserSchool(...) uses [leaderboardSchoolSearchDataStore]
 **/
class LeaderboardSchoolSearchUserSchoolSetInteractor(
    private val leaderboardSchoolSearchDataStore: LeaderboardSchoolSearchDataStore
) {
    /**
     * The id and name are passed on together, so callers must keep them matching. The data store's
     * MessageInfo result is returned unchanged.
     */
    suspend fun exec(
        schoolId: Int,
        schoolName: String
    ): Result<MessageInfo> = leaderboardSchoolSearchDataStore.setUserSchool(
        schoolId = schoolId,
        schoolName = schoolName
    )

}
