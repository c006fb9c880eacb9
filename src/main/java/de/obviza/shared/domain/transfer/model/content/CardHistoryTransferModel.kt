/*
 * Holds one recorded change to a card's learning state as immutable values: the move from oldPhase
 * to newPhase, with the student's answer, the reason, direction and input type behind it, and
 * progress snapshots for both learning directions.
 */
package de.obviza.shared.domain.transfer.model.content

import de.obviza.shared.data.net.user.dto.common.CardLearningProgressDto
import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import de.obviza.shared.domain.model.enums.ChangeReason
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.UserInputType

/**
 * Only the four ids and the three nested progress and metadata objects are required; every other
 * field may be null, and data class equality compares all fields.
 */
data class CardHistoryTransferModel(
    val id: String,
    val cardId: String,
    val questionAnswerId: String,
    val subjectId: String,
    val dueDate: Long?,
    val newPhase: Int?,
    val oldPhase: Int?,
    val studentAnswer: String?,
    val changeReason: ChangeReason?,
    val learningDirection: LearningDirection?,
    val inputType: UserInputType?,
    val learningProgressNormal: CardLearningProgressDto,
    val learningProgressOpposite: CardLearningProgressDto,
    val cardMetadata: CardMetadataDto,
    val eventTime: Long?,
    val modifiedOn: Long?,
    val ownerId: String?,
    val practiceSessionId: String?
)
