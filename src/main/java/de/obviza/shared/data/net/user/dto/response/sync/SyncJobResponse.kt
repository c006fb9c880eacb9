/*
 * Holds one sync result: the changed elements, plus the current revision and time as strings.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import kotlinx.serialization.Serializable

@Serializable
data class SyncJobResponse(
    val changedElements: List<SyncJobInfo>,
    val currentRevision: String,
    val currentTime: String
)
