package de.obviza.data

/**
 * @property count the total number of active cards.
 */
data class ActiveCardsCount(
    val count : Long?
)
