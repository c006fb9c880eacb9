/*
 * Forwards each compareUserAnswer call, with the same user answer, correct answer and options, to
 * the comparator it wraps. It returns that comparator's result unchanged and adds no behaviour of
 * its own.
 */
package de.obviza.p6p.acs.ai

import de.obviza.p6p.acs.Answer
import de.obviza.p6p.acs.ComparatorDecorator
import de.obviza.p6p.acs.ComparatorOptions
import de.obviza.p6p.acs.ComparatorResult
import de.obviza.p6p.acs.UserAnswerComparator

class AIComparatorDecorator(userAnswerComparator: UserAnswerComparator) :
    ComparatorDecorator(userAnswerComparator) {

    override fun compareUserAnswer(
        userAnswer: Answer,
        correctAnswer: Answer,
        options: ComparatorOptions
    ): ComparatorResult {
        return super.userAnswerComparator.compareUserAnswer(userAnswer, correctAnswer, options)
    }
}
