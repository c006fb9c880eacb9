package de.obviza.shared.domain.manager

/**
 * Contract for checking a user's answer against the correct one, returning Result<Any>.
 */
interface AnswerCompareManager {

    fun compareAnswer(
        userAnswer: String,
        correctAnswer: String,
        isIgnoreCase: Boolean,
        enableLevenshtein: Boolean
    ): Result<Any>
}
