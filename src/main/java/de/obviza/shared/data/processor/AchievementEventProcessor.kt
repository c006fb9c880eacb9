/*
 * Pushes locally stored achievement events to the server in one bulk request and reports which
 * sync jobs failed. The clean, get and delete paths only hand back their input list as the failed
 * jobs. The put path looks up local events by the jobs' content ids, then builds and sends the
 * request. It then gives the response to the base class's put-job removal before working out the
 * failed jobs from the response and the jobs that had no local event.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.data.data_manager.achievement.AchievementEventDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementEventRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.mapper.content.AchievementEventDtoMapper
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType

class AchievementEventProcessor(
    private val achievementEventDataManager: AchievementEventDataManager,
    private val achievementEventRemoteDataManager: AchievementEventRemoteDataManager,
    private val achievementEventDtoMapper: AchievementEventDtoMapper,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {
    /**
     * Wraps the given list unchanged in a success, so every clean job is returned as failed.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            jobsForClean
        }

    /**
     * Returns every requested job as failed, the same as the clean path.
     */
    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            contentToGet
        }

    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            // The second value holds jobs whose content id matched no local event; they never
            // reach the request.
            val (bulkPutRequest, notValidJobs) = bulkPutRequestWithNotValidJobs(contentToPut)
            val bulkPutResponse = achievementEventRemoteDataManager.putObjectToServer(bulkPutRequest)

            removePutJob(bulkPutResponse, ContentType.ACHIEVEMENT_EVENT, ContentOperationType.CREATE_UPDATE)
            // Receives the not-valid jobs so they can count among the failures alongside the
            // errors in the server's response.
            filterErrorsForBulkResponse(contentToPut, bulkPutResponse, notValidJobs)
        }.let { result ->
            // On failure, all jobs that were meant to be put are reported as failed
            if (result.isSuccess) {
                result
            } else {
                // A failed Result always carries an exception, so this path turns the failure into
                // a success listing every job.
                try {
                    requireNotNull(result.exceptionOrNull())
                    Result.success(contentToPut)
                } catch (e: Exception) {
                    Result.failure(e)
                }
            }
        }

    /**
     * Each job's content id is matched against an event id; jobs a, b and c with local events for
     * a and c only give two request entries and [b] as not valid.
     */
    private fun bulkPutRequestWithNotValidJobs(contentToPut: List<SyncJobData>): Pair<BulkPutRequest, List<SyncJobData>> {
        val contentIds = contentToPut.map { it.contentId }
        val fetchedAchievementEvents = achievementEventDataManager.achievementEventsByJobSyncJobId(contentIds)
        val fetchedAchievementEventIds = fetchedAchievementEvents.map { it.id }.toSet()

        return BulkPutRequest(
            data = fetchedAchievementEvents.map {
                BulkPutData(
                    objectId = IdToOwner(
                        id = it.id,
                        ownerId = it.ownerId
                    ),
                    data = achievementEventDtoMapper.toDto(it)
                )
            }
        ) to contentToPut.filter { it.contentId !in fetchedAchievementEventIds }
    }

    /**
     * Deletes are not sent; every job comes back as failed.
     */
    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> =
        runCatching {
            contentToDelete
        }
}
