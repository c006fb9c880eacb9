/*
 * Synchronizes card learning progress between the local store and the server by implementing the
 * four sync phases of BaseSyncProcessor: clearing local jobs, pulling server changes, pushing
 * local create/update changes and pushing deletions. Each remote phase turns a list of SyncJobData
 * into a bulk request, sends it through the remote data manager, applies the response locally and
 * then returns the jobs that failed. In the three remote phases, any thrown failure hands the
 * whole input list to recoverAndLog.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.extension.recoverAndLog
import de.obviza.shared.data.mapper.content.CardLearningProgressDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.LearningProgressContentResponse
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType

class CardLearningProgressProcessor(
    private val learningProgressDataManager: LearningProgressDataManager,
    private val learningProgressRemoteDataManager: LearningProgressRemoteDataManager,
    private val dateTimeManager: DateTimeManager,
    private val cardLearningProgressDtoMapper: CardLearningProgressDtoMapper,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {

    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>)
    : Result<List<SyncJobData>> {
        return runCatching {
            // Collects each job whose local delete reports failure, and the loop keeps going so
            // that one failure does not stop the remaining deletes.
            val removeError = mutableListOf<SyncJobData>()
            jobsForClean.forEach { syncData ->
                learningProgressDataManager
                    .deleteLearningProgressSyncJob(syncData.contentId)
                    .onFailure { removeError.add(syncData) }
            }
            // This non-local return leaves the function directly with success. An exception thrown
            // by a delete call instead makes runCatching yield a failed Result.
            return Result.success(removeError)
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>)
    : Result<List<SyncJobData>> = runCatching {
        // Server data is stored before errors are filtered, so valid entries are saved even when
        // other items in the same response failed. Filtering is checked against the original job
        // list.
        return@runCatching bulkGetRequest(contentToGet)
            .run { learningProgressRemoteDataManager.getServerChanges(bulkGetRequest = this) }
            .also { storeServerData(it) }
            .run { filterErrorsForBulkResponse(contentToGet, response = this) }
    }
    .recoverAndLog { contentToGet }

    private suspend fun storeServerData(response: BaseResponse<List<LearningProgressContentResponse>>) {
        // When the response has no content, nothing is stored.
        response.contentOrNull()?.run {
            // An entry that lacks objectId or data maps to null and is dropped by filterNotNull.
            // The four date strings are converted to milliseconds before generating the entity.
            map { content ->
                content.objectId?.let { id ->
                    content.data?.let { data ->
                        learningProgressDataManager.generateLearningProgress(
                            questionAnswerId = data.questionAnswerId,
                            dueDate = dateTimeManager.deserializeToTimeInMillisOrZero(data.dueDate),
                            practicedDate = dateTimeManager
                                .deserializeToTimeInMillisOrZero(data.practicedDate),
                            phase = data.phase,
                            modifiedOn = dateTimeManager
                                .deserializeToTimeInMillisOrZero(data.modificationDate),
                            ownerId = id.ownerId,
                            repeatDate = dateTimeManager
                                .deserializeToTimeInMillisOrZero(data.repeatDate)
                        )
                    }
                }
            }
            .filterNotNull()
            .chunked(transactionChunkSize).onEach {
                // Saves the entities in slices of transactionChunkSize. For example, with 250
                // entities and a chunk size of 100, saveProgressSyncJobsList runs three times,
                // with 100, 100 and 50 entities.
                learningProgressDataManager.saveProgressSyncJobsList(progressList = it)
            }
        }
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>)
    : Result<List<SyncJobData>> = runCatching {
        // first is the bulk request built from entities found locally, and second holds the jobs
        // that have no local entity.
        val putPair = bulkPutRequestWithNotValidJobs(contentToPut)
        return@runCatching putPair
            .first
            .run { learningProgressRemoteDataManager.putObjectToServer(bulkPutRequest = this) }
            .also {
                // Put jobs are removed based on the response before the failed jobs are computed.
                // The not-valid jobs are then passed to the filter as notValidJobs.
                removePutJob(
                    response = it,
                    contentType = ContentType.CARD_LEARNING_PROGRESS,
                    contentOperationType = ContentOperationType.CREATE_UPDATE
                )
            }
            .run { filterErrorsForBulkResponse(contentToPut, response = this, notValidJobs = putPair.second) }
    }
    .recoverAndLog { contentToPut }

    // Jobs whose learning progress no longer exists locally are returned as not valid.
    private fun bulkPutRequestWithNotValidJobs(contentToPut: List<SyncJobData>):
        Pair<BulkPutRequest, List<SyncJobData>> {
        val learningProgressEntities = learningProgressDataManager.learningProgressesByJobSyncJobId(
            contentToPut.map { it.contentId }
        )
        // Uses a set so that each membership check below is a hash lookup. For example, jobs A, B
        // and C with local entities only for A and C yield a request for A and C, and B is
        // returned as not valid.
        val idList = learningProgressEntities.map { it.id }.toSet()
        val notValidContent = contentToPut.filter { !idList.contains(it.contentId) }
        // Each entity is sent with its id and owner as the object key and the mapped DTO as the
        // payload.
        val bulkPutData = learningProgressEntities.map { content ->
            BulkPutData(
                objectId = IdToOwner(id = content.id, ownerId = content.ownerId),
                data = cardLearningProgressDtoMapper.toDto(content)
            )
        }
        return Pair(BulkPutRequest(bulkPutData), notValidContent)
    }

    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>)
    : Result<List<SyncJobData>> {
        return runCatching {
            // Unlike the put phase, no local lookup is done here: the delete request is built from
            // the jobs alone, and removal uses the DELETE operation type.
            return@runCatching bulkDeleteRequest(contentToDelete)
                .run { learningProgressRemoteDataManager.putDelete(bulkPutDeleteRequest = this) }
                .also {
                    removePutJob(
                        response = it,
                        contentType = ContentType.CARD_LEARNING_PROGRESS,
                        contentOperationType = ContentOperationType.DELETE
                    )
                }.run { filterErrorsForBulkResponse(contentToDelete, response = this) }
        }
        .recoverAndLog { contentToDelete }
    }
}
