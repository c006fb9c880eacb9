package de.obviza.shared.data.data_manager.card

import de.obviza.data.CardActivationStatusEntity
import de.obviza.data.CardAnnotationEntity
import de.obviza.data.CardByJobSyncJobId
import de.obviza.data.CardEntity
import de.obviza.data.CardForPractice
import de.obviza.data.CardHistoryEntity
import de.obviza.data.CardLearningProgressEntity
import de.obviza.data.CardQuestionAnswerInfo
import de.obviza.data.InputCardSummaryInfo
import de.obviza.data.LibraryCardsWithUnitForSubject
import de.obviza.data.MemorizingCardInfo
import de.obviza.data.RegularCardPracticeData
import de.obviza.data.SelectCardsWithUnitForSubject
import de.obviza.data.SelectedCardPracticeData
import de.obviza.data.SubjectMetadataEntity
import de.obviza.data.SyncJobEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.CardHistoryDao
import de.obviza.shared.data.db.content.dao.CardLearningProgressDao
import de.obviza.shared.data.db.content.dao.SubjectMetadataDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.factory.CardFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.net.user.dto.common.InputCardInfoDto
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.RequestOperationType
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.get

/**
 * The data manager responsible for all the operations that may be
 * performed on a [CardEntity].
 *
 * @property cardDao the dao handling basic card operations
 * @property cardAnnotationDao the dao handling annotation operations
 * @property activationStatusDao the dao handling activation status operations
 * @property learningProgressDao the dao handling learning progress operations
 * @property subjectMetadataDao the dao handling subject metadata operations
 * @property cardHistoryDao the dao handling card history operations
 * @property cardFactory the factory for creating card entities
 * @property cardManager the manager that processes card text
 * @property syncJobDao the dao handling basic sync job operations
 * @property syncJobFactory the factory creating sync jobs
 */
