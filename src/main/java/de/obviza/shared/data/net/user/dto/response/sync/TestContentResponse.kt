/*
 * A sync object carrying a test payload. An absent data field decodes as null, but the objectId
 * field must be present in the input, even if its value is null.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.TestDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization identifies this type by the serial name "UserCardsTest", not by the class
 * name, so renaming the class leaves the wire format unchanged.
 */
@Serializable
@SerialName("UserCardsTest")
class TestContentResponse(
    val data: TestDto? = null,
    override val objectId: IdToOwner?
) : BaseSyncObjectResponse()
