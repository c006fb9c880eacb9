/*
 * Immutable card record holding each text twice, as question/answer and as plain variants, with
 * ordering and owner.
 */
package de.obviza.data

/**
 * Unlike the sync record, its subject and unit carry no owner identifiers.
 */
data class CardEntity(
    val id: String,
    val questionAnswerId: String,
    val question: String,
    val answer: String,
    val plainQuestion: String,
    val plainAnswer: String,
    val questionExample: String?,
    val answerExample: String?,
    val questionTranscription: String?,
    val answerTranscription: String?,
    val swappable: Boolean,
    val cardOrder: Long,
    val subjectId: String,
    val unitId: String,
    val modifiedOn: Long,
    val ownerId: String
)
