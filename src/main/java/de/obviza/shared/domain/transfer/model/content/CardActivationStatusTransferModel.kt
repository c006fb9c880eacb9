/*
 * Carries one card's activation state for a learning direction and a question-answer pair, with
 * current and previous activity flags, a repeat flag and timestamps.
 */
package de.obviza.shared.domain.transfer.model.content

import de.obviza.shared.domain.model.enums.LearningDirection

data class CardActivationStatusTransferModel(
    val cardId: String,

    val learningDirection: LearningDirection,

    val questionAnswerId: String,

    val active: Boolean,
    val activePreviously: Boolean,

    val cardOwnerId: String?,
    val practicedDate: Long?,
    val subjectId: String,
    val modifiedOn: Long,
    val shouldRepeat: Boolean,
    val subjectOwnerId: String?,

    val ownerId: String?
)
