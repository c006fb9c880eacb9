/*
 * Data class for one sync job on a content item, typed by four imported enums, with a required
 * Long modifiedOn and a nullable owner.
 */
package de.obviza.shared.domain.transfer.model.content

import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.JobState
import de.obviza.shared.domain.model.enums.RequestOperationType

data class SyncJobTransferModel(
    val contentId: String,
    val contentType: ContentType,
    val jobState: JobState,
    val requestOperationType: RequestOperationType,
    val contentOperationType: ContentOperationType,
    val modifiedOn: Long,
    val ownerId: String?
)
