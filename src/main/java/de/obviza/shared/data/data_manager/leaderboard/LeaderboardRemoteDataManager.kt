package de.obviza.shared.data.data_manager.leaderboard

import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.response.LeaderboardSchoolSearchContent
import de.obviza.shared.data.net.user.dto.response.LeaderboardSchoolsContent
import de.obviza.shared.data.net.user.dto.response.LeaderboardSetSchoolContent
import de.obviza.shared.data.net.user.dto.response.LeaderboardUsersContent
import de.obviza.shared.domain.model.enums.LeaderboardSchoolOperation
import de.obviza.shared.domain.model.enums.LeaderboardSchoolType
import de.obviza.shared.domain.model.enums.LeaderboardTimePeriod

/**
 * [LeaderboardRemoteDataManager]
 * Data manager to get leaderboard content via remote sources
 *
 * @param userApi [UserApi] The api responsible for making leaderboard related api calls
 */
class LeaderboardRemoteDataManager(private val userApi: UserApi) {

    /**
     * Requests [LeaderboardUsersContent] which contains all app users statistics
     */
    suspend fun getAllUsersStatistics(
        timePeriod: LeaderboardTimePeriod,
        position: Int,
        quantity: Int,
        userId: String
    ): LeaderboardUsersContent {
        // The time period is sent as its value. Position and quantity are passed as given, with no
        // range check in this class.
        return userApi.getLeaderboardAllUsers(
            timePeriod.value,
            position,
            quantity,
            userId
        ).content()
    }

    /**
     * Requests [LeaderboardUsersContent] which contains statistics about users that are on the same
     * school as the passed user
     */
    suspend fun getSchoolUsersStatistics(
        timePeriod: LeaderboardTimePeriod,
        position: Int,
        quantity: Int,
        schoolType: LeaderboardSchoolType,
        userId: String
    ): LeaderboardUsersContent {
        // The API takes userId before the school type value, which is the reverse of this method's
        // parameter order. Keep them matched if either signature changes.
        return userApi.getLeaderboardSchoolUsers(
            timePeriod.value,
            position,
            quantity,
            userId,
            schoolType.value
        ).content()
    }

    /**
     * Requests [LeaderboardUsersContent] which contains statistics about users that are on the same
     * family group as the passed user
     */
    suspend fun getFamilyUsersStatistics(
        timePeriod: LeaderboardTimePeriod,
        position: Int,
        quantity: Int,
        userId: String
    ): LeaderboardUsersContent {
        return userApi.getLeaderboardFamilyUsers(
            timePeriod.value,
            position,
            quantity,
            userId
        ).content()
    }

    /**
     * Requests [LeaderboardSchoolsContent] which contains statistics about schools of the given
     * school type.
     */
    suspend fun getSchoolsStatistics(
        timePeriod: LeaderboardTimePeriod,
        position: Int,
        quantity: Int,
        schoolType: LeaderboardSchoolType,
        userId: String
    ): LeaderboardSchoolsContent {
        // As in the school users call, userId comes before the school type value. The enums are
        // sent as their value, not as the enum itself.
        return userApi.getLeaderboardSchools(
            timePeriod.value,
            position,
            quantity,
            userId,
            schoolType.value
        ).content()
    }

    /**
     * Requests the [LeaderboardSchoolSearchContent]
     *
     * @param query     The search string
     * @param limit     The maximum amount of entries to return
     * @param userId    The id of the user who requests the operation
     */
    suspend fun getSchoolSearchContent(
        query: String,
        limit: Int,
        userId: String
    ): LeaderboardSchoolSearchContent {
        // The query and limit are passed through unchanged. Nothing here trims the query or checks
        // that limit is positive.
        return userApi.getSchoolSearchContent(
            query,
            limit,
            userId,
        ).content()
    }

    /**
     * Applies the given [operation] to the school of the given [schoolType] associated with the
     * user for the leaderboard and returns the resulting [LeaderboardSetSchoolContent].
     */
    suspend fun leaderboardUpdateSchool(
        schoolType: LeaderboardSchoolType,
        schoolId: Int,
        userId: String,
        operation: LeaderboardSchoolOperation
    ): LeaderboardSetSchoolContent {
        // Here the school type value comes first and the operation value last. In the listing
        // calls, the school type comes after userId, so check the order when editing.
        return userApi.getLeaderboardUpdateSchool(
            schoolType.value,
            schoolId,
            userId,
            operation.value
        ).content()
    }
}
