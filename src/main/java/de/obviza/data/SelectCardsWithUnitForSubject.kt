/*
 * Immutable record of seven non-null fields; data-class equality, hashing and copy cover all of
 * them.
 */
package de.obviza.data

data class SelectCardsWithUnitForSubject (
    val id: String,
    val question: String,
    val unitId: String,
    val cardOrder: Long,
    val name: String,
    val unitOrder: Int,
    val subjectId: String
)
