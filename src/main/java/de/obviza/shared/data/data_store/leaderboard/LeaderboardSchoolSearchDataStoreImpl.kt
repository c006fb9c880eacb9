/*
 * Keeps school search results in a state flow and records the user's chosen school in settings.
 * loadSchoolsData fetches up to 20 schools for a non-blank query, maps them and replaces the
 * flow's value, which getSchoolsListDataFlow exposes to observers. setUserSchool sends an add
 * request for the main school type, saves the returned name and id, and returns a success message.
 * getUserSchool reads those two settings back. The methods returning Result wrap their work in
 * runCatching, so exceptions reach callers as failed Results rather than being thrown.
 */
package de.obviza.shared.data.data_store.leaderboard

import de.obviza.shared.data.data_manager.leaderboard.LeaderboardRemoteDataManager
import de.obviza.shared.data.exception.mapper.network.SetUserSchoolExceptionMapper
import de.obviza.shared.data.mapper.leaderboard.LeaderboardSchoolSearchModelMapper
import de.obviza.shared.domain.data_store.leaderboard.LeaderboardSchoolSearchDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.enums.LeaderboardSchoolOperation
import de.obviza.shared.domain.model.enums.LeaderboardSchoolType
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolSearchModel
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Implementation of interface responsible for handling the data for school search.
 * @param leaderboardRemoteDataManager responsible for handling the remote data.
 * @param appSettingsManager responsible for handling the local settings.
 * @param userSettingsManager responsible for handling the user settings.
 * @param leaderboardSchoolSearchModelMapper reponsible for mapping school search data.
 * @param setUserSchoolExceptionMapper responsible for mapping user school set exceptions.
 */
class LeaderboardSchoolSearchDataStoreImpl(
    private val leaderboardRemoteDataManager: LeaderboardRemoteDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val userSettingsManager: UserSettingsManager,
    private val leaderboardSchoolSearchModelMapper: LeaderboardSchoolSearchModelMapper,
    private val setUserSchoolExceptionMapper: SetUserSchoolExceptionMapper,
) : LeaderboardSchoolSearchDataStore {

    /**
     * Starts with an empty list, so collectors get a value before any search has run, and each
     * emit replaces the whole list rather than appending to it.
     */
    private val dataFlow: MutableStateFlow<FlowDataHolder<List<LeaderboardSchoolSearchModel>>> =
        MutableStateFlow(FlowDataHolder(emptyList()))

    override suspend fun loadSchoolsData(query: String): Result<Unit> = runCatching {
        // A blank query such as "  " skips the network call and clears any earlier results.
        if (query.isBlank()) {
            emitData(emptyList())
            return@runCatching
        }
        val currentUserId = appSettingsManager.requireCurrentUserId()
        val content =
            leaderboardRemoteDataManager.getSchoolSearchContent(query, SCHOOLS_RESULT_LIMIT, currentUserId)

        // Schools the mapper turns into null are dropped, so fewer than SCHOOLS_RESULT_LIMIT
        // entries may be emitted.
        val models = content.schools.mapNotNull {
            leaderboardSchoolSearchModelMapper.toModel(it)
        }
        emitData(models)
    }

    override fun getSchoolsListDataFlow(): Flow<FlowDataHolder<List<LeaderboardSchoolSearchModel>>> =
        dataFlow

    override suspend fun setUserSchool(schoolId: Int, schoolName: String): Result<MessageInfo> =
        runCatching {
            val currentUserId = appSettingsManager.requireCurrentUserId()
            val content = leaderboardRemoteDataManager.leaderboardUpdateSchool(
                schoolType = LeaderboardSchoolType.SCHOOL_TYPE_MAIN,
                schoolId = schoolId,
                userId = currentUserId,
                operation = LeaderboardSchoolOperation.OPERATION_ADD
            )
            // Saves the name and id from the server response, and these are the values
            // getUserSchool later reads back.
            userSettingsManager.setUserSchoolName(content.name)
            userSettingsManager.setUserSchoolId(content.id)

            MessageInfo(
                null,
                subtitle = TextRes.LeaderboardSchoolSearchMsgSchoolSelectedAsMine,
                ico = ImageRes.IcoInfo,
                type = MessageInfo.Type.SUCCESS
            )
        }.let { result ->
            // Failures are handed to the mapper, whose result replaces the original one
            if (result.isSuccess) {
                result
            } else {
                // A failed Result always carries an exception, so requireNotNull holds here; if
                // the mapper itself throws, that exception becomes the returned failure instead.
                try {
                    val throwable = requireNotNull(result.exceptionOrNull())
                    setUserSchoolExceptionMapper.mapError(throwable)
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        }

    override fun getUserSchool(): Result<Pair<Int, String>> {
        return runCatching {
            val schoolName = userSettingsManager.getUserSchoolName()
            val schoolId = userSettingsManager.getUserSchoolId()
            // Both values must be valid: for example, an id of 0 or a null name turns the Result
            // into a failure with IllegalStateException, even if the other value is set.
            if (schoolName.isNullOrBlank() || (schoolId == null || schoolId <= 0)) {
                throw IllegalStateException("User does not have a school")
            }
            schoolId to schoolName
        }
    }

    private fun emitData(data: List<LeaderboardSchoolSearchModel>) {
        // Wraps the list in a new FlowDataHolder, replacing the previous value instead of changing
        // it.
        dataFlow.update {
            FlowDataHolder(data)
        }
    }

    companion object {
        /**
         * The maximum number of schools requested per search, passed to getSchoolSearchContent.
         */
        const val SCHOOLS_RESULT_LIMIT = 20
    }
}
