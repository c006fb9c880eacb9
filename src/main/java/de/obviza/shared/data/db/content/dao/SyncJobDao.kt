/*
 * Stores and reads sync jobs through the generated sync job queries. Pending jobs are read in
 * capped batches and then updated or deleted by a four-part key: content id, content type, content
 * operation type and request operation type. Count methods return flows that re-run on the io
 * dispatcher when the queried tables change, while the other methods run on the caller's thread.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToOneNotNull
import de.obviza.data.SyncJobData
import de.obviza.data.SyncJobEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.JobState
import de.obviza.shared.domain.model.enums.RequestOperationType
import kotlinx.coroutines.flow.Flow

class SyncJobDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider
) {
    /**
     * Caps the rows one getSyncJobsData call returns, so a larger pending backlog is not read in
     * one call.
     */
    private val syncQueryJobLimit: Long = 947
    private val queries = contentDb.syncJobQueries

    fun saveJob(jobEntity: SyncJobEntity) {
        queries.insert(jobEntity)
    }

    fun saveSyncJobs(syncJobs: List<SyncJobEntity>) {
        // Each job is a separate insert in list order; an empty list writes nothing.
        syncJobs.forEach { syncJob ->
            queries.insert(syncJob)
        }
    }

    fun getJob(
        contentId: String,
        contentType: ContentType
    ): SyncJobEntity? {
        // Matches on content id and type only, so jobs that differ just in operation types fall
        // under one lookup; executeAsOneOrNull gives null for no match and throws if several rows
        // match.
        return queries.getJob(contentId = contentId, contentType = contentType).executeAsOneOrNull()
    }

    fun getAllPendingJobsCountFlow(): Flow<Long> {
        // mapToOneNotNull drops null results, so the flow only emits real counts.
        return queries.getAllJobsCount(jobState = JobState.PENDING).asFlow()
            .mapToOneNotNull(dispatcherProvider.io)
    }

    fun getAllPendingPutJobsCount(): Flow<Long> {
        return queries.getJobsCount(
            jobState = JobState.PENDING,
            requestOperationType = RequestOperationType.PUT
        ).asFlow()
            .mapToOneNotNull(dispatcherProvider.io)
    }

    fun getAllPendingGetJobsCount(): Flow<Long> {
        return queries.getAllServerJobsCount(
            jobState = JobState.PENDING,
            requestOperationType = RequestOperationType.GET
        ).asFlow()
            .mapToOneNotNull(dispatcherProvider.io)
    }

    fun getSyncJobsData(
        requestOperationType: RequestOperationType,
        contentOperationType: ContentOperationType
    ): List<SyncJobData> {
        // Only PENDING jobs for the given operation pair, and at most syncQueryJobLimit rows.
        return queries.syncJobData(
            contentOperationType = contentOperationType,
            requestOperationType = requestOperationType,
            jobState = JobState.PENDING,
            limit = syncQueryJobLimit
        ).executeAsList()
    }

    fun deleteJob(
        contentId: String,
        contentOperationType: ContentOperationType,
        requestOperationType: RequestOperationType,
        contentType: ContentType
    ) {
        queries.deleteJob(
            contentId = contentId,
            contentOperationType = contentOperationType,
            requestOperationType = requestOperationType,
            contentType = contentType
        )
    }

    fun updateJobState(
        jobState: JobState,
        contentId: String,
        contentOperationType: ContentOperationType,
        requestOperationType: RequestOperationType,
        contentType: ContentType
    ) {
        // Arguments are positional and must stay in the query's parameter order.
        queries.updateJobState(
            jobState,
            contentId,
            contentOperationType,
            requestOperationType,
            contentType
        )
    }

}
