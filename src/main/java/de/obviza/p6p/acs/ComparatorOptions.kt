/*
 * Immutable comparison flags for case handling and Levenshtein matching, both off by default.
 */
package de.obviza.p6p.acs

data class ComparatorOptions(
    val ignoreCase: Boolean = false,
    val enableLevenshtein: Boolean = false,
)
