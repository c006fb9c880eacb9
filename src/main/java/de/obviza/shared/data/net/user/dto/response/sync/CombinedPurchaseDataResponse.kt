/*
 * Serializable sync entry holding optional combined purchase data and a nullable IdToOwner, as a
 * subtype of BaseSyncObjectResponse.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.CombinedPurchaseData
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("CombinedPurchaseData")
data class CombinedPurchaseDataResponse(
    @SerialName("data")
    val data: CombinedPurchaseData? = null,
    @SerialName("objectId")
    override val objectId: IdToOwner?,
    ): BaseSyncObjectResponse()
