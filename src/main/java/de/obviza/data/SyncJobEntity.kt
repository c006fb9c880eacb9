/*
 * Models one stored sync job row and the column conversions its storage needs. The data class
 * carries the job's content reference, priority, state, operation kinds, modification time and an
 * optional owner.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.JobState
import de.obviza.shared.domain.model.enums.RequestOperationType

data class SyncJobEntity(
    val id: String,
    val contentId: String,
    val contentType: ContentType,
    val priority: Int,
    val jobState: JobState,
    val requestOperationType: RequestOperationType,
    val contentOperationType: ContentOperationType,
    val modifiedOn: Long,
    val ownerId: String?,
) {
    /**
     * Supplies the SQLDelight ColumnAdapter instances that turn the four enum fields into String
     * columns and the Int priority into a Long column. The fields id, contentId, modifiedOn and
     * ownerId have no adapter here.
     */
    public class Adapter(
        public val contentTypeAdapter: app.cash.sqldelight.ColumnAdapter<de.obviza.shared.domain.model.enums.ContentType, kotlin.String>,
        public val priorityAdapter: app.cash.sqldelight.ColumnAdapter<kotlin.Int, kotlin.Long>,
        public val jobStateAdapter: app.cash.sqldelight.ColumnAdapter<de.obviza.shared.domain.model.enums.JobState, kotlin.String>,
        public val requestOperationTypeAdapter: app.cash.sqldelight.ColumnAdapter<de.obviza.shared.domain.model.enums.RequestOperationType, kotlin.String>,
        public val contentOperationTypeAdapter: app.cash.sqldelight.ColumnAdapter<de.obviza.shared.domain.model.enums.ContentOperationType, kotlin.String>,
    )
}
