package de.obviza.p6p.acs.close

import de.obviza.p6p.acs.Answer
import de.obviza.p6p.acs.ComparatorDecorator
import de.obviza.p6p.acs.ComparatorOptions
import de.obviza.p6p.acs.ComparatorResult
import de.obviza.p6p.acs.UserAnswerComparator

/**
 * Implementation of the CloseComparatorDecorator.
 *
 * This decorator will attempt to use a Levenshtein comparative algorithm to associate close answers.
 *
 */
class CloseComparatorDecorator(userAnswerComparator: UserAnswerComparator) :
    ComparatorDecorator(userAnswerComparator) {

    /**
     * The wrapped comparator decides first. The close check runs only when it failed and
     * enableLevenshtein is set.
     */
    override fun compareUserAnswer(userAnswer: Answer, correctAnswer: Answer, options: ComparatorOptions): ComparatorResult {
        val result = super.userAnswerComparator.compareUserAnswer(userAnswer, correctAnswer, options)
        if (options.enableLevenshtein && !result.answerIsCorrect) {
            // The close result is attached as nextResult. The returned result keeps the wrapped
            // comparator's verdict.
            result.nextResult = CloseComparator().compareUserAnswer(userAnswer, correctAnswer, options)
        }
        return result
    }
}
