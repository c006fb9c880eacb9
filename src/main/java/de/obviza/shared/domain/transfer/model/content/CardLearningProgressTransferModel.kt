/*
 * Immutable snapshot of one question-answer's learning progress; only dueDate may be null.
 */
package de.obviza.shared.domain.transfer.model.content

data class CardLearningProgressTransferModel(
    val questionAnswerId: String,
    val dueDate: Long?,
    val practicedDate: Long,
    val phase: Int,
    val modifiedOn: Long,
    val ownerId: String
)
