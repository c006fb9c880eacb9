/*
 * Abstract base that stores a reassignable wrapped UserAnswerComparator and leaves the interface's
 * methods to subclasses.
 */
package de.obviza.p6p.acs

abstract class ComparatorDecorator(
    var userAnswerComparator: UserAnswerComparator
) : UserAnswerComparator { }
