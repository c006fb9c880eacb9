/*
 * Gives the rest of the app a single entry point for subject data: it forwards reads and reactive
 * flows to the subject DAO and builds subject entities through a factory. Every write (create,
 * edit, delete, sync-job bookkeeping) runs inside one content-database transaction on the IO
 * dispatcher. The database and dispatcher are fetched from the core injector on each call. Local
 * changes queue PUT sync jobs in the same transaction, so stored rows and pending jobs change
 * together or not at all. Media folders live on disk outside the database, so deleting them is
 * deferred to the transaction's after-commit hook.
 */
package de.obviza.shared.data.data_manager.subject

import de.obviza.data.AllSubjectsNamesWithDueCards
import de.obviza.data.CardsPerPhaseBySubject
import de.obviza.data.GamesSubjectData
import de.obviza.data.InputSubjectData
import de.obviza.data.InputSubjectWithCardsData
import de.obviza.data.IntermediateSubjectData
import de.obviza.data.LearnCenterSubjectData
import de.obviza.data.LibrarySubjectData
import de.obviza.data.PhasesStatisticBySubject
import de.obviza.data.PracticeSubjectInfo
import de.obviza.data.PracticeSummarySubjectData
import de.obviza.data.SelectSubjectCompactInfoByUnitId
import de.obviza.data.SubjectCompactInfo
import de.obviza.data.SubjectEntity
import de.obviza.data.SubjectLanguages
import de.obviza.data.SummarySubjectInfo
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.SubjectDao
import de.obviza.shared.data.db.content.dao.SubjectMetadataDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.content.dao.UnitDao
import de.obviza.shared.data.db.factory.SubjectFactory
import de.obviza.shared.data.db.factory.SubjectMetadataFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.factory.UnitFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.util.randomUUID
import de.obviza.shared.domain.manager.FileManager
import de.obviza.shared.domain.manager.MediaFileManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.subject.CreateSubjectLanguagesModel
import de.obviza.shared.domain.model.subject.EditSubjectLanguagesModel
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.get

/**
 * Holds one DAO per table a subject spans (units, cards, activation status, annotations, metadata,
 * tests) so that deleting a subject can clear all of them in one transaction. It also takes
 * factories for new rows and sync jobs, and file managers for the subject's media folder.
 */
