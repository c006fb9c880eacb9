/*
 * Holds one synced card's content, decoded with kotlinx.serialization as a BaseSyncObjectResponse
 * subtype.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.CardDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized under the name "CardContent", and a missing data key decodes to null.
 */
@Serializable
@SerialName("CardContent")
class CardContentResponse(
    val data: CardDto? = null,
    override val objectId: IdToOwner?,
) : BaseSyncObjectResponse()
