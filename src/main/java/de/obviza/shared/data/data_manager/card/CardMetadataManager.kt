/*
 * Stores card activation statuses that arrive from sync, deletes the sync job rows that track
 * them, and builds the outgoing metadata DTO for a card. Each write path runs in a ContentDb
 * transaction on the IO dispatcher, both fetched from DiInjector, and returns a Result instead of
 * throwing. The batch save falls back to one transaction per job when the whole batch fails. When
 * the DTO is built, the status for each learning direction comes from the caller's list, else from
 * the database, else is generated from the card's activation info.
 */
package de.obviza.shared.data.data_manager.card

import de.obviza.data.CardActivationStatusEntity
import de.obviza.data.CardLearningProgressEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.CardActivationStatusFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.mapper.content.CardMetadataDtoMapper
import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.RequestOperationType

import kotlin.Pair

class CardMetadataManager(
    private val cardMetadataDtoMapper: CardMetadataDtoMapper,
    private val cardActivationStatusDao: CardActivationStatusDao,
    private val cardDao: CardDao,
    private val cardActivationStatusFactory: CardActivationStatusFactory,
    private val syncJobDao: SyncJobDao
) {

    /**
     * Removes the status row and its DELETE/GET sync job together, so a failure leaves both rows
     * in place. The same id serves as the status id and as the job's content id.
     */
    suspend fun deleteCardMetadataSyncJob(id: String): Result<Unit> = DiInjector.get<ContentDb>()
        .tryTransactionWithContext(
            coroutineContext = DiInjector.get<DispatcherProvider>().io
        ) {
            cardActivationStatusDao.deleteById(id = id)
            syncJobDao.deleteJob(
                contentId = id,
                contentOperationType = ContentOperationType.DELETE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.CARD_METADATA
            )

            afterCommit { }
            afterRollback { }
        }

    /**
     * Saves one job in its own transaction. The batch method below uses it as its per-job
     * fallback.
     */
    suspend fun saveCardMetadataSyncJob(
        jobId: String,
        activationStatuses: List<CardActivationStatusEntity>
    ): Result<Unit> =
        DiInjector.get<ContentDb>().tryTransactionWithContext(
            coroutineContext = DiInjector.get<DispatcherProvider>().io
        ) {
            performCardMetadataSyncJobSave(
                jobId = jobId,
                activationStatuses = activationStatuses
            )

            afterCommit { }
            afterRollback { }
        }

    suspend fun saveCardMetadataSyncJobList(
        jobIdToActivationStatusPairsList: List<Pair<String, List<CardActivationStatusEntity>>>
    ): Result<Unit> {
        // All jobs share one transaction, so a single failing job rolls back every job in the
        // list. An empty list commits nothing and succeeds.
        val batchResult =
            DiInjector.get<ContentDb>().tryTransactionWithContext(
                coroutineContext = DiInjector.get<DispatcherProvider>().io
            ) {
                jobIdToActivationStatusPairsList.forEach { (jobId, activationStatuses) ->
                    performCardMetadataSyncJobSave(
                        jobId = jobId,
                        activationStatuses = activationStatuses
                    )
                }

                afterCommit { }
                afterRollback { }
            }

        return if (batchResult.isSuccess) {
            batchResult
        } else {
            // If the batch transaction failed, save each job in its own transaction
            return runCatching {
                // map runs every save before forEach checks any result, so one failing job does
                // not stop later jobs from being saved. The first failure in list order is
                // rethrown and becomes the returned failure. Example: with jobs A, B and C where B
                // fails, A and C stay committed and the result carries B's error.
                jobIdToActivationStatusPairsList.map { (jobId, activationStatuses) ->
                    saveCardMetadataSyncJob(jobId, activationStatuses)
                }.forEach { it.getOrThrow() }
            }
        }
    }

    /**
     * Must run inside a transaction opened by the caller, so that the status writes and the job
     * deletion commit or roll back together.
     */
    private fun performCardMetadataSyncJobSave(
        jobId: String,
        activationStatuses: List<CardActivationStatusEntity>
    ) {
        // Statuses are saved before the job is deleted. A throw while saving leaves the job row in
        // place, because the enclosing transaction rolls back. A stored status changed after the
        // server's copy is kept: a card edit moves it to the card's new question-answer id, and the
        // old id's copy, fetched as the old id has no local status any more, would take it back.
        activationStatuses.forEach { activation ->
            val stored = cardActivationStatusDao.getCardActivationStatus(activation.cardId, activation.learningDirection)
            // The comparison is strict. Stored 200 against incoming 150 is skipped, while equal
            // timestamps are overwritten. With no stored row, the incoming status is always saved.
            if (stored != null && stored.modifiedOn > activation.modifiedOn) return@forEach
            cardActivationStatusDao.saveCardActivationStatus(
                cardActivationStatus = activation
            )
        }

        // The job is deleted even when every status was skipped as older, so a stale server copy
        // does not leave the job pending.
        syncJobDao.deleteJob(
            contentId = jobId,
            contentOperationType = ContentOperationType.CREATE_UPDATE,
            requestOperationType = RequestOperationType.GET,
            contentType = ContentType.CARD_METADATA,
        )
    }

    /**
     * Resolves each direction separately, so one direction can come from the list while the other
     * is read or generated. It is not a suspend function and may query the DAOs on the calling
     * thread.
     */
    fun getCardMetadataDto(
        cardId: String,
        subjectId: String,
        activationStatuses: List<CardActivationStatusEntity>,
        learningProgressNormal: CardLearningProgressEntity,
        learningProgressOpposite: CardLearningProgressEntity,
        modificationDate: Long,
        ownerId: String?
    ): CardMetadataDto = cardMetadataDtoMapper.toDto(
        cardId = cardId,
        subjectId = subjectId,
        learningProgressNormal = learningProgressNormal,
        learningProgressOpposite = learningProgressOpposite,
        activationStatusesNormal = getActivationStatus(
            activationStatuses,
            LearningDirection.NORMAL,
            cardId,
            ownerId
        ),
        activationStatusesOpposite = getActivationStatus(
            activationStatuses,
            LearningDirection.OPPOSITE,
            cardId,
            ownerId
        ),
        modificationDate = modificationDate
    )

    /**
     * Only the first entry for the direction is used, and later duplicates in the list are
     * ignored.
     */
    private fun getActivationStatus(
        activationStatuses: List<CardActivationStatusEntity>,
        learningDirection: LearningDirection,
        cardId: String,
        ownerId: String?
    ): CardActivationStatusEntity = activationStatuses.firstOrNull { it.learningDirection == learningDirection }
        ?: getCardActivationStatus(cardId, learningDirection, ownerId)

    private fun getCardActivationStatus(
        cardId: String,
        learningDirection: LearningDirection,
        ownerId: String?
    ): CardActivationStatusEntity {
        var cardActivationStatus =
            cardActivationStatusDao.getCardActivationStatus(
                cardId = cardId,
                learningDirection = learningDirection
            )
        // When no row is stored, a status is built from the card's question, answer and owner
        // data. This class does not save it. ownerId is passed separately from the card's own
        // owner id.
        if (cardActivationStatus == null) {
            val cardActivationInfo = cardDao.getCardActivationInfo(cardId = cardId)
            cardActivationStatus = cardActivationStatusFactory.generateActivationStatusEntity(
                cardId = cardId,
                learningDirection = learningDirection,
                question = cardActivationInfo.question,
                answer = cardActivationInfo.answer,
                cardOwnerId = cardActivationInfo.ownerId,
                subjectId = cardActivationInfo.subjectId,
                subjectOwnerId = cardActivationInfo.subjectOwnerId,
                ownerId = ownerId
            )
        }
        return cardActivationStatus
    }

    /**
     * Forwards every argument to the factory unchanged. shouldRepeat defaults to false, unlike the
     * other flags, which have no default.
     */
    fun generateActivationStatusEntitySync(
        id: String,
        cardId: String,
        learningDirection: LearningDirection,
        questionAnswerId: String,
        active: Boolean,
        activePreviously: Boolean,
        cardOwnerId: String?,
        subjectId: String,
        practicedDate: Long,
        modifiedOn: Long,
        shouldRepeat: Boolean = false,
        subjectOwnerId: String?,
        ownerId: String?
    ): CardActivationStatusEntity =
        cardActivationStatusFactory.generateActivationStatusEntitySync(
            id = id,
            cardId = cardId,
            learningDirection = learningDirection,
            questionAnswerId = questionAnswerId,
            active = active,
            activePreviously = activePreviously,
            cardOwnerId = cardOwnerId,
            subjectId = subjectId,
            practicedDate = practicedDate,
            modifiedOn = modifiedOn,
            shouldRepeat = shouldRepeat,
            subjectOwnerId = subjectOwnerId,
            ownerId = ownerId
        )


    /**
     * Reads the statuses for all given job ids in a single DAO call, not one call per id.
     */
    fun getActivationStatusByJobSyncJobId(
        jobsId: List<String>
    ): List<CardActivationStatusEntity> =
        cardActivationStatusDao.activationStatusByJobSyncJobId(jobsId)

    fun getActivationsStatusesIdByJobId(
        jobId: String
    ): List<String> =
        cardActivationStatusDao.activationsStatusesIdByJobId(jobId)

    /**
     * Returns the DAO's nullable value as is, so callers handle the null case themselves.
     */
    fun getModificationDateById(id: String): Long? =
        cardActivationStatusDao.getModificationDateById(id)
}
