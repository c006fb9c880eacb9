/*
 * Sync response object that pairs optional card learning progress data with the id of the object
 * it belongs to.
 */
package de.obviza.shared.data.net.user.dto.response.sync

import de.obviza.shared.data.net.user.dto.common.CardLearningProgressDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If data is missing from the input it decodes to null, but objectId has no default, so the input
 * must contain it, even as null.
 */
@Serializable
@SerialName("CardLearningProgress2")
data class LearningProgressContentResponse(
    val data: CardLearningProgressDto? = null,
    override val objectId: IdToOwner?
) : BaseSyncObjectResponse()
