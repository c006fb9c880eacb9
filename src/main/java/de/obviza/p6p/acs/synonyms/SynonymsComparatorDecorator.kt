package de.obviza.p6p.acs.synonyms

import de.obviza.p6p.acs.Answer
import de.obviza.p6p.acs.ComparatorDecorator
import de.obviza.p6p.acs.ComparatorOptions
import de.obviza.p6p.acs.ComparatorResult
import de.obviza.p6p.acs.UserAnswerComparator

/**
 * Implementation of the SynonymsComparatorDecorator.
 *
 * This decorator will attempt to match answers that use synonyms of the words in the correct answer.
 *
 * @param synonymsProvider the [SynonymsProvider] instance that is used to look up synonyms.
 * @param userAnswerComparator the [UserAnswerComparator] instance that is chained to this decorator.
 */
class SynonymsComparatorDecorator(synonymsProvider: SynonymsProvider, userAnswerComparator: UserAnswerComparator) :
    ComparatorDecorator(userAnswerComparator) {

    /**
     * A single comparator is created per decorator and reused for every call.
     */
    private val synonymsComparator = SynonymsComparator(synonymsProvider)

    override fun compareUserAnswer(userAnswer: Answer, correctAnswer: Answer, options: ComparatorOptions): ComparatorResult {
        val result = super.userAnswerComparator.compareUserAnswer(userAnswer, correctAnswer, options)
        // Unlike the close decorator, this step is not gated by an option. It runs whenever the
        // wrapped comparator fails.
        if (!result.answerIsCorrect) {
            result.nextResult = synonymsComparator.compareUserAnswer(userAnswer, correctAnswer, options)
        }
        return result
    }
}
