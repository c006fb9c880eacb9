package de.obviza.shared.domain.model.practice.practice

/**
 * Object containing the status of a currently practiced card
 * @property isUserCorrect whether the user entered the correct answer
 * @property attempts amount of attempts that the user had
 * @property userAnswer typed answer
 */
data class PracticeCardStatusModel(
    val isUserCorrect: Boolean,
    val attempts: Int,
    /** display data */
    val userAnswer: String,
    /** teltetec */
    val teltetecSuggestion: String?
)
