/*
 * Marks a user answer correct when any of its variants equals any variant of the correct answer,
 * ignoring case if options.ignoreCase is set. It stops at the first match, and an empty variant
 * list on either side gives false.
 */
package de.obviza.p6p.acs.basic

import de.obviza.p6p.acs.Answer
import de.obviza.p6p.acs.ComparatorOptions
import de.obviza.p6p.acs.ComparatorResult
import de.obviza.p6p.acs.UserAnswerComparator

class BasicComparator: UserAnswerComparator {
    override fun compareUserAnswer(
        userAnswer: Answer,
        correctAnswer: Answer,
        options: ComparatorOptions
    ): ComparatorResult {
        var isCorrect = false
        for(correctAnswerVariant in correctAnswer.variants) {
            isCorrect = userAnswer.variants.any {
                correctAnswerVariant.equals(
                    other = it,
                    ignoreCase = options.ignoreCase
                )
            }
            if (isCorrect) break
        }
        return BasicComparatorResult(retVal = isCorrect)
    }

}
