/*
 * Sync response object that pairs optional preferences data with the id of the object it belongs
 * to.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.PreferencesDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Tagged "Preferences" for serialization; only data may be left out of the input, while objectId
 * must always be present.
 */
@Serializable
@SerialName("Preferences")
data class PreferencesResponse(
    val data: PreferencesDto? = null,
    override val objectId: IdToOwner?
) : BaseSyncObjectResponse()
