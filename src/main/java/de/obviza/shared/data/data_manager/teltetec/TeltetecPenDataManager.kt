/*
 * Keeps local pen records and the sync-job queue consistent with each other. Read methods pass
 * straight through to the DAO. Each write method runs a pen change and a matching sync-job insert
 * or delete in one database transaction, and reports the outcome as a Result. That transaction
 * uses the database and IO dispatcher looked up from the shared injector at call time. The two
 * update helpers read the stored row, copy it with selected fields changed, and send it through
 * saveTeltetecPen, so every such change also queues a create/update job.
 */
package de.obviza.shared.data.data_manager.teltetec

import de.obviza.data.TeltetecPenEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.TeltetecPenDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.TeltetecPenFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.get

/**
 * The DAOs and factories are injected here, while ContentDb and DispatcherProvider are fetched
 * from _DiInjectorCore.shared on every transactional call.
 */
class TeltetecPenDataManager(
    private val teltetecPenDao: TeltetecPenDao,
    private val teltetecPenFactory: TeltetecPenFactory,
    private val syncJobDao: SyncJobDao,
    private val syncJobFactory: SyncJobFactory,
) {
    fun getModificationDateById(id: String): Long? {
        return teltetecPenDao.getModificationDateById(id)
    }

    fun hasAnyTrainedModel(): Boolean {
        return teltetecPenDao.hasAnyTrainedModel()
    }

    fun generateTeltetecPen(
        id: String,
        leftHandWriterId: Long?,
        rightHandWriterId: Long?,
        modelTrainedRight: Boolean,
        modelTrainedLeft: Boolean,
        modifiedOn: Long,
        ownerId: String
    ): TeltetecPenEntity {
        return teltetecPenFactory.generateTeltetecPen(
            id,
            leftHandWriterId,
            rightHandWriterId,
            modelTrainedRight,
            modelTrainedLeft,
            modifiedOn,
            ownerId
        )
    }

    /**
     * Removes the pen row and its DELETE/GET sync job for the same id together, and queues no new
     * job.
     */
    suspend fun deleteTeltetecPenSyncJob(id: String): Result<Unit> {
        return _DiInjectorCore.shared
            .get<ContentDb>()
            .tryTransactionWithContext(_DiInjectorCore.shared.get<DispatcherProvider>().io) {
                teltetecPenDao.deleteById(id)
                syncJobDao.deleteJob(id, ContentOperationType.DELETE, RequestOperationType.GET, ContentType.TELTETEC_PEN)
                afterCommit { }
                afterRollback { }
            }
    }

    suspend fun saveTeltetecPenSyncJob(teltetecPenEntity: TeltetecPenEntity): Result<Unit> {
        return _DiInjectorCore.shared
            .get<ContentDb>()
            .tryTransactionWithContext(_DiInjectorCore.shared.get<DispatcherProvider>().io) {
                // This stores the pen and removes any pending CREATE_UPDATE/GET job for it, in one
                // transaction. Unlike saveTeltetecPen, it queues no new job.
                teltetecPenDao.savePen(teltetecPenEntity)
                syncJobDao.deleteJob(
                    contentId = teltetecPenEntity.id,
                    contentOperationType = ContentOperationType.CREATE_UPDATE,
                    requestOperationType = RequestOperationType.GET,
                    contentType = ContentType.TELTETEC_PEN
                )
                afterCommit { }
                afterRollback { }
            }
    }

    /**
     * The queued job carries the pen's id, modifiedOn and ownerId, so the job describes the same
     * version of the row that was just saved.
     */
    suspend fun saveTeltetecPen(teltetecPenEntity: TeltetecPenEntity): Result<Unit> {
        return _DiInjectorCore.shared
            .get<ContentDb>()
            .tryTransactionWithContext(_DiInjectorCore.shared.get<DispatcherProvider>().io) {
                teltetecPenDao.savePen(teltetecPenEntity)
                syncJobDao.saveJob(
                    syncJobFactory.generatePutCreateUpdate(
                        contentId = teltetecPenEntity.id,
                        contentType = ContentType.TELTETEC_PEN,
                        modifiedOn = teltetecPenEntity.modifiedOn,
                        ownerId = teltetecPenEntity.ownerId
                    )
                )
                afterCommit { }
                afterRollback { }
            }
    }

    fun getTeltetecPensByJobSyncJobId(jobsId: List<String>): List<TeltetecPenEntity> {
        return teltetecPenDao.getPensByJobSyncJobId(jobsId)
    }

    fun getPenEntityByPenId(penId: String): TeltetecPenEntity? {
        return teltetecPenDao.getPenEntityByPenId(penId)
    }

    suspend fun updateWriterIdAndModificationDate(
        penId: String,
        leftHandWriterId: Long,
        rightHandWriterId: Long,
        modifiedOn: Long
    ) {
        // If no pen has this id, nothing is written and no job is queued. The Result from
        // saveTeltetecPen is not returned to the caller.
        val teltetecPenEntity = getPenEntityByPenId(penId)
        if (teltetecPenEntity != null) {
            // A writer id of zero or less means keep the stored value. For example, left=0 and
            // right=7 keep the stored left id and set right to 7. modifiedOn is replaced in every
            // case.
            saveTeltetecPen(
                teltetecPenEntity.copy(
                    leftHandWriterId = if (leftHandWriterId > 0) leftHandWriterId else teltetecPenEntity.leftHandWriterId,
                    rightHandWriterId = if (rightHandWriterId > 0) rightHandWriterId else teltetecPenEntity.rightHandWriterId,
                    modifiedOn = modifiedOn
                )
            )
        }
    }

    suspend fun markTeltetecTrainModelAsTrained(
        penId: String, modelTrainedRight: Boolean, modelTrainedLeft: Boolean, modifiedOn: Long
    ) {
        val teltetecPenEntity = getPenEntityByPenId(penId)
        if (teltetecPenEntity != null) {
            // Only a hand whose stored writer id is positive takes the new flag, and the check
            // uses the stored ids, not the arguments. With stored left=null and right=5, a call
            // with (true, true) sets only modelTrainedRight. A hand's writer id must therefore be
            // set before its flag can change.
            saveTeltetecPen(
                teltetecPenEntity.copy(
                    modelTrainedRight = if (teltetecPenEntity.rightHandWriterId != null && teltetecPenEntity.rightHandWriterId > 0) modelTrainedRight else teltetecPenEntity.modelTrainedRight,
                    modelTrainedLeft = if (teltetecPenEntity.leftHandWriterId != null && teltetecPenEntity.leftHandWriterId > 0) modelTrainedLeft else teltetecPenEntity.modelTrainedLeft,
                    modifiedOn = modifiedOn
                )
            )
        }
    }

    /**
     * Returns the DAO's flow unchanged, so observers see updates that the DAO emits after each
     * save.
     */
    fun getLatestPenFlow(): Flow<TeltetecPenEntity?> = teltetecPenDao.getLatestPenFlow()

    fun getLatestPenEntity(): TeltetecPenEntity? {
        return teltetecPenDao.getLatestPenEntity()
    }

    fun isTeltetecPenExists(penId: String): Boolean {
        return teltetecPenDao.isTeltetecPenExists(penId)
    }

    /**
     * Passes the whole candidate list to the DAO in one call rather than checking ids one by one
     * with isTeltetecPenExists.
     */
    fun getFirstPenIdOrNull(penIdList: List<String>): String? {
        return teltetecPenDao.getFirstPenIdOrNull(penIdList)
    }
}
