/*
 * Holds a close-match verdict, its edit distance and the color-tagged answer.
 */
package de.obviza.p6p.acs.close

import de.obviza.p6p.acs.ComparatorResult

class ComparatorCloseResult(
    answerIsCorrect: Boolean,
    val distance: Int,
    val markedString: String
) : ComparatorResult(answerIsCorrect, null)
