/*
 * A sync object carrying a test result. As with the test object, data may be missing and defaults
 * to null, while objectId has no default and must appear.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.TestResultDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "UserCardsTestResult" must stay distinct from the other sync object names so
 * each encoded object maps to exactly one type.
 */
@Serializable
@SerialName("UserCardsTestResult")
class TestResultContentResponse(
    val data: TestResultDto? = null,
    override val objectId: IdToOwner?
) : BaseSyncObjectResponse()
