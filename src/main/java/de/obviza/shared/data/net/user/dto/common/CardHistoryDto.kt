/*
 * Serializable record of one card event: old and new phase, optional answer and reason, progress
 * for both learning directions, metadata and string timestamps, typed as a SyncDtoObject.
 */
package de.obviza.shared.data.net.user.dto.common

import de.obviza.shared.domain.model.enums.ChangeReason
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.UserInputType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name identifies this class when it is encoded polymorphically, so renaming the
 * Kotlin class leaves the wire format unchanged.
 */
@Serializable
@SerialName("CardHistoryDto")
data class CardHistoryDto(
    val cardContentId: IdToOwner,
    val questionAnswerId: String,
    val subjectId: IdToOwner,
    val dueDate: String,
    val newPhase: Int,
    val oldPhase: Int,
    val studentAnswer: String?,
    val changeReason: ChangeReason?,
    val learnDirection: LearningDirection?,
    val userInputControl: UserInputType?,
    val normalProgress: CardLearningProgressDto,
    val oppositeLearningProgress: CardLearningProgressDto,
    val cardMetadata: CardMetadataDto,
    val eventTime: String,
    val modifiedOn: String,
    val practiceSessionId: String?
) : SyncDtoObject()
