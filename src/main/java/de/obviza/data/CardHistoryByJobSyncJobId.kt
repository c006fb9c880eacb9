/*
 * Holds one card history entry as an immutable value: a phase change with its due date and event
 * time, the card's learning progress in both directions, its metadata, and optional answer,
 * reason, direction and input details.
 */
package de.obviza.data

import de.obviza.shared.data.net.user.dto.common.CardLearningProgressDto
import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import de.obviza.shared.domain.model.enums.ChangeReason
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.UserInputType

/**
 * Data-class equality and copy cover all twenty properties; nullable ones may be absent.
 */
data class CardHistoryByJobSyncJobId(
    val id: String,
    val cardId: String,
    val questionAnswerId: String,
    val subjectId: String,
    val dueDate: Long,
    val newPhase: Int,
    val oldPhase: Int,
    val studentAnswer: String?,
    val changeReason: ChangeReason?,
    val learningDirection: LearningDirection?,
    val inputType: UserInputType?,
    val learningProgressNormal: CardLearningProgressDto,
    val learningProgressOpposite: CardLearningProgressDto,
    val cardMetadata: CardMetadataDto,
    val eventTime: Long,
    val ownerId: String?,
    val modifiedOn: Long,
    val practiceSessionId: String?,
    val cardOwnerId: String?,
    val subjectOwnerId: String?
)
