/*
 * Builds an AnswerCompareResult from the overall correctness flag and an optional comparator
 * result. Levenshtein details are attached only when that result is a ComparatorCloseResult; any
 * other result, including null, leaves them null.
 */
package de.obviza.shared.data.mapper.practice.practice

import de.obviza.p6p.acs.ComparatorResult
import de.obviza.p6p.acs.close.ComparatorCloseResult
import de.obviza.shared.domain.model.practice.practice.AnswerCompareResult
import de.obviza.shared.domain.model.practice.practice.LevenshteinDistance

class PracticeAnswerCompareResultMapper {

    fun toModel(
        isCorrectGeneral: Boolean,
        nextResult: ComparatorResult?
    ): AnswerCompareResult {
        val levenshteinDistance = nextResult.getLevenshteinDistance()

        return AnswerCompareResult(
            isCorrectGeneral = isCorrectGeneral,
            levenshteinDistance = levenshteinDistance
        )
    }

    private fun ComparatorResult?.getLevenshteinDistance(): LevenshteinDistance? {
        // The type check also smart-casts this, so answerIsCorrect, distance and markedString
        // below are read from the close result.
        if (this !is ComparatorCloseResult) {
            return null
        }

        return LevenshteinDistance(
            answerIsCorrect = answerIsCorrect,
            distance = distance,
            markedString = markedString
        )
    }
}
