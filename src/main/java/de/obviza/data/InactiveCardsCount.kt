/*
 * Wraps a nullable Long count, so null stays distinct from zero.
 */
package de.obviza.data

data class InactiveCardsCount(
    val count: Long?
)
