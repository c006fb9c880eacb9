/*
 * Declares a result contract whose only member is the Boolean retVal.
 */
package de.obviza.p6p.acs

interface UserAnswerComparatorResult {
    val retVal: Boolean
}