class SubjectDataManager(
    private val subjectDao: SubjectDao,
    private val subjectMetadataDao: SubjectMetadataDao,
    private val unitDao: UnitDao,
    private val cardActivation: CardActivationStatusDao,
    private val cardAnnotationDao: CardAnnotationDao,
    private val cardDao: CardDao,
    private val testDao: TestDao,
    private val testCardDao: TestCardDao,
    private val testResultDao: TestResultDao,
    private val subjectFactory: SubjectFactory,
    private val unitFactory: UnitFactory,
    private val subjectMetadataFactory: SubjectMetadataFactory,
    private val syncJobFactory: SyncJobFactory,
    private val syncJobDao: SyncJobDao,
    private val mediaFileManager: MediaFileManager,
    private val fileManager: FileManager,
) {

    /**
     * Forwards every argument to the subject factory unchanged. The default id calls randomUUID()
     * again on each call, so callers that omit it get a fresh id every time.
     */
    fun generateSubject(
        id: String = randomUUID(),
        subjectName: String,
        primaryLanguageIso: String? = null,
        secondaryLanguageIso: String? = null,
        ownerId: String,
        modifiedOn: Long,
        relentless: Boolean = false,
        verbTraining: Boolean = false,
        imageId: String? = null,
        inAppId: String? = null,
        classes: List<String> = emptyList(),
    ): SubjectEntity =
        subjectFactory.generateSubject(
            id = id,
            subjectName = subjectName,
            primaryLanguageIso = primaryLanguageIso,
            secondaryLanguageIso = secondaryLanguageIso,
            ownerId = ownerId,
            modifiedOn = modifiedOn,
            relentless = relentless,
            verbTraining = verbTraining,
            imageId = imageId,
            inAppId = inAppId,
            classes = classes
        )

    /**
     * The current time, the maximum phase and the repetition flag go straight into the DAO query,
     * so due-card figures are computed against the caller's clock rather than one read here.
     */
    fun getLearnCenterSubjectListDataFlow(
        currentTime: Long,
        maxPhase: Int,
        isEnforceCardRepetition: Boolean,
    ): Flow<List<LearnCenterSubjectData>> =
        subjectDao.getLearnCenterSubjectListDataFlow(
            currentTime = currentTime,
            maxPhase = maxPhase,
            isEnforceCardRepetition = isEnforceCardRepetition,
        )

    fun getInputSubjectListDataFlow(): Flow<List<InputSubjectData>> =
        subjectDao.getInputSubjectListDataFlow()

    fun getGamesSubjectListDataFlow(): Flow<List<GamesSubjectData>> =
        subjectDao.getGamesSubjectListDataFlow()

    fun getLibrarySubjectListDataFlow(): Flow<List<LibrarySubjectData>> =
        subjectDao.getLibrarySubjectListDataFlow()

    /**
     * The search query is handed to the DAO as is; this method does no trimming or blank check.
     */
    fun getSubjectWithCardsListDataFlow(searchQuery: String): Flow<List<InputSubjectWithCardsData>> =
        subjectDao.getInputSubjectWithCardsListDataFlow(searchQuery)

    /**
     * Despite the "List" in its name, this returns a flow of a single subject's data, selected by
     * subjectId, using the same time, phase and repetition inputs as the learn-center list.
     */
    fun getIntermediateSubjectListDataFlow(
        currentTime: Long,
        maxPhase: Int,
        subjectId: String,
        isEnforceCardRepetition: Boolean,
    ): Flow<IntermediateSubjectData> =
        subjectDao.getIntermediateSubjectDataFlow(
            currentTime = currentTime,
            maxPhase = maxPhase,
            subjectId = subjectId,
            isEnforceCardRepetition = isEnforceCardRepetition,
        )

    fun getPhasesStatisticBySubject(subjectId: String): List<PhasesStatisticBySubject> =
        subjectDao.getPhasesStatisticBySubject(subjectId)

    fun getCardsPerPhaseBySubjectDataFlow(subjectId: String): Flow<List<CardsPerPhaseBySubject>> =
        subjectDao.getCardsPerPhaseBySubjectDataFlow(subjectId)

    /**
     * Together with getActiveCardsCount, this gives the split of a subject's cards; both are
     * one-off reads, not flows.
     */
    fun getInactiveCardsCount(subjectId: String): Long =
        subjectDao.getInactiveCardsCount(subjectId)

    fun getActiveCardsCount(subjectId: String): Long =
        subjectDao.getActiveCardsCount(subjectId)

    fun getSummarySubjectInfoFlow(subjectId: String): Flow<SummarySubjectInfo> =
        subjectDao.getSummarySubjectInfoDataFlow(subjectId)

    fun getPracticeSubjectInfoFlow(subjectId: String): Flow<PracticeSubjectInfo> =
        subjectDao.getPracticeSubjectInfoFlow(subjectId)

    fun getSubjectLanguages(subjectId: String): SubjectLanguages =
        subjectDao.getSubjectLanguages(subjectId)

    /**
     * Deletes the subject locally and queues a delete job for the server, all in one transaction;
     * the media folder is removed only after commit.
     */
    suspend fun deleteSubject(
        subjectId: String,
        modificationDate: Long,
    ): Result<Unit> =
        _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io,
        ) {
            // The owner id has to be read before deleteLocalSubjectData runs, because that call
            // removes the subject row the owner is looked up from. The delete job needs the owner.
            val subjectOwnerId = subjectDao.getSubjectOwnerId(subjectId)
            deleteLocalSubjectData(subjectId)
            val job = syncJobFactory.generatePutDelete(
                contentId = subjectId,
                contentType = ContentType.SUBJECT_CONTENT,
                modifiedOn = modificationDate,
                ownerId = subjectOwnerId,
            )
            syncJobDao.saveJob(job)
            // The folder path comes from the subject id, so it is still available after the
            // subject row is gone.
            afterCommit { fileManager.removeDir(mediaFileManager.getRootCardMediaRelativePath(subjectId)) }
            afterRollback { }
        }

    /**
     * Removes only the subject row plus any pending job for this subject with content operation
     * DELETE and request operation GET. Related cards, units and media are not touched here.
     */
    suspend fun deleteSubjectSyncJob(
        subjectId: String,
    ): Result<Unit> =
        _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io,
        ) {
            // The row delete and the job removal share one transaction, so the job cannot
            // disappear while the row stays, or the other way round.
            subjectDao.deleteById(subjectId)
            syncJobDao.deleteJob(
                contentId = subjectId,
                contentOperationType = ContentOperationType.DELETE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.SUBJECT_CONTENT,
            )
            afterCommit { }
            afterRollback { }
        }

    /**
     *  Removes all related subject data.
     */
    private fun deleteLocalSubjectData(subjectId: String) {
        // Child rows are deleted by subject id. Test-related rows are handled below, because test
        // cards and results are keyed by test id instead.
        cardDao.deleteCardBySubjectId(subjectId)
        unitDao.deleteUnitBySubjectId(subjectId)
        cardActivation.deleteCardActivationStatusBySubjectId(subjectId)
        cardAnnotationDao.deleteCardAnnotationBySubjectId(subjectId)
        subjectDao.deleteById(id = subjectId)
        subjectMetadataDao.deleteSubjectMetadata(subjectId)
        // The test list is read once before the loop, so each test's id stays available for
        // deleting its test cards and results.
        testDao.getTestsBySubjectId(subjectId).forEach { test ->
            testDao.deleteTestBySubjectId(subjectId)
            testCardDao.deleteTestCardByTestId(test.id)
            testResultDao.deleteTestResultByTestId(test.id)
        }
        // Removing the media folder is a file operation, not part of the database transaction, so
        // a rollback would not bring the files back. Callers remove it once the transaction has
        // committed.
    }

    /**
     * Saves or overwrites the subject row and drops the pending CREATE_UPDATE/GET job for that
     * subject id, in a single transaction.
     */
    suspend fun saveSubjectSyncJob(
        subjectEntity: SubjectEntity,
    ): Result<Unit> =
        _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io,
        ) {
            subjectDao.saveSubject(subjectEntity)
            syncJobDao.deleteJob(
                contentId = subjectEntity.id,
                contentOperationType = ContentOperationType.CREATE_UPDATE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.SUBJECT_CONTENT,
            )
            afterCommit { }
            afterRollback { }
        }

    /**
     * Creates a subject together with its metadata row and default unit, and queues one
     * create/update PUT job for each of the three. The caller supplies the default unit's id and
     * name.
     */
    suspend fun saveSubject(
        subject: SubjectEntity,
        defaultUnitName: String,
        defaultUnitId: String,
        ownerId: String,
        modificationDate: Long,
    ): Result<Unit> =
        _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io,
        ) {

            // The same ownerId is used both as the metadata owner and as the subject owner, so a
            // newly created subject and its metadata always share one owner.
            val subjectMetadata = subjectMetadataFactory.generateSubjectMetadata(
                subjectId = subject.id,
                ownerId = ownerId,
                subjectOwnerId = ownerId,
                modifiedOn = modificationDate
            )
            val defaultUnit =
                unitFactory.generateDefaultUnit(
                    id = defaultUnitId,
                    subjectId = subject.id,
                    unitName = defaultUnitName,
                    ownerId = ownerId,
                    modifiedOn = modificationDate,
                )
            // All entities and jobs are built before the first write, so a factory failure leaves
            // the database untouched.
            val subjectSyncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = subject.id,
                contentType = ContentType.SUBJECT_CONTENT,
                modifiedOn = modificationDate,
                ownerId = ownerId
            )

            // This job is keyed by the generated metadata row's id, not by the subject id.
            val subjectMetadataSyncJob =  syncJobFactory.generatePutCreateUpdate(
                contentId = subjectMetadata.id,
                contentType = ContentType.SUBJECT_METADATA,
                modifiedOn = modificationDate,
                ownerId = ownerId
            )

            val defaultUnitSyncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = defaultUnit.id,
                contentType = ContentType.UNIT_CONTENT,
                modifiedOn = modificationDate,
                ownerId = ownerId,
            )
            // The three content rows are written before their three sync jobs. Since this is one
            // transaction, a failure in any of the six writes rolls all of them back.
            subjectDao.saveSubject(subjectEntity = subject)
            subjectMetadataDao.saveSubjectMetadata(subjectMetadata)
            unitDao.saveUnit(defaultUnit)
            syncJobDao.saveJob(subjectSyncJob)
            syncJobDao.saveJob(subjectMetadataSyncJob)
            syncJobDao.saveJob(defaultUnitSyncJob)
            afterCommit { }
            afterRollback { }
        }

    /**
     * Updates the subject's name and languages, touches the metadata's modification date, and
     * queues PUT jobs for both the subject and its metadata.
     */
    suspend fun editSubject(
        subjectId: String,
        subjectName: String,
        primaryLanguageIso: String?,
        secondaryLanguageIso: String?,
        modificationDate: Long,
    ): Result<Unit> =
        _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io,
        ) {
            // The owners are read separately, so each sync job carries the owner of its own row,
            // even where the metadata owner differs from the subject owner.
            val subjectOwnerId = subjectDao.getSubjectOwnerId(subjectId)
            val subjectMetadataOwnerId = subjectMetadataDao.getOwnerIdBySubjectId(subjectId)

            val subjectSyncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = subjectId,
                contentType = ContentType.SUBJECT_CONTENT,
                modifiedOn = modificationDate,
                ownerId = subjectOwnerId
            )

            val subjectMetadataSyncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = subjectId,
                contentType = ContentType.SUBJECT_METADATA,
                modifiedOn = modificationDate,
                ownerId = subjectMetadataOwnerId
            )
            // Only the metadata's modification date changes; none of the edited fields are stored
            // on the metadata row.
            subjectMetadataDao.setModifiedOn(
                subjectId = subjectId,
                modificationDate = modificationDate,
            )

            subjectDao.editSubject(
                subjectId = subjectId,
                subjectName = subjectName,
                primaryLang = primaryLanguageIso,
                secondaryLang = secondaryLanguageIso,
                modificationDate = modificationDate,
            )
            syncJobDao.saveJob(subjectSyncJob)
            syncJobDao.saveJob(subjectMetadataSyncJob)
            afterCommit { }
            afterRollback { }
        }

    /**
     * A name is valid when it is not blank and no other subject already uses it. Elvis binds
     * tighter than &&, so a blank name returns false without querying the DAO.
     */
    fun isSubjectValid(
        subjectId: String? = null,
        subjectName: String,
    ): Boolean =
        with(subjectName) {
            // Worked cases: no subject has the name → null → true. The name belongs to subject "A"
            // and subjectId is "A" → true, which lets an edit keep its own name. The name belongs
            // to "A" but subjectId is "B" or null → false, which blocks duplicates on create.
            isNotBlank() && subjectDao.getSubjectIdByName(this)
                    ?.let { id -> id == subjectId }
                ?: true
        }

    /**
     * Editing offers every supported language, with German preselected.
     */
    fun getEditSubjectLanguages(): EditSubjectLanguagesModel =
        EditSubjectLanguagesModel(
            defaultLanguage = SupportedLanguage.GERMAN,
            supportedLanguages = SupportedLanguage.entries
        )

    /**
     * Resolves both ISO codes, then swaps them when the answer language is German so that German
     * always ends up on the question side.
     */
    fun getAddSubjectLanguages(
        questionLanguageIso: String?,
        answerLanguageIso: String?,
    ): CreateSubjectLanguagesModel {
        val germanLanguage: SupportedLanguage = SupportedLanguage.GERMAN
        // A null ISO code stays null without calling fromIsoCode, and a null answer language never
        // triggers the swap.
        var questionLanguage: SupportedLanguage? =
            questionLanguageIso?.let { SupportedLanguage.fromIsoCode(it) }
        var answerLanguage: SupportedLanguage? =
            answerLanguageIso?.let { SupportedLanguage.fromIsoCode(it) }
        // Example: question French, answer German → question becomes German and answer becomes
        // French. If both resolve to German, both stay German after the swap.
        if (answerLanguage == germanLanguage) {
            answerLanguage = questionLanguage
            questionLanguage = germanLanguage
        }

        // The question language is passed as secondaryLanguage and the answer language as
        // primaryLanguage, so the model's primary/secondary order is the reverse of
        // question/answer.
        return CreateSubjectLanguagesModel(
            defaultLanguage = germanLanguage,
            secondaryLanguage = questionLanguage,
            primaryLanguage = answerLanguage,
            supportedLanguages = SupportedLanguage.entries
        )
    }

    fun getSubjectCompactInfoFlow(subjectId: String): Flow<SubjectCompactInfo> =
        subjectDao.getSubjectCompactInfoFlow(subjectId)

    fun getSubjectOwnerId(subjectId: String): String =
        subjectDao.getSubjectOwnerId(subjectId)

    fun getPracticeSummarySubjectDataFlow(subjectId: String): Flow<PracticeSummarySubjectData> =
        subjectDao.getPracticeSummarySubjectDataFlow(subjectId = subjectId)

    fun getSubjectName(subjectId: String): String =
        subjectDao.getSubjectName(subjectId)

    fun getSubjectsCountFlow(): Flow<Int> =
        subjectDao.getSubjectsCountFlow()

    fun getSubjectsCount(): Int =
        subjectDao.getSubjectsCount()

    /**
     * The time and phase limits are passed positionally and in the same order as the DAO
     * parameters.
     */
    fun getAllSubjectsNamesWithDueCards(
        timInMillis: Long,
        maxPhase: Int,
    ): List<AllSubjectsNamesWithDueCards> =
        subjectDao.getAllSubjectsNamesDueCards(timInMillis, maxPhase)

    fun getSubjectByJobSyncJobId(jobsId: List<String>): List<SubjectEntity> =
        subjectDao.getSubjectByJobSyncJobId(jobsId)

    /**
     * Clears every local row of the subject that owns the given metadata, then removes its media
     * folder after commit. Unlike deleteSubject, it queues no sync job.
     */
    suspend fun deleteSubjectByMetadataId(metadataId: String): Result<Unit> =
        _DiInjectorCore.shared.get<ContentDb>().tryTransactionWithContext(
            coroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io,
        ) {
            // When no subject matches the metadata id, nothing is deleted and the after-commit
            // step skips folder removal; the transaction still runs.
            val subjectId = subjectMetadataDao.getSubjectId(metadataId)
            subjectId?.let(::deleteLocalSubjectData)
            afterCommit {
                subjectId?.let { fileManager.removeDir(mediaFileManager.getRootCardMediaRelativePath(it)) }
            }
            afterRollback { }
        }

    /**
     * The nullable result from the DAO is passed through unchanged, so callers must handle null
     * themselves.
     */
    fun getModificationDateById(id: String): Long? {
        return subjectDao.getModificationDateById(id)
    }

    fun getInAppIdBySubjectId(subjectId: String): String? {
        return subjectDao.getInAppIdBySubjectId(subjectId)
    }

    /**
     * A plain existence check by id. It does not look at metadata or sync jobs.
     */
    fun isSubjectExists(id: String): Boolean {
        return subjectDao.isSubjectExists(id)
    }

    fun getSubjectCompactInfoByUnitId(unitId: String): SelectSubjectCompactInfoByUnitId {
        return subjectDao.getSubjectCompactInfoByUnitId(unitId)
    }

    fun isPublisherSubject(subjectId: String): Boolean {
        return subjectDao.isPublisherSubject(subjectId)
    }

    /**
     * Returns whatever list the DAO yields; this method adds no fallback of its own.
     */
    fun getSubjectClasses(subjectId: String): List<String> {
        return subjectDao.getSubjectClassesOrEmpty(subjectId)
    }
}
