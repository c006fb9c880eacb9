/*
 * Compares a user's typed answer with the correct one through AnswerComparator, with
 * case-insensitive and Levenshtein matching as options, and maps the verdict and next result to a
 * practice model.
 */
package de.obviza.shared.data.manager

import de.obviza.p6p.acs.AnswerComparator
import de.obviza.p6p.acs.ComparatorOptions
import de.obviza.shared.data.mapper.practice.practice.PracticeAnswerCompareResultMapper
import de.obviza.shared.domain.manager.AnswerCompareManager

class AnswerCompareManagerImpl(
    private val practiceAnswerCompareResultMapper: PracticeAnswerCompareResultMapper
) : AnswerCompareManager {

    /**
     * runCatching wraps both the comparison and the mapping, so any exception comes back as a
     * failed Result instead of being thrown.
     */
    override fun compareAnswer(
        userAnswer: String,
        correctAnswer: String,
        isIgnoreCase: Boolean,
        enableLevenshtein: Boolean,
    ) = runCatching {
        val result = AnswerComparator.compare(
            userAnswer,
            correctAnswer,
            ComparatorOptions(isIgnoreCase, enableLevenshtein),
        )
        practiceAnswerCompareResultMapper.toModel(
            result.answerIsCorrect,
            result.nextResult
        )
    }
}
