/*
 * Builds CardHistoryEntity records for activation changes, manual phase changes and practice
 * answers, and removes a card history row together with its sync job. Each builder takes the
 * card's activation status, its normal and opposite learning progress and its metadata, maps both
 * progress entities to DTOs and passes everything to CardHistoryFactory. The builders differ
 * mainly in which ChangeReason they pick and which phase and practice fields they fill. The
 * deletion pulls ContentDb and DispatcherProvider from the shared Koin component at call time,
 * while the lookup by sync job ids goes straight to CardHistoryDao.
 */
package de.obviza.shared.data.data_manager.card_history

import de.obviza.data.CardActivationStatusEntity
import de.obviza.data.CardHistoryByJobSyncJobId
import de.obviza.data.CardHistoryEntity
import de.obviza.data.CardLearningProgressEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardHistoryDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.CardHistoryFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.mapper.content.CardLearningProgressDtoMapper
import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import de.obviza.shared.domain.model.enums.ChangeReason
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.model.enums.UserInputType
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class CardHistoryDataManager(
    private val cardHistoryFactory: CardHistoryFactory,
    private val cardLearningProgressDtoMapper: CardLearningProgressDtoMapper,
    private val cardHistoryDao: CardHistoryDao,
    private val syncJobDao: SyncJobDao
) {

    /**
     * Deletes the history row and the sync job stored under the same id with DELETE, GET and
     * CARD_HISTORY. Both deletes run inside one transaction on the IO dispatcher, and the outcome
     * comes back as the Result from tryTransactionWithContext.
     */
    suspend fun deleteCardHistorySyncJob(cardHistoryId: String): Result<Unit> {
        // Resolve dependencies from the shared Koin component (its own scope if it has one, else the root scope)
        val dbComponent = _DiInjectorCore.shared as KoinComponent
        // Both lookups go through the same shared component, and the database and dispatcher are
        // resolved on every call rather than injected through the constructor.
        val db = (if (dbComponent is KoinScopeComponent) dbComponent.scope
        else dbComponent.getKoin().scopeRegistry.rootScope).get<ContentDb>()
        val dispatcherComponent = _DiInjectorCore.shared as KoinComponent
        val dispatcher = (if (dispatcherComponent is KoinScopeComponent) dispatcherComponent.scope
        else dispatcherComponent.getKoin().scopeRegistry.rootScope).get<DispatcherProvider>()
        return db.tryTransactionWithContext(dispatcher.io) {
            cardHistoryDao.deleteById(cardHistoryId)
            syncJobDao.deleteJob(
                cardHistoryId,
                ContentOperationType.DELETE,
                RequestOperationType.GET,
                ContentType.CARD_HISTORY
            )
            afterCommit { }
            afterRollback { }
        }
    }

    /**
     * Records a change of activation state with no phases and no practice session. The
     * question-answer id is taken from the normal-direction progress.
     */
    fun getCardHistoryForActivation(
        cardActivationStatusEntity: CardActivationStatusEntity,
        learningDirection: LearningDirection,
        learningProgressNormal: CardLearningProgressEntity,
        learningProgressOpposite: CardLearningProgressEntity,
        cardMetadataDto: CardMetadataDto,
        changeReason: ChangeReason = if ((!cardActivationStatusEntity.activePreviously) && cardActivationStatusEntity.active) {
            // The default is ACTIVATED only for a false-to-true switch: activePreviously=false
            // with active=true gives ACTIVATED, while true/true, true/false and false/false all
            // give ACTIVATION_CHANGE. Callers may pass their own reason instead.
            ChangeReason.ACTIVATED
        } else {
            ChangeReason.ACTIVATION_CHANGE
        },
        eventTime: Long,
        ownerId: String?
    ): CardHistoryEntity {
        return cardHistoryFactory.generateCardHistory(
            cardId = cardActivationStatusEntity.cardId,
            questionAnswerId = learningProgressNormal.questionAnswerId,
            subjectId = cardActivationStatusEntity.subjectId,
            changeReason = changeReason,
            eventTime = eventTime,
            learningDirection = learningDirection,
            learningProgressNormal = cardLearningProgressDtoMapper.toDto(learningProgressNormal),
            learningProgressOpposite = cardLearningProgressDtoMapper.toDto(learningProgressOpposite),
            ownerId = ownerId,
            cardMetadata = cardMetadataDto,
            practiceSessionId = null,
        )
    }

    fun getCardHistoryForPhaseChange(
        cardActivationStatusEntity: CardActivationStatusEntity,
        learningDirection: LearningDirection,
        learningProgressNormal: CardLearningProgressEntity,
        learningProgressOpposite: CardLearningProgressEntity,
        newPhase: Int,
        oldPhase: Int,
        cardMetadataDto: CardMetadataDto,
        eventTime: Long,
        ownerId: String?
    ): CardHistoryEntity {
        return cardHistoryFactory.generateCardHistory(
            cardId = cardActivationStatusEntity.cardId,
            questionAnswerId = learningProgressNormal.questionAnswerId,
            subjectId = cardActivationStatusEntity.subjectId,
            changeReason = if (newPhase == 0) {
                // A new phase of exactly 0 is recorded as RE_LEARNED. Any other value, for example
                // oldPhase 1 to newPhase 4, is recorded as SET_TO_LEARNED.
                ChangeReason.RE_LEARNED
            } else {
                ChangeReason.SET_TO_LEARNED
            },
            eventTime = eventTime,
            learningDirection = learningDirection,
            oldPhase = oldPhase,
            newPhase = newPhase,
            learningProgressNormal = cardLearningProgressDtoMapper.toDto(learningProgressNormal),
            learningProgressOpposite = cardLearningProgressDtoMapper.toDto(learningProgressOpposite),
            ownerId = ownerId,
            cardMetadata = cardMetadataDto,
            practiceSessionId = null,
        )
    }

    /**
     * Records one practice answer with its student answer, input type and practice session id.
     * When revertChanges is set, the stored newPhase is replaced by oldPhase: old 2 and new 3 with
     * revert is saved as 2 to 2 under RESET_ON_PRACTICE.
     */
    fun getCardHistoryForPracticeChanges(
        cardActivationStatusEntity: CardActivationStatusEntity,
        learningDirection: LearningDirection,
        learningProgressNormal: CardLearningProgressEntity,
        learningProgressOpposite: CardLearningProgressEntity,
        cardMetadataDto: CardMetadataDto,
        eventTime: Long,
        oldPhase: Int,
        newPhase: Int,
        userAnswer: String?,
        inputType: UserInputType,
        revertChanges: Boolean,
        ownerId: String?,
        isTest: Boolean,
        isDue: Boolean,
        isCardOnRepeat: Boolean,
        practiceSessionId: String,
        isUserCorrect: Boolean
    ): CardHistoryEntity {
        val changeReason = getPracticeChangeReason(
            revertChanges, newPhase, oldPhase, isCardOnRepeat, isDue, isTest, isUserCorrect
        )
        return cardHistoryFactory.generateCardHistory(
            cardId = cardActivationStatusEntity.cardId,
            questionAnswerId = learningProgressNormal.questionAnswerId,
            subjectId = cardActivationStatusEntity.subjectId,
            changeReason = changeReason,
            eventTime = eventTime,
            learningDirection = learningDirection,
            oldPhase = oldPhase,
            newPhase = if (revertChanges) oldPhase else newPhase,
            learningProgressNormal = cardLearningProgressDtoMapper.toDto(learningProgressNormal),
            learningProgressOpposite = cardLearningProgressDtoMapper.toDto(learningProgressOpposite),
            cardMetadata = cardMetadataDto,
            studentAnswer = userAnswer,
            inputType = inputType,
            ownerId = ownerId,
            practiceSessionId = practiceSessionId,
        )
    }

    /**
     * The cases are checked top to bottom and the first match wins. A revert therefore outranks a
     * repeat, and both outrank any phase comparison.
     */
    private fun getPracticeChangeReason(
        revertChanges: Boolean,
        newPhase: Int,
        oldPhase: Int,
        isCardOnRepeat: Boolean,
        isDue: Boolean,
        isTest: Boolean,
        isUserCorrect: Boolean
    ): ChangeReason {
        return when {
            revertChanges -> ChangeReason.RESET_ON_PRACTICE
            isCardOnRepeat -> ChangeReason.CARD_REPEATED
            newPhase > oldPhase -> ChangeReason.PRACTICE
            newPhase < oldPhase -> ChangeReason.PRACTICE
            // Only an unchanged phase can reach this case. With old 2, new 2, isTest true and
            // isDue false, the reason is PREPARE_FOR_TEST, while the same card with isDue true
            // falls through to PRACTICE.
            oldPhase == newPhase && isTest && !isDue -> ChangeReason.PREPARE_FOR_TEST
            oldPhase == newPhase && isUserCorrect -> ChangeReason.PRACTICE
            oldPhase == newPhase -> ChangeReason.PRACTICE
            else -> ChangeReason.UNSPECIFIED
        }
    }

    /**
     * Plain pass-through to the DAO query. It is not a suspend function, so the caller decides
     * which thread it runs on.
     */
    fun cardsHistoryByJobSyncJobId(jobsId: List<String>): List<CardHistoryByJobSyncJobId> {
        return cardHistoryDao.cardsHistoryByJobSyncJobId(jobsId)
    }
}
