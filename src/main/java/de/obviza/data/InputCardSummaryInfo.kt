/*
 * Immutable card record in which annotations and languages are nullable, and the card owner and
 * subject owner are kept as separate IDs.
 */
package de.obviza.data

data class InputCardSummaryInfo(
    val id: String,
    val subjectId: String,
    val unitId: String,
    val question: String,
    val answer: String,
    val questionAnnotation: String?,
    val answerAnnotation: String?,
    val ownerId: String,
    val subjectOwnerId: String,
    val questionLanguage: String?,
    val answerLanguage: String?,
)
