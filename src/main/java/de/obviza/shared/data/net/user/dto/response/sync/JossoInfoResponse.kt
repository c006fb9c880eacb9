/*
 * Serializable sync entry carrying LoginContent under data and a nullable IdToOwner, as a subtype
 * of BaseSyncObjectResponse.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.app.dto.response.LoginContent
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("JossoInfo")
data class JossoInfoResponse(
    @SerialName("data")
    val data: LoginContent,
    @SerialName("objectId")
    override val objectId: IdToOwner?,
) : BaseSyncObjectResponse()
