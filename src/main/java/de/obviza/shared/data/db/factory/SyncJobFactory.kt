/*
 * Creates pending sync job entities for content that changed locally. The general builder sets the
 * state and priority. Both convenience methods send PUT requests, differing only in the content
 * operation, CREATE_UPDATE or DELETE.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.SyncJobEntity
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.JobState
import de.obviza.shared.domain.model.enums.RequestOperationType

/**
 * Keeps no state between calls; every job is built only from its arguments.
 */
class SyncJobFactory {

    /**
     * Generates a sync job entity
     */
    fun generateSyncJob(
        id: String? = null,
        contentId: String,
        contentType: ContentType,
        requestOperationType: RequestOperationType,
        contentOperationType: ContentOperationType,
        modifiedOn: Long,
        ownerId: String?,
    ): SyncJobEntity {
        // A null id falls back to contentId, so contentId "abc" yields job id "abc". The two PUT
        // helpers never pass an id, so repeated jobs for the same content share that id. Priority
        // is read from the ContentType, and the state always starts as PENDING.
        return SyncJobEntity(
            id = id ?: contentId,
            contentId = contentId,
            priority = contentType.priority,
            jobState = JobState.PENDING,
            requestOperationType = requestOperationType,
            contentOperationType = contentOperationType,
            contentType = contentType,
            modifiedOn = modifiedOn,
            ownerId = ownerId
        )
    }

    /**
     * Generates a PUT sync job entity for object create/update
     */
    fun generatePutCreateUpdate(
        contentId: String,
        contentType: ContentType,
        modifiedOn: Long,
        ownerId: String?
    ) = generateSyncJob(
        contentId = contentId,
        contentType = contentType,
        requestOperationType = RequestOperationType.PUT,
        contentOperationType = ContentOperationType.CREATE_UPDATE,
        modifiedOn = modifiedOn,
        ownerId = ownerId
    )

    /**
     * Generates a PUT sync job entity for object delete
     */
    fun generatePutDelete(
        contentId: String,
        contentType: ContentType,
        modifiedOn: Long,
        ownerId: String?
    ) = generateSyncJob(
        contentId = contentId,
        contentType = contentType,
        requestOperationType = RequestOperationType.PUT,
        contentOperationType = ContentOperationType.DELETE,
        modifiedOn = modifiedOn,
        ownerId = ownerId
    )
}
