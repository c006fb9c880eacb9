/*
 * Sync response entry for subject metadata; when the data payload is missing, it decodes as null.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.SubjectMetadataDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name marks this subtype when base sync responses are decoded polymorphically.
 */
@Serializable
@SerialName("SubjectMetadata")
data class SubjectMetadataContentResponse(

    val data: SubjectMetadataDto? = null,

    override val objectId: IdToOwner?

) : BaseSyncObjectResponse()
