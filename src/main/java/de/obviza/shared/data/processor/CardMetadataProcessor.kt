/*
 * Synchronizes card metadata, stored locally as activation-status entities for the NORMAL and
 * OPPOSITE learning directions, between the local store and the server. Each of the four
 * overridden sync steps takes a batch of SyncJobData and returns, inside a Result, the jobs that
 * still count as failed. Pulled server data becomes pairs of direction entities saved in chunks.
 * Pushes group stored entities by card and send only complete pairs. After a put or delete, local
 * put jobs are removed through the activation-status ids of each returned object, and exceptions
 * in network steps are reported to Crashlytics with the whole batch returned as failed.
 */
package de.obviza.shared.data.processor

import de.obviza.data.CardActivationStatusEntity
import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.card.CardMetadataManager
import de.obviza.shared.data.data_manager.card.CardMetadataRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.mapper.content.CardMetadataDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.BaseSyncObjectResponse
import de.obviza.shared.data.net.user.dto.response.sync.CardMetadataContentResponse
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.LearningDirection
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

class CardMetadataProcessor(
    private val cardMetadataManager: CardMetadataManager,
    private val cardMetadataRemoteDataManager: CardMetadataRemoteDataManager,
    private val dateTimeManager: DateTimeManager,
    private val cardMetadataDtoMapper: CardMetadataDtoMapper,
    syncJobDataManager: SyncJobDataManager
) : BaseSyncProcessor(syncJobDataManager) {

    /**
     * Returns the jobs whose local delete reports failure. An exception thrown while filtering
     * makes the whole Result a failure, and this step does not use the Crashlytics fallback.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(jobsForClean: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            jobsForClean.filter { data ->
                cardMetadataManager.deleteCardMetadataSyncJob(data.contentId).isFailure
            }
        }
    }

    /**
     * Failed jobs come from two sources, merged by filterErrorsForBulkResponse: per-object errors
     * in the server response, and jobs the store step rejects.
     */
    override suspend fun getServerChangesAndReturnFailedJobs(contentToGet: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            val bulkGetRequest = bulkGetRequest(contentToGet)
            val contentOnServer = cardMetadataRemoteDataManager.getServerChanges(bulkGetRequest)

            // Despite its name, this holds the jobs the store step rejected, which are passed on
            // as notValidJobs.
            val validContent = storeServerDataWithNotValidJobs(contentOnServer, contentToGet)
            filterErrorsForBulkResponse(
                syncJobs = contentToGet,
                response = contentOnServer,
                notValidJobs = validContent
            )
        }.catchWithCrashlytics(contentToGet)
    }

    /**
     * Returns the jobs that must count as failed. With no response content, that is every
     * requested job. Otherwise it is each job whose server object carries an empty
     * activationStatus list. Nothing is saved until all items are mapped, so an exception during
     * mapping leaves the store untouched.
     */
    private suspend fun storeServerDataWithNotValidJobs(
        response: BaseResponse<List<CardMetadataContentResponse>>,
        contentToGet: List<SyncJobData>
    ): List<SyncJobData> {
        val result: MutableList<SyncJobData> = mutableListOf()
        val data = response.contentOrNull() ?: return contentToGet

        // Each entry pairs a server object id with the two direction entities for one card. Being
        // a set, pairs that compare equal are saved once.
        val activationStatuses = mutableSetOf<Pair<String, List<CardActivationStatusEntity>>>()

        data.forEach {
            val jobId = it.objectId
            val content = it.data

            // Items missing an id or data are skipped silently and are not added to the returned
            // list.
            if (jobId == null || content == null) return@forEach

            // An empty list marks the matching job, found by contentId equal to the object id, as
            // failed. A null list is only skipped by the next check.
            if (content.activationStatus?.isEmpty() == true) {
                contentToGet.find { syncJob -> syncJob.contentId == jobId.id }?.let { syncJob -> result.add(syncJob) }
            }

            if (content.activationStatus == null) return@forEach

            // Each card yields two entities. They share owner, subject, card and modification
            // date, but take direction-specific progress id, flags and practice date. Missing
            // flags default to false, and unparsable dates become 0.
            content.activationStatus.forEach { card ->
                val timestampForDirectionNormal =
                    dateTimeManager.deserializeToTimeInMillisOrZero(card.lastPracticeDate[LearningDirection.NORMAL])
                val timestampForDirectionOpposite =
                    dateTimeManager.deserializeToTimeInMillisOrZero(card.lastPracticeDate[LearningDirection.OPPOSITE])
                val lastModificationDate =
                    dateTimeManager.deserializeToTimeInMillisOrZero(content.modificationDate)

                val statusForDirectionNormal = cardMetadataManager.generateActivationStatusEntitySync(
                    id = content.learningProgress[LearningDirection.NORMAL] ?: emptyString(),
                    cardId = card.cardContentId.id,
                    learningDirection = LearningDirection.NORMAL,
                    questionAnswerId = content.learningProgress[LearningDirection.NORMAL] ?: emptyString(),
                    active = card.activation[LearningDirection.NORMAL] ?: false,
                    activePreviously = card.activationPrevious[LearningDirection.NORMAL] ?: false,
                    ownerId = jobId.ownerId,
                    subjectId = card.subjectId.id,
                    practicedDate = timestampForDirectionNormal,
                    modifiedOn = lastModificationDate,
                    shouldRepeat = card.shouldRepeat?.get(LearningDirection.NORMAL) ?: false,
                    subjectOwnerId = card.subjectId.ownerId,
                    cardOwnerId = card.cardContentId.ownerId
                )
                val statusForDirectionOpposite = cardMetadataManager.generateActivationStatusEntitySync(
                    id = content.learningProgress[LearningDirection.OPPOSITE] ?: emptyString(),
                    cardId = card.cardContentId.id,
                    learningDirection = LearningDirection.OPPOSITE,
                    questionAnswerId = content.learningProgress[LearningDirection.OPPOSITE] ?: emptyString(),
                    active = card.activation[LearningDirection.OPPOSITE] == true,
                    activePreviously = card.activationPrevious[LearningDirection.OPPOSITE] == true,
                    ownerId = jobId.ownerId,
                    subjectId = card.subjectId.id,
                    practicedDate = timestampForDirectionOpposite,
                    modifiedOn = lastModificationDate,
                    shouldRepeat = card.shouldRepeat?.get(LearningDirection.OPPOSITE) == true,
                    subjectOwnerId = card.subjectId.ownerId,
                    cardOwnerId = card.cardContentId.ownerId
                )
                activationStatuses.add(jobId.id to listOf(statusForDirectionNormal, statusForDirectionOpposite))
            }
        }
        // Entries are written in chunks of transactionChunkSize. For example, 250 entries with a
        // size of 100 give three saves: 100, 100 and 50.
        activationStatuses
            .chunked(size = transactionChunkSize)
            .forEach {
                cardMetadataManager.saveCardMetadataSyncJobList(it)
            }
        return result
    }


    override suspend fun putLocalChangesAndReturnFailedJobs(contentToPut: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            // The second value lists jobs not covered by a complete two-direction pair. They are
            // reported as failed rather than sent.
            val (bulkPutRequest, invalidSyncJobs) = bulkPutRequestWithNotValidJobs(contentToPut)
            val putResponse = cardMetadataRemoteDataManager.putObjectToServer(bulkPutRequest)

            // Local put jobs are removed before the response is checked for errors, based on the
            // objects the response returns.
            removePutJob(putResponse, ContentType.CARD_METADATA, ContentOperationType.CREATE_UPDATE)

            filterErrorsForBulkResponse(
                syncJobs = contentToPut,
                response = putResponse,
                notValidJobs = invalidSyncJobs
            )
        }.catchWithCrashlytics(contentToPut)
    }

    /**
     * No local validation happens here, so only server-side errors and exceptions produce failed
     * jobs.
     */
    override suspend fun putDeleteAndReturnFailedJobs(contentToDelete: List<SyncJobData>): Result<List<SyncJobData>> {
        return runCatching {
            val bulkPutRequest = bulkDeleteRequest(contentToDelete)
            val putDeleteResponse = cardMetadataRemoteDataManager.putDelete(bulkPutRequest)

            removePutJob(putDeleteResponse, ContentType.CARD_METADATA, ContentOperationType.DELETE)

            filterErrorsForBulkResponse(
                syncJobs = contentToDelete,
                response = putDeleteResponse
            )
        }.catchWithCrashlytics(contentToDelete)
    }

    /**
     * A server object id can map to several local activation-status ids. A put job is deleted for
     * each of them, so one returned object can clear both direction jobs.
     */
    override fun removePutJob(
        response: BaseResponse<out List<BaseSyncObjectResponse>>,
        contentType: ContentType,
        contentOperationType: ContentOperationType
    ) {
        response.contentOrNull()?.forEach { syncObjectResponse ->
            val jobId = syncObjectResponse.objectId ?: return@forEach
            cardMetadataManager.getActivationsStatusesIdByJobId(jobId.id)
                .forEach {
                    syncJobDataManager.deleteSyncJobPut(
                        jobId = it,
                        contentOperationType = contentOperationType,
                        contentType = contentType
                    )
                }
        }
    }


    /**
     * Jobs are keyed by activation-status id. For example, with jobs a, b and c, card X has a
     * (NORMAL) and b (OPPOSITE), and card Y has only c. Card X is sent once, and c is returned as
     * not valid.
     */
    private fun bulkPutRequestWithNotValidJobs(contentToPut: List<SyncJobData>): Pair<BulkPutRequest, List<SyncJobData>> {
        val activationStatuses = cardMetadataManager.getActivationStatusByJobSyncJobId(contentToPut.map { it.contentId })

        val statusesGroupedById = activationStatuses.groupBy { it.cardId }

        // Only cards with exactly two stored entities are sent. A card with one or three entities
        // is left out entirely.
        val statusesSize2 = statusesGroupedById.filterValues { it.size == 2 }

        val validCardModuleIds = statusesSize2.values.flatten().map { it.id }

        // This keeps the jobs not in any complete pair. The name notwithstanding, these are
        // returned as the invalid list.
        val validPairs = contentToPut.filter { it.contentId !in validCardModuleIds }

        val validData = statusesSize2.map { list ->
            val statusForDirection =
                if (list.value[0].learningDirection == LearningDirection.NORMAL) {
                    list.value[0]
                } else {
                    list.value[1]
                }
            BulkPutData(
                objectId = IdToOwner(
                    id = statusForDirection.questionAnswerId,
                    ownerId = statusForDirection.ownerId
                ),
                data = cardMetadataDtoMapper.toDto(list.key, list.value)
            )
        }
        return BulkPutRequest(data = validData) to validPairs
    }

    // On failure, reports the error to Crashlytics and falls back to the given jobs.
    private fun Result<List<SyncJobData>>.catchWithCrashlytics(fallback: List<SyncJobData>): Result<List<SyncJobData>> {
        // The manager is resolved from the shared Koin container only when a failure actually
        // reads it, so successful results never touch DI.
        val crashlyticsManager: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            _DiInjectorCore.shared.get<CrashlyticsManager>()
        }
        // A success passes through unchanged. A failure is logged and replaced by a success
        // listing every fallback job as failed. If logging throws, the Result stays a failure.
        return recoverCatching { error ->
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(error))
            fallback
        }
    }
}
