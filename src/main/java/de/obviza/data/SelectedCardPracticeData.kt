/*
 * Carries one card prepared for practice: question and answer texts with optional examples and
 * annotations, the owning unit and subject, and its schedule.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * As a data class, equality and copy() cover all nineteen constructor fields.
 */
data class SelectedCardPracticeData(
    val id: String,
    val unitName: String,
    val unitId: String,
    val question: String,
    val questionExample: String?,
    val answer: String,
    val answerExample: String?,
    val subjectId: String,
    val ownerId: String,
    val questionAnnotation: String?,
    val answerAnnotation: String?,
    val dueDate: Long,
    val phase: Int,
    val practicedDate: Long,
    val repeatDate: Long,
    val learningDirection: LearningDirection,
    val questionAnswerId: String,
    val shouldRepeat: Boolean,
    val active: Boolean,
)
