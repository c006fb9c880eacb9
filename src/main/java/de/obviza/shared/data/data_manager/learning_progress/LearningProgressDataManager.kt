/*
 * Builds and persists card learning-progress records, where each card has one progress for the
 * NORMAL direction and one for the OPPOSITE direction. Read methods delegate to
 * CardLearningProgressDao, and new or changed entities come from CardLearningProgressFactory, with
 * PhaseDao supplying phase durations. Save and delete methods look up ContentDb and the IO
 * dispatcher from the shared Koin injector on each call, then open a transaction on that
 * dispatcher. Inside it they write or remove the progress and delete the matching sync job, so
 * both changes commit or roll back together. Batch saves fall back to one transaction per entity
 * when the batch fails.
 */
package de.obviza.shared.data.data_manager.learning_progress

import app.cash.sqldelight.Transacter
import de.obviza.data.CardLearningProgressEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardLearningProgressDao
import de.obviza.shared.data.db.content.dao.PhaseDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.CardLearningProgressFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.RequestOperationType
import org.koin.core.component.get
import kotlin.coroutines.CoroutineContext

/**
 * Holds no mutable state of its own, only the four injected collaborators.
 */
class LearningProgressDataManager (
    private val learningProgressDao: CardLearningProgressDao,
    private val learningProgressFactory: CardLearningProgressFactory,
    private val phaseDao: PhaseDao,
    private val syncJobDao: SyncJobDao
) {

    fun generateLearningProgress(
        questionAnswerId: String,
        dueDate: Long,
        practicedDate: Long,
        phase: Int,
        modifiedOn: Long,
        ownerId: String?,
        repeatDate: Long,
    ): CardLearningProgressEntity = learningProgressFactory.generateLearningProgress(
        questionAnswerId = questionAnswerId,
        dueDate = dueDate,
        practicedDate = practicedDate,
        phase = phase,
        modifiedOn = modifiedOn,
        ownerId = ownerId,
        repeatDate = repeatDate,
    )

    fun getLearningProgress(questionAnswerId: String) = learningProgressDao.getLearningProgress(questionAnswerId)

    /**
     * With setMaxPhase, both directions are moved to maxPhase, with a due date derived from
     * maxPhaseDuration and repeatDate 0. Otherwise each direction is regenerated from its stored
     * phase and due date. Either way the pair holds NORMAL first and OPPOSITE second.
     */
    fun getDefaultLearningProgressesForActivation(
        setMaxPhase: Boolean,
        cardId: String,
        currentTime: Long,
        maxPhase: Int,
        maxPhaseDuration: Int,
        ownerId: String?
    ): Pair<CardLearningProgressEntity, CardLearningProgressEntity> {
        return if (setMaxPhase) {
            getLearningProgressesWithMaxPhase(cardId, currentTime, maxPhase, maxPhaseDuration, ownerId, 0L)
        } else getCardLearningProgressesForActivation(cardId, currentTime, ownerId)
    }

    private fun getCardLearningProgressesForActivation(
        cardId: String,
        currentTime: Long,
        ownerId: String?
    ): Pair<CardLearningProgressEntity, CardLearningProgressEntity> {
        val normalProgress =
            getCurrentLearningProgressForActivation(cardId, LearningDirection.NORMAL, currentTime, ownerId)
        val oppositeProgress =
            getCurrentLearningProgressForActivation(cardId, LearningDirection.OPPOSITE, currentTime, ownerId)
        return Pair(normalProgress, oppositeProgress)
    }

    /**
     * Removes the progress row and the DELETE/GET sync job keyed by the same id in one
     * transaction, returning the Result produced by tryTransactionWithContext.
     */
    suspend fun deleteLearningProgressSyncJob(progressId: String): Result<Unit> {
        val transacter: Transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io: CoroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return transacter.tryTransactionWithContext(io) {
            learningProgressDao.deleteLearningProgressById(progressId)
            syncJobDao.deleteJob(progressId, ContentOperationType.DELETE, RequestOperationType.GET, ContentType.CARD_LEARNING_PROGRESS)
            afterCommit { }
            afterRollback { }
        }
    }

    /**
     * Runs performProgressSyncJobSave in its own transaction, so the stored entity and the cleared
     * sync job commit or roll back as a unit.
     */
    suspend fun saveProgressSyncJob(progressEntity: CardLearningProgressEntity): Result<Unit> {
        val transacter: Transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io: CoroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return transacter.tryTransactionWithContext(io) {
            performProgressSyncJobSave(progressEntity)
            afterCommit { }
            afterRollback { }
        }
    }

    suspend fun saveProgressSyncJobsList(progressList: List<CardLearningProgressEntity>): Result<Unit> {
        val transacter: Transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io: CoroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        // A single transaction covers the whole list, so a failure on any entity rolls back the
        // entities written before it.
        val result = transacter.tryTransactionWithContext(io) {
            progressList.forEach { progressEntity ->
                performProgressSyncJobSave(progressEntity)
            }
            afterCommit { }
            afterRollback { }
        }
        // if the batch transaction fails, each progress is saved in its own transaction
        if (result.exceptionOrNull() != null) {
            try {
                progressList.map { progressEntity ->
                    saveProgressSyncJob(progressEntity)
                }.forEach { it.getOrThrow() }
                return Result.success(Unit)
            } catch (e: Throwable) {
                return Result.failure(e)
            }
        }
        // Reached only when the batch transaction succeeded.
        return result
    }

    /**
     * Opens no transaction itself, so callers must wrap it in one. The sync job is looked up by
     * the progress id with CREATE_UPDATE/GET.
     */
    private fun performProgressSyncJobSave(progressEntity: CardLearningProgressEntity) {
        learningProgressDao.storeCardLearningProgress(progressEntity)
        syncJobDao.deleteJob(
            progressEntity.id,
            ContentOperationType.CREATE_UPDATE,
            RequestOperationType.GET,
            ContentType.CARD_LEARNING_PROGRESS,
        )
    }

    /**
     * Both directions get the same phase, duration and repeatDate. currentTime serves as both the
     * operation time and the practiced date, and keepCardDue is false.
     */
    private fun getLearningProgressesWithMaxPhase(
        cardId: String,
        currentTime: Long,
        maxPhase: Int,
        maxPhaseDuration: Int,
        ownerId: String?,
        repeatDate: Long,
    ): Pair<CardLearningProgressEntity, CardLearningProgressEntity> {
        return getLearningProgressByPhase(
            cardId, LearningDirection.NORMAL, currentTime, maxPhase,
            maxPhaseDuration, ownerId, repeatDate, currentTime, keepCardDue = false
        ) to getLearningProgressByPhase(
            cardId, LearningDirection.OPPOSITE, currentTime, maxPhase,
            maxPhaseDuration, ownerId, repeatDate, currentTime, keepCardDue = false
        )
    }

    /**
     * Only questionAnswerId, phase and dueDate are taken from the stored progress. repeatDate is
     * reset to 0 for activation.
     */
    private fun getCurrentLearningProgressForActivation(
        cardId: String,
        learningDirection: LearningDirection,
        currentTime: Long,
        ownerId: String?
    ): CardLearningProgressEntity {
        val lastProgress = learningProgressDao.getLearningProgressByDirection(cardId, learningDirection)
        return learningProgressFactory.generateLearningProgressForActivation(
            questionAnswerId = lastProgress.questionAnswerId,
            currentTime = currentTime,
            currentPhase = lastProgress.phase,
            ownerId = ownerId,
            currentDueDate = lastProgress.dueDate,
            repeatDate = 0L
        )
    }

    fun getLearningProgressByDirection(cardId: String, learningDirection: LearningDirection) =
        learningProgressDao.getLearningProgressByDirection(cardId, learningDirection)

    /**
     * Only the stored row's questionAnswerId is reused. Phase, duration, dates and keepCardDue all
     * come from the arguments.
     */
    fun getLearningProgressByPhase(
        cardId: String,
        learningDirection: LearningDirection,
        currentTime: Long,
        phase: Int,
        phaseDuration: Int,
        ownerId: String?,
        repeatDate: Long,
        practicedDate: Long,
        keepCardDue: Boolean
    ): CardLearningProgressEntity {
        val progressEntity = learningProgressDao.getLearningProgressByDirection(cardId, learningDirection)
        return learningProgressFactory.generateUpdatedProgress(
            progressEntity.questionAnswerId, currentTime, phase, phaseDuration, ownerId, repeatDate, practicedDate, keepCardDue
        )
    }

    /**
     * Phase 1 goes to generateDueProgressForPhase with repeatDate 0 and no phase lookup, so
     * practicedDate, repeatDate and keepCardDue are ignored. Any other phase reads its duration
     * from PhaseDao first. For example, newPhase 3 passes getPhaseInfo(3).duration to
     * generateUpdatedProgress.
     */
    fun getLearningProgressForPracticeChanges(
        currentLearningProgress: CardLearningProgressEntity,
        newPhase: Int,
        operationDate: Long,
        ownerId: String?,
        practicedDate: Long,
        repeatDate: Long,
        keepCardDue: Boolean
    ): CardLearningProgressEntity {
        return if (newPhase == 1) {
            learningProgressFactory.generateDueProgressForPhase(
                currentLearningProgress.questionAnswerId, operationDate, newPhase, ownerId, 0L
            )
        } else {
            val phaseDuration = phaseDao.getPhaseInfo(newPhase).duration
            learningProgressFactory.generateUpdatedProgress(
                currentLearningProgress.questionAnswerId, operationDate, newPhase, phaseDuration, ownerId, repeatDate, practicedDate, keepCardDue
            )
        }
    }

    /**
     * Puts the updated progress in its own direction's slot and loads the other direction from the
     * DAO, keeping the NORMAL-then-OPPOSITE order. BOTH is rejected with an IllegalStateException
     * from error.
     */
    fun getLearningProgressesForPracticeChanges(
        updatedLearningProgress: CardLearningProgressEntity,
        learningDirection: LearningDirection,
        cardId: String
    ): Pair<CardLearningProgressEntity, CardLearningProgressEntity> {
        return when (learningDirection) {
            LearningDirection.NORMAL -> {
                updatedLearningProgress to
                        learningProgressDao.getLearningProgressByDirection(cardId, LearningDirection.OPPOSITE)
            }
            LearningDirection.OPPOSITE -> {
                learningProgressDao.getLearningProgressByDirection(cardId, LearningDirection.NORMAL) to
                        updatedLearningProgress
            }
            LearningDirection.BOTH -> error("wrong learningDirection")
        }
    }

    /**
     * Starts from the stored progress for questionAnswerId, or else a factory-made one at phase 0.
     * When the ids are equal, that entity is returned as is, without touching modifiedOn.
     */
    fun getLearningProgressForCardEdit(
        currentTime: Long,
        questionAnswerId: String,
        newQuestionAnswerId: String = questionAnswerId,
        ownerId: String?
    ): CardLearningProgressEntity {
        var learningProgressEntity = learningProgressDao.getLearningProgressByQAIdOrNull(questionAnswerId)
            ?: run {
                learningProgressFactory.generateLearningProgressForCardEdit(questionAnswerId, currentTime, 0, ownerId)
            }

        // When the id changes, the progress with the higher phase wins. If the old one is at phase
        // 2 and the new id's is at phase 4, the new one is kept. If the phases are equal or no
        // progress exists under the new id, the old one is moved over. Either way modifiedOn
        // becomes currentTime.
        if (questionAnswerId != newQuestionAnswerId) {
            val newProgress = learningProgressDao.getLearningProgressByQAIdOrNull(newQuestionAnswerId)
            learningProgressEntity = if (newProgress != null && newProgress.phase > learningProgressEntity.phase) {
                newProgress.copy(
                    modifiedOn = currentTime,
                )
            } else {
                // Both id and questionAnswerId take the new value, so the copy replaces nothing
                // stored under the old id.
                learningProgressEntity.copy(
                    id = newQuestionAnswerId,
                    questionAnswerId = newQuestionAnswerId,
                    modifiedOn = currentTime,
                )
            }
        }
        return learningProgressEntity
    }

    /**
     * Looks up the duration for currentPhase and hands it, together with isDueToday, to the
     * factory's dev-settings generator.
     */
    fun getLearningProgressForCardContentDevSettings(
        currentTime: Long,
        isDueToday: Boolean,
        currentPhase: Int,
        questionAnswerId: String,
        ownerId: String?
    ): CardLearningProgressEntity {
        val phaseDuration = phaseDao.getPhaseInfo(currentPhase).duration
        return learningProgressFactory.generateUpdatedProgressForCardContentDevSettings(
            questionAnswerId, currentTime, currentPhase, phaseDuration, isDueToday, ownerId
        )
    }

    /**
     * Returns the progresses whose ids match the given sync job ids, straight from the DAO.
     */
    fun learningProgressesByJobSyncJobId(jobsId: List<String>): List<CardLearningProgressEntity> =
        learningProgressDao.learningProgressesByJobSyncJobId(jobsId)

    /**
     * A null from the DAO is passed through unchanged.
     */
    fun getModificationDateById(id: String): Long? =
        learningProgressDao.getModificationDateById(id)

    /**
     * Count comes directly from the DAO query, without any filtering here.
     */
    fun getPracticedCardsCount(): Int =
        learningProgressDao.getPracticedCardsCount()

}
