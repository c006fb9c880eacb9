/*
 * Immutable record of one card's texts, examples, transcriptions, swap flag, order and
 * modification time, plus subject and unit identifiers.
 */
package de.obviza.data

/**
 * Equality, hashing and copy cover all sixteen properties; the examples, transcriptions and both
 * subject and unit owner identifiers may be null.
 */
data class CardByJobSyncJobId(
    val id: String,
    val ownerId: String,
    val question: String,
    val answer: String,
    val questionExample: String?,
    val answerExample: String?,
    val questionTranscription: String?,
    val answerTranscription: String?,
    val questionAnswerId: String,
    val swappable: Boolean,
    val modifiedOn: Long,
    val cardOrder: Long,
    val subjectId: String,
    val unitId: String,
    val subjectOwnerId: String?,
    val unitOwnerId: String?
)
