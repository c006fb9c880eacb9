/*
 * Syncs card content between the local store and the server in batches of sync jobs, with each
 * operation returning the jobs that still need a retry. Pulling from the server maps each response
 * entry to a card, queues a media sync job for that card's images and audio, and then saves the
 * cards in chunks. Pushing sends the cards stored locally, and deleting sends a request built from
 * the jobs. The network operations pass through logForSync, so an exception is reported and the
 * whole input batch comes back as failed.
 */
package de.obviza.shared.data.processor

import de.obviza.data.CardEntity
import de.obviza.data.SyncJobData
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.mapper.content.CardDtoMapper
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.CardContentResponse
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import org.koin.core.component.get
import org.koin.mp.KoinPlatformTools

/**
 * Every collaborator is injected through the constructor, and syncJobDataManager is only handed on
 * to BaseSyncProcessor.
 */
class CardProcessor(
    private val cardDataManager: CardDataManager,
    private val cardRemoteDataManager: CardRemoteDataManager,
    private val dateTimeManager: DateTimeManager,
    private val cardManager: CardManager,
    private val cardDto: CardDtoMapper,
    private val mediaDataManager: MediaDataManager,
    syncJobDataManager: SyncJobDataManager,
) : BaseSyncProcessor(syncJobDataManager) {

    override suspend fun clearLocalDataAndReturnFailedJobs(
        jobsForClean: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        // A job comes back as failed only when deleting its local card sync job returns a failure
        // result. A successful delete maps to null and drops out. No logForSync is applied here,
        // so a thrown exception leaves the whole Result failed.
        jobsForClean.mapNotNull {
            val result = cardDataManager.deleteCardSyncJob(it.contentId)

            if (result.isFailure) {
                it
            } else {
                null
            }
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val requestData = bulkGetRequest(contentToGet)
        val response = cardRemoteDataManager.getServerChanges(requestData)
        // Cards are stored before the response is filtered for errors, so storing does not depend
        // on the per-item error check.
        storeServerData(response)

        filterErrorsForBulkResponse(
            contentToGet,
            response
        )
    }.logForSync(contentToGet)

    private suspend fun storeServerData(response: BaseResponse<List<CardContentResponse>>) {
        // A response without content stores nothing, but the caller still passes it to
        // filterErrorsForBulkResponse.
        val content = response.contentOrNull() ?: return

        val mappedEntityList = content.mapNotNull { cardContentResponse ->
            val objectId = cardContentResponse.objectId
            val data = cardContentResponse.data

            // An entry that lacks its id/owner pair or its payload is skipped rather than failing
            // the batch.
            if (objectId == null || data == null) {
                null
            } else {
                // A null owner becomes emptyString() and a modification date that cannot be parsed
                // becomes zero. Plain-text copies of the question and answer come from
                // CardManager.
                val card = cardDataManager.generateCard(
                    cardId = objectId.id,
                    subjectId = data.subjectIdToOwner.id,
                    unitId = data.unitIdToOwner.id,
                    questionAnswerId = data.questionAnswerId,
                    question = data.question,
                    answer = data.answer,
                    ownerId = objectId.ownerId ?: emptyString(),
                    plainAnswer = cardManager.getPlainCardText(data.answer),
                    plainQuestion = cardManager.getPlainCardText(data.question),
                    modificationDate = dateTimeManager.deserializeToTimeInMillisOrZero(data.modificationDate),
                    swappable = data.swappable,
                    questionExample = data.questionExample,
                    answerExample = data.answerExample,
                    questionTranscription = data.questionTranscription,
                    answerTranscription = data.answerTranscription,
                    cardOrder = data.order
                )

                // Media jobs are generated while mapping, so they are queued before the chunked
                // save below runs.
                addJobForMediaSync(card)

                card
            }
        }

        // Cards are saved in slices of transactionChunkSize. If that were 50, then 120 cards would
        // go out as saves of 50, 50 and 20.
        mappedEntityList.chunked(transactionChunkSize).forEach { chunk ->
            cardDataManager.saveCardSyncJobList(chunk)
        }
    }

    /**
     * Image and audio media IDs are pulled from the card's question and answer text. A get-update
     * job is then requested for them, keyed by subject, card and modification time.
     */
    private suspend fun addJobForMediaSync(card: CardEntity) {
        val questionImagesResource = cardManager.getCardQuestionAnswerImages(
            card.answer,
            card.question
        )

        val answerAudios = cardManager.getCardQuestionAnswerAudios(
            card.question,
            card.answer
        )

        mediaDataManager.generateSyncJobForCardMediaGetUpdate(
            imageMediaIds = questionImagesResource,
            audioMediaIds = answerAudios,
            subjectId = card.subjectId,
            cardId = card.id,
            modifiedOn = card.modifiedOn
        )
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val data = bulkPutRequestWithNotValidJobs(contentToPut)
        // Only the cards found locally go into the request. data.second holds the jobs that
        // matched no card and is passed on to the error filtering.
        val response = cardRemoteDataManager.putObjectToServer(data.first)
        // Put jobs are removed based on the response before its errors are filtered.
        removePutJob(
            response = response,
            contentType = ContentType.CARD_CONTENT,
            contentOperationType = ContentOperationType.CREATE_UPDATE
        )

        filterErrorsForBulkResponse(
            contentToPut,
            response,
            data.second
        )
    }.logForSync(contentToPut)

    private fun bulkPutRequestWithNotValidJobs(
        contentToPut: List<SyncJobData>
    ): Pair<BulkPutRequest, List<SyncJobData>> {
        // A job is not valid when no local card has its contentId. For example, with jobs A, B and
        // C and local cards A and C, the request carries A and C, and B is returned in the second
        // slot.
        val contentIds = contentToPut.map { it.contentId }
        val cardEntities = cardDataManager.cardsByJobSyncJobId(contentIds)
        val cardIds = cardEntities.map { it.id }.toSet()

        val notValidJobs = contentToPut.filter {
            !cardIds.contains(it.contentId)
        }

        val bulkPutData = cardEntities.map {
            BulkPutData(
                objectId = IdToOwner(it.id, it.ownerId),
                data = cardDto.toDto(it)
            )
        }

        return Pair(
            BulkPutRequest(bulkPutData),
            notValidJobs
        )
    }

    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>
    ): Result<List<SyncJobData>> = runCatching {
        val data = bulkDeleteRequest(contentToDelete)
        // The delete request is built only from the jobs, with no lookup of local cards.
        val response = cardRemoteDataManager.putDelete(data)
        removePutJob(
            response = response,
            contentType = ContentType.CARD_CONTENT,
            contentOperationType = ContentOperationType.DELETE
        )

        filterErrorsForBulkResponse(contentToDelete, response)
    }.logForSync(contentToDelete)

    // Reports a failure to Crashlytics and returns the given jobs instead.
    private fun Result<List<SyncJobData>>.logForSync(
        fallback: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        // Koin resolves the manager only when a failure is being recovered, so a successful Result
        // never touches DI.
        val crashlyticsManager: CrashlyticsManager by lazy(KoinPlatformTools.defaultLazyMode()) {
            _DiInjectorCore.shared.get<CrashlyticsManager>()
        }

        // A success passes through unchanged. If reporting the event throws, recoverCatching turns
        // the result into a failure carrying that exception.
        return recoverCatching { error ->
            crashlyticsManager.obtainEvent(firebaseCrashlyticsEvent(error))
            fallback
        }
    }
}
