/*
 * Holds one card ready for practice: its question and answer text, the unit and subject it belongs
 * to, its owner, its learning direction and its scheduling values.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * The examples and annotations are nullable and may be absent, while every other field must be
 * given; being a data class, equality compares all fields.
 */
data class RegularCardPracticeData(
    val id: String,
    val question: String,
    val questionExample: String?,
    val answer: String,
    val answerExample: String?,
    val subjectId: String,
    val ownerId: String,
    val unitName: String,
    val unitId: String,
    val questionAnnotation: String?,
    val answerAnnotation: String?,
    val learningDirection: LearningDirection,
    val questionAnswerId: String,
    val shouldRepeat: Boolean,
    val active: Boolean,
    val dueDate: Long,
    val phase: Int,
    val practicedDate: Long,
    val repeatDate: Long,
    val cardOrder: Long
)
