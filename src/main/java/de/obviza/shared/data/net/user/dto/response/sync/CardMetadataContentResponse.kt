/*
 * Holds one synced card's metadata, decoded with kotlinx.serialization as a BaseSyncObjectResponse
 * subtype.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Its serialized name is "CardMetadata2", not the class name, so renaming the class keeps the
 * encoded form.
 */
@Serializable
@SerialName("CardMetadata2")
data class CardMetadataContentResponse(
    val data: CardMetadataDto? = null,
    override val objectId: IdToOwner?,
) : BaseSyncObjectResponse()
