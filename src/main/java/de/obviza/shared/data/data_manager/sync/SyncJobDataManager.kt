/*
 * Keeps the local store of sync jobs. It saves single jobs or batches, exposes pending job counts
 * as Flows, and looks up, deletes or fails jobs by content id, content type and operation types.
 * Almost every method passes straight through to SyncJobDao, and generateAndSaveSyncPutUpdate
 * first builds a PUT CREATE_UPDATE job with SyncJobFactory. Only saveSyncJobs resolves ContentDb
 * and DispatcherProvider from Koin when it is called, so the injector must already be started by
 * then. The delete methods return a Result that holds any exception thrown by the DAO instead of
 * throwing it.
 */
package de.obviza.shared.data.data_manager.sync

import app.cash.sqldelight.Transacter

import de.obviza.data.SyncJobData
import de.obviza.data.SyncJobEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.JobState
import de.obviza.shared.domain.model.enums.RequestOperationType

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.flow.Flow

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class SyncJobDataManager(
    private val syncJobDao: SyncJobDao,
    private val syncJobFactory: SyncJobFactory,
) {

    /**
     * Function to save [SyncJobEntity] into local db
     */
    fun saveJob(jobEntity: SyncJobEntity) =
        syncJobDao.saveJob(jobEntity)

    /**
     * Function to get the count of all pending jobs
     */
    fun getAllPendingJobsCountFlow(): Flow<Long> = syncJobDao.getAllPendingJobsCountFlow()

    /**
     * Function to get the count of all pending PUT jobs [SyncJobEntity]
     */
    fun getAllPendingPutJobsCount(): Flow<Long> =
        syncJobDao.getAllPendingPutJobsCount()


    /**
     *  Function to get the count of all pending GET jobs [SyncJobEntity]
     */
    fun getAllPendingGetJobsCount(): Flow<Long> =
        syncJobDao.getAllPendingGetJobsCount()

    /**
     * Function to add sync jobs to content db
     */
    suspend fun saveSyncJobs(
        syncJobs: List<SyncJobEntity>
    ): Result<Unit> {
        // ContentDb comes from the shared injector's own scope when it is a KoinScopeComponent,
        // and from the Koin root scope otherwise; the cast throws ClassCastException if shared is
        // not a KoinComponent.
        val contentDbShared = _DiInjectorCore.shared as KoinComponent
        val transacter: Transacter = (if (contentDbShared is KoinScopeComponent) contentDbShared.scope
        else contentDbShared.getKoin().scopeRegistry.rootScope).get<ContentDb>()
        // The same scope lookup, this time for DispatcherProvider, whose io context the
        // transaction below runs on.
        val dispatcherShared = _DiInjectorCore.shared as KoinComponent
        val io: CoroutineContext = (if (dispatcherShared is KoinScopeComponent) dispatcherShared.scope
        else dispatcherShared.getKoin().scopeRegistry.rootScope).get<DispatcherProvider>().io
        // The whole batch is written inside one ContentDb transaction on the io context, and its
        // outcome becomes the Result returned to the caller.
        return transacter.tryTransactionWithContext(io) {
            syncJobDao.saveSyncJobs(syncJobs)
            afterCommit { }
            afterRollback { }
        }
    }

    /**
     * Function to get [SyncJobEntity]
     */
    fun getJob(
        contentId: String,
        contentType: ContentType
    ) = syncJobDao.getJob(
        contentId = contentId,
        contentType = contentType
    )

    /**
     * Filters only by the request and content operation pair, for example PUT with CREATE_UPDATE,
     * with no content type or id narrowing.
     */
    fun getSyncJobsData(
        requestOperationType: RequestOperationType,
        contentOperationType: ContentOperationType
    ) = syncJobDao.getSyncJobsData(
        requestOperationType = requestOperationType,
        contentOperationType = contentOperationType
    )

    /**
     * Function to delete sync job PUT
     */
    fun deleteSyncJobPut(
        jobId: String,
        contentOperationType: ContentOperationType,
        contentType: ContentType
    ): Result<Unit> = runCatching {
        // jobId is passed as contentId, so the row is matched by content id, content type and
        // content operation, with the request type fixed to PUT.
        syncJobDao.deleteJob(
            contentId = jobId,
            contentOperationType = contentOperationType,
            requestOperationType = RequestOperationType.PUT,
            contentType = contentType
        )
    }

    /**
     * Function to delete sync job GET
     */
    fun deleteGetJob(
        jobId: String,
        contentOperationType: ContentOperationType,
        contentType: ContentType
    ): Result<Unit> = runCatching {
        // Same match as deleteSyncJobPut, but with the request type fixed to GET, so a PUT job for
        // the same content stays.
        syncJobDao.deleteJob(
            contentId = jobId,
            contentOperationType = contentOperationType,
            requestOperationType = RequestOperationType.GET,
            contentType = contentType
        )
    }

    /**
     * Function to store the sync job
     */
    fun generateAndSaveSyncPutUpdate(
        contentId: String,
        contentType: ContentType,
        modifiedOn: Long,
        ownerId: String?
    ) = saveJob(
        syncJobFactory.generateSyncJob(
            contentId = contentId,
            contentType = contentType,
            requestOperationType = RequestOperationType.PUT,
            contentOperationType = ContentOperationType.CREATE_UPDATE,
            modifiedOn = modifiedOn,
            ownerId = ownerId
        )
    )

    /**
     * Function to handle failed jobs by updating job state to [JobState.FAIL]
     */
    fun handleFailedJobs(jobs: List<SyncJobData>) = jobs.forEach {
        // Each failed job is found by its four key fields, and only its state changes to FAIL; an
        // empty list changes nothing.
        syncJobDao.updateJobState(
            jobState = JobState.FAIL,
            contentId = it.contentId,
            contentOperationType = it.contentOperationType,
            requestOperationType = it.requestOperationType,
            contentType = it.contentType
        )
    }
}
