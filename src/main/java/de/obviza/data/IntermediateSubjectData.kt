/*
 * Immutable subject summary holding a Long total card count, Double counters and an optional Long
 * last-practiced date.
 */
package de.obviza.data

data class IntermediateSubjectData(
    val id: String,
    val name: String,
    val imageId: String?,
    val relentless: Boolean,
    val secondaryLang: String?,
    val allCardsCount: Long,
    val inactiveCardsCounter: Double,
    val dueCardsCounter: Double,
    val practicedToday: Double,
    val lastPracticedDate: Long?
)
