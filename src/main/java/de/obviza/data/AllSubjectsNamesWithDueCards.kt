package de.obviza.data

/**
 * @property name the name of the Subject.
 * @property dueCardsCounter the amount of due cards in the Subject.
 */
data class AllSubjectsNamesWithDueCards(
    val name: String,
    val dueCardsCounter: Double,
)
