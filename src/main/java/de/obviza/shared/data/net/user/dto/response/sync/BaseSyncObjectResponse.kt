/*
 * Sealed root that lets kotlinx.serialization decode sync objects by subtype; each subtype
 * overrides objectId.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner

import kotlinx.serialization.Serializable

@Serializable
sealed class BaseSyncObjectResponse {
    abstract val objectId: IdToOwner?
}
