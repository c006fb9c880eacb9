package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

/**
 * Data class representing the response content for input control reports.
 *
 * This class holds a question, its answer, and possibly the answer given by the user.
 *
 * @property question The question text related to the input control.
 * @property answer The answer corresponding to the question.
 * @property userAnswer The answer provided by the user, or null if absent.
 *
 * @see Serializable
 */
@Serializable
data class ReportsInputControlResponseContent(
    val question: String,
    val answer: String,
    val userAnswer: String? = null
)
