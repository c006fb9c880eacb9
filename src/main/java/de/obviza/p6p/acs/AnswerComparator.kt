/*
 * Checks a user's answer against a correct answer by rejecting oversized input, normalizing both
 * strings with separate option sets, then passing the normalized pair to a comparator chain. The
 * normalizer and comparator are single shared instances, reused by every call.
 */
package de.obviza.p6p.acs

import de.obviza.p6p.acs.basic.AnswerNormalizer
import de.obviza.p6p.acs.basic.BasicComparator
import de.obviza.p6p.acs.basic.BasicComparatorResult
import de.obviza.p6p.acs.basic.normalizerOptionsContent
import de.obviza.p6p.acs.basic.normalizerOptionsUser
import de.obviza.p6p.acs.close.CloseComparatorDecorator

object AnswerComparator {
    // Limit size of user input; longer answers are rejected without comparing
    private const val USER_ANSWER_SIZE_LIMIT = 2048

    private val normalizer = AnswerNormalizer()

    /**
     * BasicComparator is wrapped in CloseComparatorDecorator, so every comparison goes through the
     * decorator first.
     */
    private val comparator = CloseComparatorDecorator(
        userAnswerComparator = BasicComparator()
    )

    fun compare(
        userAnswer: String,
        correctAnswer: String,
        comparatorOptions: ComparatorOptions = ComparatorOptions()
    ): ComparatorResult {

        // A 2049-character answer returns an incorrect result before any normalization runs.
        if (userAnswer.length > USER_ANSWER_SIZE_LIMIT) {
            return BasicComparatorResult(
                retVal = false
            )
        }

        // The correct answer is normalized first because the user's normalization takes it as
        // correspondingAnswer.
        val basicCorrect = normalizer.normalizeAnswer(
            answer = correctAnswer,
            normalizerOptions = normalizerOptionsContent
        )

        val normalizedUserAnswer = normalizer.normalizeAnswer(
            userAnswer,
            normalizerOptions = normalizerOptionsUser,
            comparatorOptions = comparatorOptions,
            correspondingAnswer = basicCorrect
        )

        // Only the normalized strings are compared, and the same options reach both normalization
        // and comparison.
        return comparator.compareUserAnswer(
            userAnswer = normalizedUserAnswer,
            correctAnswer = basicCorrect,
            options = comparatorOptions
        )
    }
}
