/*
 * Reads subject metadata through SubjectMetadataDao, builds new entities through
 * SubjectMetadataFactory, and runs two writes that each change the metadata table and remove the
 * matching sync job in a single database transaction. Both transactional methods look up ContentDb
 * and DispatcherProvider from Koin on every call rather than taking them through the constructor.
 * The scope used is the shared injector's own scope when it is a KoinScopeComponent, and the Koin
 * root scope otherwise. Each write returns the Result<Unit> produced by tryTransactionWithContext.
 */
package de.obviza.shared.data.data_manager.subject

import app.cash.sqldelight.Transacter

import de.obviza.data.SubjectMetadataEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SubjectMetadataDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.SubjectMetadataFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class SubjectMetadataDataManager(
    private val subjectMetadataDao: SubjectMetadataDao,
    private val syncJobDao: SyncJobDao,
    private val subjectMetadataFactory: SubjectMetadataFactory,
) {

    /**
     * Any of the four date parameters the caller leaves out is passed as 0L; every argument goes
     * to the factory unchanged.
     */
    fun generateSubjectMetadata(
        subjectId: String,
        ownerId: String,
        modifiedOn: Long,
        expirationDate: Long = 0L,
        purchaseDate: Long = 0L,
        importDate: Long = 0L,
        lastPracticedDate: Long = 0L,
        subjectOwnerId: String?
    ): SubjectMetadataEntity {
        return subjectMetadataFactory.generateSubjectMetadata(
            subjectId = subjectId,
            ownerId = ownerId,
            modifiedOn = modifiedOn,
            expirationDate = expirationDate,
            purchaseDate = purchaseDate,
            importDate = importDate,
            lastPracticedDate = lastPracticedDate,
            subjectOwnerId = subjectOwnerId
        )
    }

    fun getOwnerId(subjectId: String): String? {
        return subjectMetadataDao.getOwnerIdBySubjectId(subjectId)
    }

    suspend fun saveSubjectMetadataSyncJob(
        subjectMetadataEntity: SubjectMetadataEntity,
    ): Result<Unit> {
        // Resolve the content database and the IO dispatcher from the shared Koin scope
        val shared = _DiInjectorCore.shared as KoinComponent
        // ContentDb is held as a SQLDelight Transacter, which is what allows
        // tryTransactionWithContext to wrap the DAO calls in one transaction.
        val transacter: Transacter = (if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope)
            .get<ContentDb>(ContentDb::class, null, null)
        val sharedForDispatcher = _DiInjectorCore.shared as KoinComponent
        val io = (if (sharedForDispatcher is KoinScopeComponent) sharedForDispatcher.scope else sharedForDispatcher.getKoin().scopeRegistry.rootScope)
            .get<DispatcherProvider>(DispatcherProvider::class, null, null).io
        // The metadata save and the job removal run in the same transaction on the IO dispatcher,
        // so both changes are committed together or neither is.
        return transacter.tryTransactionWithContext(io) {
            subjectMetadataDao.saveSubjectMetadata(subjectMetadataEntity)
            // Removes only the job whose contentId equals the saved entity's id and whose types
            // are CREATE_UPDATE, GET and SUBJECT_METADATA; jobs of other operation types for that
            // id remain.
            syncJobDao.deleteJob(
                contentId = subjectMetadataEntity.id,
                contentOperationType = ContentOperationType.CREATE_UPDATE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.SUBJECT_METADATA
            )
            afterCommit { }
            afterRollback { }
        }
    }

    fun getSubjectMetadata(subjectId: String): SubjectMetadataEntity {
        return subjectMetadataDao.getSubjectMetadata(subjectId)
    }

    suspend fun deleteMetadataDataSyncJob(
        metadataId: String,
    ): Result<Unit> {
        // Resolve the content database and the IO dispatcher from the shared Koin scope
        val shared = _DiInjectorCore.shared as KoinComponent
        val transacter: Transacter = (if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope)
            .get<ContentDb>(ContentDb::class, null, null)
        val sharedForDispatcher = _DiInjectorCore.shared as KoinComponent
        val io = (if (sharedForDispatcher is KoinScopeComponent) sharedForDispatcher.scope else sharedForDispatcher.getKoin().scopeRegistry.rootScope)
            .get<DispatcherProvider>(DispatcherProvider::class, null, null).io
        // This mirrors saveSubjectMetadataSyncJob: the row deletion and the job removal are
        // committed together on the IO dispatcher.
        return transacter.tryTransactionWithContext(io) {
            subjectMetadataDao.deleteById(metadataId)
            // Matches on the DELETE operation type with the same metadataId, so a pending
            // CREATE_UPDATE job for that id is left in place.
            syncJobDao.deleteJob(
                contentId = metadataId,
                contentOperationType = ContentOperationType.DELETE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.SUBJECT_METADATA
            )
            afterCommit { }
            afterRollback { }
        }
    }

    fun getMaxLastPracticedDate(): Long {
        return subjectMetadataDao.getMaxLastPracticedDate()
    }

    /**
     * The whole list of job ids goes to the DAO in a single call, and the DAO's query decides
     * which metadata rows match them.
     */
    fun subjectMetadataByJobSyncJobId(jobsId: List<String>): List<SubjectMetadataEntity> {
        return subjectMetadataDao.subjectMetadataByJobSyncJobId(jobsId = jobsId)
    }

    fun getModificationDateById(id: String): Long? {
        return subjectMetadataDao.getModificationDateById(id)
    }

    fun hasPurchasedSubject(userId: String): Boolean {
        return subjectMetadataDao.hasPurchasedSubject(userId)
    }

}
