package de.obviza.shared.data.db.factory

import de.obviza.data.TestCardEntity

/**
 * The row id is the card id, so a card maps to a single test card row. The owner is the card
 * owner.
 */
class TestCardFactory {

    /**
     * Generates an entity with provided data
     * @param testId - ID of the test
     * @param cardId - ID of the card
     * @param cardOwnerId - ID of the card owner
     */
    fun generateTestCard(
        testId: String,
        cardId: String,
        cardOwnerId: String
    ) =
        TestCardEntity(
            id = cardId,
            cardId = cardId,
            testId = testId,
            cardOwnerId = cardOwnerId
        )
}
