/*
 * Holds one synced card history entry, decoded with kotlinx.serialization as a
 * BaseSyncObjectResponse subtype.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.CardHistoryDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name "CardHistoryEntry", and a missing data key decodes to null.
 */
@Serializable
@SerialName("CardHistoryEntry")
data class CardHistoryResponse(
    val data: CardHistoryDto? = null,
    override val objectId: IdToOwner?,
) : BaseSyncObjectResponse()
