/*
 * Holds one row that links a card and its owner to a test.
 */
package de.obviza.data

data class TestCardEntity(
    val id: String,
    val cardId: String,
    val cardOwnerId: String,
    val testId: String,
)
