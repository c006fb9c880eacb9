/*
 * Pairs a nullable Long cards value with an Int number and defines no conversion adapter.
 */
package de.obviza.data

data class CardsPerPhaseBySubject(
    val cards: Long?,
    val number: Int,
)
