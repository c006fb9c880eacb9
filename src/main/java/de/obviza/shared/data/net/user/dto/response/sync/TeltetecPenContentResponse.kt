package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.TeltetecPenDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Chosen by type tag "TeltetecPen"; null defaults let objects without data or objectId still
 * decode.
 */
@Serializable
@SerialName("TeltetecPen")
data class TeltetecPenContentResponse(
    val data: TeltetecPenDto? = null,
    override val objectId: IdToOwner? = null
) : BaseSyncObjectResponse()
