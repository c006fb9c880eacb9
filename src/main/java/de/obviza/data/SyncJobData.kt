/*
 * Describes one sync job by the id and ContentType of the content it concerns, its content and
 * request operation types, an optional owner id and a Long modifiedOn value.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType

public data class SyncJobData(
    public val id: String,
    public val contentId: String,
    public val contentType: ContentType,
    public val contentOperationType: ContentOperationType,
    public val requestOperationType: RequestOperationType,
    public val ownerId: String?,
    public val modifiedOn: Long,
)
