package de.obviza.p6p.acs

/**
 * Implementations compare one user answer against one correct answer, using the given options.
 */
interface UserAnswerComparator {
    /**
     * Compare user answer with correct answers
     *
     * @param userAnswer               answer entered by user
     * @param correctAnswer            the correct answer
     * @param options                  options for the comparison
     */
    fun compareUserAnswer(userAnswer: Answer,correctAnswer: Answer,
                          options: ComparatorOptions ): ComparatorResult
}
