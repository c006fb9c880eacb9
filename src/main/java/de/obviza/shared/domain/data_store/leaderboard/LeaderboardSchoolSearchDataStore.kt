/*
 * Backs a school search: loadSchoolsData runs a query and returns only Result<Unit>, while the
 * list is exposed separately as a flow of FlowDataHolder values.
 */
package de.obviza.shared.domain.data_store.leaderboard

import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolSearchModel
import de.obviza.shared.domain.model.message.MessageInfo
import kotlinx.coroutines.flow.Flow

interface LeaderboardSchoolSearchDataStore {

    /**
     * The Pair's Int and String match the id and name that setUserSchool accepts.
     */
    fun getUserSchool(): Result<Pair<Int, String>>
    fun getSchoolsListDataFlow(): Flow<FlowDataHolder<List<LeaderboardSchoolSearchModel>>>

    suspend fun loadSchoolsData(query: String): Result<Unit>

    suspend fun setUserSchool(schoolId: Int, schoolName: String): Result<MessageInfo>

}
