/*
 * Keeps local card annotations and their pending sync jobs consistent by changing both inside one
 * content-database transaction. Each transactional method looks up the ContentDb and the IO
 * dispatcher from the shared Koin container on every call, so both must be registered before any
 * of them runs. updateCardNote either stores the annotation and queues a create/update job, or
 * removes it and queues a delete job. The two other transactional methods write or delete the
 * annotation and then drop one specific GET job for that id. The remaining methods pass straight
 * through to the DAO or the factory.
 */
package de.obviza.shared.data.data_manager.annotation

import de.obviza.data.CardAnnotationEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.CardAnnotationFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType

import org.koin.core.component.get

class CardAnnotationDataManager(
    private val annotationDao: CardAnnotationDao,
    private val syncJobFactory: SyncJobFactory,
    private val dateTimeManager: DateTimeManager,
    private val syncJobDao: SyncJobDao,
    private val cardAnnotationFactory: CardAnnotationFactory
) {


    /**
     * The returned Result comes from tryTransactionWithContext, so a failing DAO call surfaces
     * there instead of being thrown.
     */
    suspend fun updateCardNote(entity: CardAnnotationEntity): Result<Unit> {
        val db = _DiInjectorCore.shared.get<ContentDb>()
        val dispatcher = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return db.tryTransactionWithContext(coroutineContext = dispatcher) {
            // The branch is chosen by content. For example, question null and answer "x" takes the
            // insert path. Question "  " and answer null counts as empty, because isNullOrBlank
            // treats whitespace as blank, and takes the delete path.
            if (!entity.questionAnnotation.isNullOrBlank() ||
                !entity.answerAnnotation.isNullOrBlank()
            ) {
                annotationDao.insertAnnotation(annotationEntity = entity)
                // modifiedOn is the current clock time, not the entity's own modification date.
                val job = syncJobFactory.generatePutCreateUpdate(
                    contentId = entity.id,
                    contentType = ContentType.ANNOTATION,
                    modifiedOn = dateTimeManager.currentTimeInMillis(),
                    ownerId = entity.ownerId
                )
                syncJobDao.saveJob(jobEntity = job)
            } else {
                // The row is removed by card id, while the queued job refers to the annotation id
                // (entity.id).
                annotationDao.deleteByCardId(entity.cardId)
                val job = syncJobFactory.generatePutDelete(
                    contentId = entity.id,
                    contentType = ContentType.ANNOTATION,
                    modifiedOn = dateTimeManager.currentTimeInMillis(),
                    ownerId = entity.ownerId
                )
                syncJobDao.saveJob(jobEntity = job)
            }
            afterCommit { }
            afterRollback { }
        }
    }

    suspend fun deleteAnnotationSyncJob(annotationId: String): Result<Unit> {
        val db = _DiInjectorCore.shared.get<ContentDb>()
        val dispatcher = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return db.tryTransactionWithContext(coroutineContext = dispatcher) {
            annotationDao.deleteById(id = annotationId)
            // Only the job matching all four keys goes: this id, DELETE, ANNOTATION and GET. Jobs
            // of other types stay queued.
            syncJobDao.deleteJob(
                contentId = annotationId,
                contentOperationType = ContentOperationType.DELETE,
                contentType = ContentType.ANNOTATION,
                requestOperationType = RequestOperationType.GET
            )
            afterCommit { }
            afterRollback { }
        }
    }

    suspend fun saveAnnotationSyncJob(annotationEntity: CardAnnotationEntity): Result<Unit> {
        val db = _DiInjectorCore.shared.get<ContentDb>()
        val dispatcher = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return db.tryTransactionWithContext(coroutineContext = dispatcher) {
            annotationDao.insertAnnotation(annotationEntity = annotationEntity)
            // The row is inserted before the matching CREATE_UPDATE/GET job is dropped; both
            // happen in the same transaction.
            syncJobDao.deleteJob(
                contentId = annotationEntity.id,
                contentOperationType = ContentOperationType.CREATE_UPDATE,
                contentType = ContentType.ANNOTATION,
                requestOperationType = RequestOperationType.GET
            )
            afterCommit { }
            afterRollback { }
        }
    }

    /**
     * This read runs on the caller's thread with no transaction or dispatcher switch.
     */
    fun getAnnotationByCardId(cardId: String): CardAnnotationEntity? {
        return this.annotationDao.getAnnotationByCardId(cardId)
    }

    fun generateCardAnnotation(
        cardId: String,
        subjectId: String,
        questionAnnotation: String?,
        answerAnnotation: String?,
        modificationDate: Long,
        ownerId: String?
    ): CardAnnotationEntity {
        // Arguments are forwarded to the factory positionally, in the same order as declared here.
        return this.cardAnnotationFactory.generateCardAnnotation(
            cardId, subjectId, questionAnnotation, answerAnnotation, modificationDate, ownerId
        )
    }

    fun annotationsBySyncJobId(jobsId: List<String>) =
        this.annotationDao.annotationsBySyncJobId(jobsId)

    /**
     * The return type is nullable, so callers must handle an absent date.
     */
    fun getModificationDateById(id: String): Long? =
        this.annotationDao.getModificationDateById(id)
}
