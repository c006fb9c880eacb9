package de.obviza.p6p.acs

/**
 * A result object that is the output of [AnswerComparator].
 */
abstract class ComparatorResult(
    var answerIsCorrect: Boolean,
    var nextResult: ComparatorResult? //linked list pattern
)
