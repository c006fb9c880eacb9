/*
 * Immutable value pairing one card's question and answer texts with its owner and unit.
 */
package de.obviza.data

/**
 * Examples and annotations on either side may be null; the question and answer texts may not.
 */
data class MemorizingCardInfo(
    val id: String,
    val ownerId: String,
    val unitName: String,
    val unitId: String,
    val question: String,
    val questionExample: String?,
    val questionAnnotation: String?,
    val answer: String,
    val answerExample: String?,
    val answerAnnotation: String?
)
