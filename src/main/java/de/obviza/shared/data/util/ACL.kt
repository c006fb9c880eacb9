/*
 * Reduces the shared answer comparator to a yes/no check, turning the case flag into comparator
 * options and keeping only the correctness result.
 */
package de.obviza.shared.data.util

import de.obviza.p6p.acs.AnswerComparator
import de.obviza.p6p.acs.ComparatorOptions

object ACL {

    fun compareAnswer(
        userAnswer: String,
        correctAnswer: String,
        isIgnoreCase: Boolean
    ): Boolean =
        AnswerComparator.compare(
            userAnswer = userAnswer,
            correctAnswer = correctAnswer,
            comparatorOptions = ComparatorOptions(isIgnoreCase)
        ).answerIsCorrect
}
