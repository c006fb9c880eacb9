/*
 * Records a card's current and previous activation state for one learning direction.
 */
package de.obviza.sync2.dto

/**
 * Only subjectId is var, so it can be reassigned after construction; the other fields stay fixed.
 */
data class ActivationStatus(
    val cardId: String,
    val learningDirection: LearnDirection,
    val questionAnswerId: String,
    val active: Boolean,
    val activePreviously: Boolean,
    val cardOwnerId: String?,
    val practicedDate: Long?,
    var subjectId: String?,
    val modifiedOn: Long?,
    val subjectOwnerId: String?,
)