class CardDataManager(
    private val cardDao: CardDao,
    private val testCardDao: TestCardDao,
    private val testDao: TestDao,
    private val testResultDao: TestResultDao,
    private val cardAnnotationDao: CardAnnotationDao,
    private val cardFactory: CardFactory,
    private val activationStatusDao: CardActivationStatusDao,
    private val cardHistoryDao: CardHistoryDao,
    private val learningProgressDao: CardLearningProgressDao,
    private val subjectMetadataDao: SubjectMetadataDao,
    private val syncJobDao: SyncJobDao,
    private val syncJobFactory: SyncJobFactory,
    private val cardManager: CardManager
) {

    /**
     * Obtains a card with specified ID
     *
     * @param cardId The ID of the card to get
     *
     * @return The card entity
     */
    fun getCardById(cardId: String): CardEntity? {
        return cardDao.getCardById(cardId)
    }

    /**
     * Obtains a flow which returns data for card list filtered by criteria
     *
     * @param subjectId the ID of the subject that the cards are assigned to
     * @param searchQuery the search query used to filter by card content (question / answer)
     * @param mode which mode the activation is currently in as [ActivationMode]
     * @param phases which phases to show cards from (filtering)
     * @param filterOnlyLearnedTodayCards filters cards that were learned today
     * @param dayStartTime start time of the day
     *
     * @return The flow of list of [SelectCardsWithUnitForSubject]
     */
    fun getCardsWithUnitForSubjectListDataFlow(
        subjectId: String,
        searchQuery: String,
        mode: ActivationMode,
        phases: List<Int>,
        filterOnlyLearnedTodayCards: Boolean,
        dayStartTime: Long
    ): Flow<List<SelectCardsWithUnitForSubject>> {
        return cardDao.getCardsWithUnitForSubjectListDataFlow(
            subjectId,
            searchQuery,
            mode,
            phases,
            filterOnlyLearnedTodayCards,
            dayStartTime
        )
    }

    /**
     * Maps given parameters into [InputCardInfoDto]
     *
     * @param subjectId subjectId of selected subject
     * @param unitId id of selected unit
     * @param cardId id of selected card
     * @param question question text of the card
     * @param answer answer text of the card
     * @param questionNote note of the question
     * @param answerNote note of the answer
     *
     * @return [InputCardInfoDto]
     */
    fun getInputCardData(
        subjectId: String,
        unitId: String,
        cardId: String?,
        question: String?,
        answer: String?,
        questionNote: String?,
        answerNote: String?
    ): InputCardInfoDto {
        // Arguments are positional and cardId comes first, unlike this method's parameter order.
        // Since all IDs are strings, reordering either list would swap values without a compile
        // error.
        return cardFactory.generateInputCardInfo(
            cardId,
            subjectId,
            unitId,
            question,
            answer,
            questionNote,
            answerNote
        )
    }

    /**
     * Obtains a flow which returns data for card list filtered by criteria
     *
     * @param subjectId The ID of the subject that the cards are assigned to
     * @param searchQuery The filtering search query
     * @param phases Which phases to show cards from
     * @param filterOnlyLearnedTodayCards filters cards that were learned today
     * @param dayStartTime Time when day started
     *
     * @return The flow of list of [LibraryCardsWithUnitForSubject]
     */
    fun getLibraryCardsWithUnitForSubjectListDataFlow(
        subjectId: String,
        searchQuery: String,
        phases: List<Int>,
        filterOnlyLearnedTodayCards: Boolean,
        dayStartTime: Long
    ): Flow<List<LibraryCardsWithUnitForSubject>> {
        return cardDao.getLibraryCardsWithUnitForSubjectListDataFlow(
            subjectId,
            searchQuery,
            phases,
            filterOnlyLearnedTodayCards,
            dayStartTime
        )
    }

    /**
     * Get count of cards which match search query and filters (phases and learned today)
     *
     * @param subjectId Id of subject
     * @param query Query to search for
     * @param phases Phases to search for
     * @param filterOnlyLearnedTodayCards filterOnlyLearnedTodayCards
     * @param dayStartTime day start time of current day
     *
     * @return Card count which matches search query and options
     */
    fun getFilteredCardsCount(
        subjectId: String,
        query: String,
        phases: List<Int>,
        filterOnlyLearnedTodayCards: Boolean,
        dayStartTime: Long
    ): Int {
        return cardDao.getFilteredCardsCount(
            subjectId,
            query,
            phases,
            filterOnlyLearnedTodayCards,
            dayStartTime
        )
    }

    /**
     * Generates a card object with the given information
     *
     * @param cardId The ID of the card to generate
     * @param subjectId The ID of the subject that the card is assigned to
     * @param unitId The ID of the unit that the card is assigned to
     * @param questionAnswerId The ID of the question answer
     * @param question The question content of the card
     * @param answer The answer content of the card
     * @param ownerId the ID of the owner of the card
     * @param plainAnswer The plain text answer without images and formatting
     * @param plainQuestion The plain text question without images and formatting
     * @param modificationDate The time when the card was modified
     * @param questionExample The example of the question
     * @param answerExample The example of the answer
     * @param questionTranscription The transcription of the question
     * @param answerTranscription The transcription of the answer
     * @param cardOrder The order of the card
     *
     * @return The generated [CardEntity] object
     */
    fun generateCard(
        cardId: String,
        subjectId: String,
        unitId: String,
        questionAnswerId: String,
        question: String,
        answer: String,
        ownerId: String,
        plainAnswer: String,
        plainQuestion: String,
        modificationDate: Long,
        swappable: Boolean = true,
        questionExample: String? = null,
        answerExample: String? = null,
        questionTranscription: String? = null,
        answerTranscription: String? = null,
        cardOrder: Int = 0
    ): CardEntity {
        return cardFactory.generateCard(
            cardId = cardId,
            subjectId = subjectId,
            unitId = unitId,
            questionAnswerId = questionAnswerId,
            question = question,
            answer = answer,
            ownerId = ownerId,
            plainAnswer = plainAnswer,
            plainQuestion = plainQuestion,
            modificationDate = modificationDate,
            swappable = swappable,
            questionExample = questionExample,
            answerExample = answerExample,
            questionTranscription = questionTranscription,
            answerTranscription = answerTranscription,
            cardOrder = cardOrder
        )
    }

    /**
     * Saves card data. It saves Card and all affected supporting entities and also their
     * sync jobs.
     *
     * @param card Information on the card that should be put into the database
     * @param cardAnnotation Card annotation to save
     * @param updatedActivationStatuses List of affected Activation Status information
     * @param updatedLearningProgresses List of affected Learning Progress information
     * @param modificationDate Date of card modification to be used for all tables' modification date
     */
    suspend fun saveCard(
        card: CardEntity,
        cardAnnotation: CardAnnotationEntity,
        updatedActivationStatuses: Collection<CardActivationStatusEntity>,
        updatedLearningProgresses: Collection<CardLearningProgressEntity>,
        modificationDate: Long
    ): Result<Unit> {
        // The entity writes and their sync jobs share one transaction on the io dispatcher. A
        // failure rolls all of them back and is reported through the returned Result.
        return _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            _DiInjectorCore.shared.get<DispatcherProvider>().io
        ) {
            // The annotation is resolved first, inside the transaction, so its delete or insert
            // rolls back with the card if a later step fails. Its sync job is returned and saved
            // with the others below.
            val annotationSyncJob = updateCardAnnotation(cardAnnotation, card, modificationDate)

            cardDao.saveCard(card)
            activationStatusDao.saveCardActivationStatus(updatedActivationStatuses)
            learningProgressDao.saveCardLearningProgress(updatedLearningProgresses)

            // The card job uses the modificationDate argument. The activation status and learning
            // progress jobs below take each entity's own modifiedOn instead.
            val cardSyncJobPost = syncJobFactory.generatePutCreateUpdate(
                contentId = card.id,
                contentType = ContentType.CARD_CONTENT,
                modifiedOn = modificationDate,
                ownerId = card.ownerId
            )

            // Jobs are stored only after all entity writes; the annotation job was built before
            // the card was saved but is stored here.
            syncJobDao.saveJob(annotationSyncJob)
            syncJobDao.saveJob(cardSyncJobPost)
            saveActivationStatusesJob(updatedActivationStatuses)
            saveLearningProgressJob(updatedLearningProgresses)


            // The commit and rollback hooks only log.
            afterCommit {
                debugPrint { "card saved" }
            }
            afterRollback {
                debugPrint { "card saving failed " }
            }
        }
    }

    /**
     * Sets up parts of the card annotation. This may be deleting the annotation, updating its data
     * or placing the annotation in the database for the first time
     *
     * @param cardAnnotation Card annotation to perform operation on
     * @param card Card that the annotation belongs to
     * @param modificationDate Modification date of the card
     *
     * @return The generated annotation sync job
     */
    private fun updateCardAnnotation(
        cardAnnotation: CardAnnotationEntity,
        card: CardEntity,
        modificationDate: Long
    ) : SyncJobEntity {
        // An annotation with both sides null or blank counts as removed. For example, a question
        // of "  " with a null answer deletes the stored annotation and builds a delete job. Any
        // non-blank side stores the annotation and builds a create/update job. The job is only
        // built here; the caller saves it.
        return if (cardAnnotation.questionAnnotation.isNullOrBlank() &&
            cardAnnotation.answerAnnotation.isNullOrBlank()) {
            cardAnnotationDao.deleteByCardId(card.id)

            syncJobFactory.generatePutDelete(
                contentId = cardAnnotation.id,
                contentType = ContentType.ANNOTATION,
                modifiedOn = modificationDate,
                ownerId = cardAnnotation.ownerId
            )
        } else {
            cardAnnotationDao.insertAnnotation(cardAnnotation)

            syncJobFactory.generatePutCreateUpdate(
                contentId = cardAnnotation.id,
                contentType = ContentType.ANNOTATION,
                modifiedOn = modificationDate,
                ownerId = cardAnnotation.ownerId
            )

        }
    }

    /**
     * Generates sync jobs for passed card activation statuses
     * Sync job is generated only for updates related to
     * normal learning direction
     *
     * @param activationStatuses Card Activation statuses
     */
    private fun saveActivationStatusesJob(
        activationStatuses: Collection<CardActivationStatusEntity>
    ) {
        activationStatuses.forEach {
            // Only the NORMAL direction produces a sync job; statuses for other directions are
            // stored but not queued. The job is keyed by questionAnswerId with the CARD_METADATA
            // type, not by the status's own id.
            if (it.learningDirection == LearningDirection.NORMAL) {
                val activationStatusSyncJob = syncJobFactory.generatePutCreateUpdate(
                    contentId = it.questionAnswerId,
                    contentType = ContentType.CARD_METADATA,
                    modifiedOn = it.modifiedOn,
                    ownerId = it.ownerId
                )

                syncJobDao.saveJob(activationStatusSyncJob)
            }
        }
    }

    /**
     * Generates sync job for passed card histories
     *
     * @param cardsHistory Card histories
     */
    private fun saveCardHistoryJobs(cardsHistory: Collection<CardHistoryEntity>) {
        // One job per history entry, keyed by its own id and dated by its own modifiedOn; an empty
        // collection queues nothing.
        cardsHistory.forEach {
            val cardHistorySyncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = it.id,
                contentType = ContentType.CARD_HISTORY,
                modifiedOn = it.modifiedOn,
                ownerId = it.ownerId
            )

            syncJobDao.saveJob(cardHistorySyncJob)
        }
    }

    /**
     * Generates sync jobs for passed card learning progress list
     *
     * @param learningProgresses Card learning progress
     */
    private fun saveLearningProgressJob(
        learningProgresses: Collection<CardLearningProgressEntity>
    ) {
        // One job per learning progress, keyed by its own id; an empty collection queues nothing.
        learningProgresses.forEach {
            val learningProgressSyncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = it.id,
                contentType = ContentType.CARD_LEARNING_PROGRESS,
                modifiedOn = it.modifiedOn,
                ownerId = it.ownerId
            )

            syncJobDao.saveJob(learningProgressSyncJob)
        }
    }

    /**
     * Saves cards information after cards practice. It saves all affected supporting entities and also
     * their sync jobs.
     *
     * @param updatedActivationStatuses List of affected Activation Status information
     * @param updatedLearningProgresses List of affected Learning Progress information
     * @param cardsHistory List of affected Card histories
     */
    suspend fun storeCardsUpdate(
        updatedActivationStatuses: List<CardActivationStatusEntity>,
        updatedLearningProgresses: List<CardLearningProgressEntity>,
        cardsHistory: List<CardHistoryEntity>
    ): Result<Unit> {
        return _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            _DiInjectorCore.shared.get<DispatcherProvider>().io
        ) {
            // All entities are written before any sync job is queued. Since everything shares one
            // transaction, no job stays queued for a write that rolled back.
            activationStatusDao.saveCardActivationStatus(updatedActivationStatuses)
            learningProgressDao.saveCardLearningProgress(updatedLearningProgresses)
            cardHistoryDao.saveCardHistories(cardsHistory)

            saveActivationStatusesJob(updatedActivationStatuses)
            saveLearningProgressJob(updatedLearningProgresses)
            saveCardHistoryJobs(cardsHistory)

            afterCommit {
                debugPrint { "cards changes saved" }
            }
            afterRollback {
                debugPrint { "cards changes save failed " }
            }
        }
    }

    /**
     * Saves specific card practice progress. It saves all affected supporting entities and also
     * their sync jobs.
     *
     * @param updatedActivationStatuses List of affected Activation Status information
     * @param updatedLearningProgress Affected Learning Progress information
     * @param cardHistory Affected Card history
     * @param updatedSubjectMetadata An updated [SubjectMetadataEntity] object
     */
    suspend fun storeCardPracticeProgress(
        updatedActivationStatuses: List<CardActivationStatusEntity>,
        updatedLearningProgress: CardLearningProgressEntity,
        cardHistory: CardHistoryEntity,
        updatedSubjectMetadata: SubjectMetadataEntity
    ): Result<Unit> {
        return _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            _DiInjectorCore.shared.get<DispatcherProvider>().io
        ) {
            // Statuses are saved one at a time here, whereas saveCard and storeCardsUpdate pass
            // the whole collection to the DAO.
            updatedActivationStatuses.forEach { activationStatus ->
                activationStatusDao.saveCardActivationStatus(activationStatus)
            }
            learningProgressDao.storeCardLearningProgress(updatedLearningProgress)
            cardHistoryDao.storeCardHistory(cardHistory)
            subjectMetadataDao.saveSubjectMetadata(updatedSubjectMetadata)

            // The subject metadata job uses the metadata's own modifiedOn, not a shared date.
            val metadataSyncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = updatedSubjectMetadata.id,
                contentType = ContentType.SUBJECT_METADATA,
                modifiedOn = updatedSubjectMetadata.modifiedOn,
                ownerId = updatedSubjectMetadata.ownerId
            )

            syncJobDao.saveJob(metadataSyncJob)
            saveActivationStatusesJob(updatedActivationStatuses)
            // The single entities are wrapped in lists to reuse the collection helpers, and each
            // yields exactly one job.
            saveLearningProgressJob(listOf(updatedLearningProgress))
            saveCardHistoryJobs(listOf(cardHistory))

            afterCommit {
                debugPrint { "card practice progress stored" }
            }
            afterRollback {
                debugPrint { "failed to store card practice progress" }
            }
        }
    }

    /**
     * Obtains card data required for Memorizing module from specified cards
     *
     * @param cardIds The cards to retrieve data for
     * @return The obtained [MemorizingCardInfo] list
     */
    fun getMemorizingCardInfoListData(cardIds: List<String>): List<MemorizingCardInfo> {
        return cardDao.getMemorizingCardInfoListData(cardIds)
    }

    /**
     * Obtains the summary of the card to be set in the adding/editing screen card summary
     *
     * @param subjectId The ID of the subject which the card belongs to
     * @param unitId The ID of the unit which the card belongs to
     * @param cardId The ID of the card, unnecessary unless the data must be obtained from db
     * @param question The question side of the card
     * @param answer The answer side of the card
     * @param questionLanguageIso The language of the question side of the card
     * @param answerLanguageIso The language of the answer side of the card
     * @param userId Id of current user
     * @param questionNote note of the question side of the card
     * @param answerNote note of the answer side of the card
     * @param subjectOwnerId Id of subject owner
     *
     * @return The [InputCardSummaryInfo] entity containing the information
     */
    fun getInputCardSummaryData(
        subjectId: String?,
        unitId: String?,
        cardId: String?,
        question: String?,
        answer: String?,
        questionLanguageIso: String?,
        answerLanguageIso: String?,
        userId: String,
        questionNote: String?,
        answerNote: String?,
        subjectOwnerId: String
    ): InputCardSummaryInfo? {
        // The factory path needs the subject, the unit and both language codes. If any of them is
        // null, the summary is read from the database by cardId, and the passed question, answer
        // and notes are ignored. With neither the full set nor a cardId, IllegalArgumentException
        // is thrown.
        return when {
            // Arguments are positional, and userId comes before the two language codes, unlike
            // this method's parameter order.
            subjectId != null && unitId != null && questionLanguageIso != null &&
                    answerLanguageIso != null -> cardFactory.generateInputCardSummaryInfo(
                subjectId,
                unitId,
                cardId,
                question,
                answer,
                userId,
                questionLanguageIso,
                answerLanguageIso,
                questionNote,
                answerNote,
                subjectOwnerId
            )
            cardId != null -> cardDao.getInputCardSummaryData(cardId)

            else -> throw IllegalArgumentException(
                "Cannot provide InputCardSummaryInfo based on specified arguments"
            )
        }
    }

    /**
     * Obtains data regarding card's questions and answers
     *
     * @param cardId The ID of the card to get the data for
     *
     * @return Obtained [CardQuestionAnswerInfo] data object
     */
    fun getCardQuestionAnswer(cardId: String): CardQuestionAnswerInfo? {
        return cardDao.getCardQuestionAnswer(cardId)
    }

    /**
     * Obtains card IDs of the cards that use the same question answer id
     *
     * @param questionAnswerId id of selected question answer
     * @param unitId id of selected unit
     *
     * @return List of card IDs that use the same question answer id
     */
    fun getCardIdsByQuestionAnswerId(questionAnswerId: String, unitId: String): List<String> {
        return cardDao.getCardIdsByQuestionAnswerId(questionAnswerId, unitId)
    }

    /**
     * Obtains card IDs of the cards that are assigned to specified subject
     *
     * @param subjectId The ID of the subject which the cards belong to
     *
     * @return The found list of card IDs
     */
    fun getCardIdsBySubjectId(subjectId: String): List<String> {
        return cardDao.getCardIdsBySubjectId(subjectId)
    }

    /**
     * Obtain all hidden and scheduled cards from Regular Practice mode.
     *
     * @param currentTime Current time
     * @param subjectId Id of subject
     * @param maxPhase Maximum phase of cards
     * @param tthLimit Time to Health limit
     * @param enforceCardRepetition boolean whether to show cards which
     * were memorized today or general schedule in calculation
     *
     * @return The list of regular practice card data
     */
    fun getRegularCardsPracticeListData(
        currentTime: Long,
        subjectId: String,
        maxPhase: Int,
        tthLimit: Long,
        enforceCardRepetition: Boolean
    ) : List<RegularCardPracticeData> {
        return cardDao.getRegularCardsPracticeListData(
            currentTime,
            subjectId,
            maxPhase,
            tthLimit,
            enforceCardRepetition
        )
    }

    /**
     * Obtains data for selected cards
     *
     * @param cardIds The list of cards to get data for
     * @param directions Learning directions to obtain
     *
     * @return The list of obtained data
     */
    fun getSelectedCardPracticeListData(
        cardIds: List<String>,
        directions: List<LearningDirection>
    ): List<SelectedCardPracticeData> {
        return cardDao.getSelectedCardPracticeListData(cardIds, directions)
    }

    /**
     * Verifies whether specified media ID is in use in specified subject
     *
     * @param subjectId The ID of the subject which the cards belong to
     * @param mediaId The ID of the media being checked
     *
     * @return true if the media is used in any of the subjects cards, false otherwise
     */
    fun isMediaIdInUse(subjectId: String, mediaId: String): Boolean {
        // Underscores in the media id are replaced with "*" before the lookup, so "ab_12" is
        // passed as "ab*12".
        return cardDao.isMediaIdInUse(subjectId, mediaId.replace("_", "*"))
    }

    /**
     * Deletes passed set of cards
     *
     * @param subjectId Id of subject which passed cards belong to
     * @param cardIds Card ids of cards to delete
     * @param modificationDate Modification date
     */
    suspend fun deleteCards(
        subjectId: String,
        cardIds: Collection<String>,
        modificationDate: Long
    ) : Result<Unit> {

        return _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            _DiInjectorCore.shared.get<DispatcherProvider>().io
        ) {
            // The owner is read before deleteById because the delete job needs it and the card row
            // is gone afterwards.
            cardIds.forEach { cardId ->
                val ownerId = cardDao.getCardOwnerId(cardId)
                cardDao.deleteById(cardId)
                cardAnnotationDao.deleteByCardId(cardId)
                activationStatusDao.deleteByCardId(cardId)

                syncJobDao.saveJob(
                    syncJobFactory.generatePutDelete(
                        contentId = cardId,
                        contentType = ContentType.CARD_CONTENT,
                        modifiedOn = modificationDate,
                        ownerId = ownerId
                    )
                )
            }

            // Test links are cleared once for the whole set, after all cards are deleted, inside
            // the same transaction.
            clearCardTests(subjectId, cardIds, modificationDate)

            // Both hooks are empty; the outcome is reported only through the returned Result.
            afterCommit { }
            afterRollback { }
        }
    }

    /**
     * Remove card and delete sync jobs associated with it to save it as new entity
     *
     * @param cardId Id of card
     */
    suspend fun deleteCardSyncJob(
        cardId: String
    ): Result<Unit> {
        return _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            _DiInjectorCore.shared.get<DispatcherProvider>().io
        ) {
            cardDao.deleteById(cardId)

            // Removes the card's pending DELETE job with the GET request type, in the same
            // transaction as the card row.
            syncJobDao.deleteJob(
                contentId = cardId,
                contentOperationType = ContentOperationType.DELETE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.CARD_CONTENT
            )

            afterCommit {  }
            afterRollback {  }
        }
    }

    /**
     * Saves card and deletes its create/update sync job
     *
     * @param cardEntity The card to save
     */
    suspend fun saveCardSyncJob(
        cardEntity: CardEntity
    ): Result<Unit> {
        return _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            _DiInjectorCore.shared.get<DispatcherProvider>().io
        ) {

            // Saving the card and removing its job share this call's transaction.
            performCardSyncJobSave(cardEntity)

            afterCommit {  }
            afterRollback {  }
        }
    }

    /**
     * Saves cards and deletes their create/update sync jobs in one transaction.
     * If the transaction fails, each card is saved separately.
     *
     * @param cards list of [CardEntity] to save
     */
    suspend fun saveCardSyncJobList(
        cards: List<CardEntity>
    ): Result<Unit> {
        // First attempt: all cards and their job removals share one transaction, so either every
        // card is written or none is.
        val result = _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            _DiInjectorCore.shared.get<DispatcherProvider>().io
        ) {
            cards.forEach { card ->
                performCardSyncJobSave(card)
            }
            afterCommit {  }
            afterRollback {  }
        }
        // A null exception means the batch transaction committed, and its Result is returned as
        // is.
        if (result.exceptionOrNull() == null) {
            return result
        }

        // Fallback after the batch rolled back. Each card goes through saveCardSyncJob, which
        // opens a separate transaction per card, so each card commits independently of the others.
        return runCatching {
            cards.map { card ->
                saveCardSyncJob(card)
            }.forEach { it.getOrThrow() }
        }
    }

    /**
     * Saves the card and removes its pending create/update sync job
     *
     * @param cardEntity The card to save
     */
    private fun performCardSyncJobSave(cardEntity: CardEntity) {
        // The card is saved before its job is removed. Both steps run in the caller's transaction,
        // because this function opens none itself.
        cardDao.saveCard(cardEntity)

        // Only the CREATE_UPDATE job with the GET request type is removed; other jobs for the card
        // stay queued.
        syncJobDao.deleteJob(
            contentId = cardEntity.id,
            contentOperationType = ContentOperationType.CREATE_UPDATE,
            requestOperationType = RequestOperationType.GET,
            contentType = ContentType.CARD_CONTENT
        )
    }

    /**
     * Checks intersection between tests belonging to the same subject as passed cards
     * and passed cards. Deletes all intersected cards in links and tests if all cards
     * are to be deleted.
     *
     * @param subjectId Id of subject card belongs to
     * @param cardIds List of cards to delete
     * @param modificationDate Modification date for update of tests
     */
    private fun clearCardTests(
        subjectId: String,
        cardIds: Collection<String>,
        modificationDate: Long
    ) {
        // Every test of the subject is visited, not only tests that hold a listed card. For a test
        // with 3 cards of which 2 are listed, those 2 links are removed and the test only gets a
        // new modification date. If all 3 are listed, the test and its results are deleted. A test
        // with cards but none listed also takes the update branch. A test with no cards at all
        // matches 0 == 0 and is deleted.
        val allTests = testDao.getTestsBySubjectId(subjectId)

        allTests.forEach {
            val cardsInTest = testCardDao.getTestCardIds(it.id)
            // Counts only the links removed for this test, so it is compared against this test's
            // own card count below.
            var deletedTestCards = 0
            cardsInTest.forEach { cardId ->
                if (cardId in cardIds) {
                    testCardDao.deleteTestCardByCardId(cardId)
                    deletedTestCards += 1
                }
            }

            if (cardsInTest.size == deletedTestCards) {
                // All cards in test are deleted - delete test
                testDao.deleteById(it.id)
                testResultDao.deleteTestResultByTestId(it.id)
            } else {
                // There are some cards in test left - update modification date
                testDao.updateModificationDate(it.id, modificationDate)
            }
        }
    }

    /**
     * Looks for and returns the ID of question answer that the card is using
     *
     * @param cardId The ID of the card to obtain the information for
     *
     * @return Obtained question answer ID
     */
    fun getCardQuestionAnswerId(cardId: String): String {
        return cardDao.getCardQuestionAnswerId(cardId)
    }

    /**
     * Move a set of cards to new subject and unit
     *
     * @param unitId id of selected unit
     * @param subjectId id of selected subject
     * @param cardIdsList list of card ids to move
     * @param modificationDate Modification date
     * @param userId User ID
     */
    suspend fun changeCardsUnitAndSubjectId(
        unitId: String,
        subjectId: String,
        cardIdsList: List<String>,
        modificationDate: Long,
        userId: String
    ) : Result<Unit> {

        return _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            _DiInjectorCore.shared.get<DispatcherProvider>().io
        ) {
            // The subjects the cards come from are read before the move, so their tests can be
            // cleared afterwards.
            val originalSubjectIds = cardIdsList.mapNotNull { cardId ->
                cardDao.getCardById(cardId)?.subjectId
            }.toSet()

            // Each moved card gets its own card job and metadata job, all with the same
            // modificationDate.
            cardIdsList.forEach { cardId ->
                cardDao.changeCardUnit(
                    cardId = cardId,
                    subjectId = subjectId,
                    unitId = unitId,
                    modificationDate = modificationDate
                )
                // Activation statuses follow the card to the new subject with the same
                // modification date.
                activationStatusDao.changeSubjectId(
                    cardId = cardId,
                    subjectId = subjectId,
                    modificationDate = modificationDate
                )

                // The card job's owner comes from the question answer record, while the metadata
                // job below is owned by userId.
                val questionAnswerInfoId =
                    cardDao.questionIdWithOwner(cardId)

                val cardSyncJob = syncJobFactory.generatePutCreateUpdate(
                    contentId = cardId,
                    contentType = ContentType.CARD_CONTENT,
                    modifiedOn = modificationDate,
                    ownerId = questionAnswerInfoId.ownerId
                )

                // Keyed by questionAnswerId with the CARD_METADATA type, the same key and type
                // that saveActivationStatusesJob uses.
                val statusSyncJob = syncJobFactory.generatePutCreateUpdate(
                    contentId = questionAnswerInfoId.questionAnswerId,
                    contentType = ContentType.CARD_METADATA,
                    modifiedOn = modificationDate,
                    ownerId = userId
                )

                syncJobDao.saveJob(cardSyncJob)
                syncJobDao.saveJob(statusSyncJob)

            }

            originalSubjectIds.forEach { originalSubjectId ->
                clearCardTests(originalSubjectId, cardIdsList, modificationDate)
            }

            afterCommit { }
            afterRollback { }
        }
    }

    /**
     * Obtain all hidden and scheduled cards.
     *
     * @param currentTime Current time
     * @param subjectId Id of subject
     * @param maxPhase Maximum phase of cards
     * @param tthLimit Time to Health limit
     * @param enforceCardRepetition boolean whether to show cards which
     * were memorized today or general schedule in calculation
     *
     * @return The flow of cards for practice
     */
    fun getCardForPracticeListDataFlow(
        currentTime: Long,
        subjectId: String,
        maxPhase: Int,
        tthLimit: Long,
        enforceCardRepetition: Boolean
    ): Flow<List<CardForPractice>> {
        return cardDao.getCardsForPracticeListFlow(
            currentTime,
            subjectId,
            maxPhase,
            tthLimit,
            enforceCardRepetition
        )
    }

    /**
     * Obtain count of inactive cards
     *
     * @param subjectId Id of subject
     *
     * @return The flow of inactive cards count
     */
    fun getInactiveCardsCountForPracticeFlow(
        subjectId: String
    ): Flow<Long> {
        return cardDao.getInactiveCardsCountForPracticeFlow(subjectId)
    }

    /**
     * Retrieves Owner Id of Card
     *
     * @param cardId Id of Card
     *
     * @return Owner Id of card
     */
    fun getCardOwnerId(cardId: String): String {
        return cardDao.getCardOwnerId(cardId)
    }

    /**
     * Fetches 'n' random cards from a subject
     *
     * @param subjectId ID of the subject the cards are taken from
     * @param limit How many cards to fetch
     */
    fun getRandomCards(subjectId: String, limit: Int): List<String> {
        // Returns card IDs only, not card entities.
        return cardDao.getRandomCards(subjectId, limit)
    }

    /**
     * Get cards by some job sync ids
     *
     * @param jobsId some job Ids
     */
    fun cardsByJobSyncJobId(jobsId: List<String>): List<CardByJobSyncJobId> {
        return cardDao.cardsByJobSyncJobId(jobsId)
    }

    /**
     * Get modification date of card
     *
     * @param id id of card
     */
    fun getModificationDateById(id: String): Long? {
        return cardDao.getModificationDateById(id)
    }

    /**
     * Returns filtered card ids which have at least two elements with the same
     * question answer id.
     *
     * @param cardIds Card ids to traverse
     */
    fun getCardIdsWithSameQuestionAnswerId(cardIds: List<String>): List<String> {
        return cardDao.getCardIdsWithSameQuestionAnswerId(cardIds)
    }

    /**
     * Performs card data optimized data processing to provide access to plain text representation
     * of given [text]
     *
     * @param text The text to process
     *
     * @return The plain text representation of card data
     */
    fun getPlainCardText(text: String): String {
        return cardManager.getPlainCardText(text)
    }
}
