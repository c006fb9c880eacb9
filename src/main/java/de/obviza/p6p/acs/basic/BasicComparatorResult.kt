/*
 * Wraps a correctness flag and an optional next result into a ComparatorResult.
 */
package de.obviza.p6p.acs.basic

import de.obviza.p6p.acs.ComparatorResult

class BasicComparatorResult(
    retVal: Boolean,
    nextResult: ComparatorResult? = null
): ComparatorResult(
    answerIsCorrect = retVal,
    nextResult = nextResult
)
