/*
 * Shared helpers for sync processors. Subclasses use them to turn sync jobs into bulk get or
 * delete requests keyed by content id and owner id, to map errors in a bulk response back to the
 * jobs they concern, and to remove put jobs the server confirmed. The injected syncJobDataManager
 * is the store those removals go through.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkObjectId
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.response.sync.BaseSyncObjectResponse
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.processor.Processor

abstract class BaseSyncProcessor(val syncJobDataManager: SyncJobDataManager) : Processor {

    /**
     * Subclasses can override this batch size for local saves.
     */
    open val transactionChunkSize: Int = 200

    open fun bulkGetRequest(contentToGet: List<SyncJobData>): BulkGetRequest {
        return BulkGetRequest(contentToGet.map {
            BulkObjectId(IdToOwner(it.contentId, it.ownerId))
        })
    }

    open fun <T> filterErrorsForBulkResponse(
        syncJobs: List<SyncJobData>,
        response: BaseResponse<List<T>>,
        notValidJobs: List<SyncJobData> = emptyList()
    ): List<SyncJobData> {

        // Errors with no meta object id cannot be matched and are ignored. The set makes each
        // membership check cheap.
        val serverErrorIds = response.getErrors().mapNotNull { it.meta?.objectId?.id }.toSet()

        // With jobs A, B and C and an error naming B, the result is B followed by notValidJobs. A
        // job in both lists appears twice.
        val serverFailed = syncJobs.filter { it.contentId in serverErrorIds }

        return serverFailed + notValidJobs
    }

    open fun bulkDeleteRequest(contentToDelete: List<SyncJobData>): BulkPutDelete {
        return BulkPutDelete(
            contentToDelete.map { syncJob ->
                BulkObjectId(IdToOwner(syncJob.contentId, syncJob.ownerId))
            }
        )
    }

    open fun removePutJob(
        response: BaseResponse<out List<BaseSyncObjectResponse>>,
        contentType: ContentType,
        contentOperationType: ContentOperationType
    ) {
        // A response with no content removes nothing. Entries with no object id are skipped, so
        // their put jobs remain.
        response.contentOrNull()?.let { successJobs ->
            successJobs.forEach { successfulJob ->
                val contentId = successfulJob.objectId?.id ?: return@forEach
                syncJobDataManager.deleteSyncJobPut(
                    jobId = contentId,
                    contentOperationType = contentOperationType,
                    contentType = contentType
                )
            }
        }
    }
}
