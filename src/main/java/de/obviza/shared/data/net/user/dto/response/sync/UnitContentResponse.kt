/*
 * Sync entry pairing an optional unit payload with its IdToOwner object id.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.UnitDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name UnitContent tags this subtype, and objectId has no default, so it must be
 * present when decoding.
 */
@Serializable
@SerialName("UnitContent")
data class UnitContentResponse(
    val data: UnitDto? = null,
    override val objectId: IdToOwner?
) : BaseSyncObjectResponse()
