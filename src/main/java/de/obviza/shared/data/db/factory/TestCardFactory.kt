package de.obviza.shared.data.db.factory

import de.obviza.data.TestCardEntity

/**
 * The row id joins the card id and the test id, as the older app's rows do, so a card may stand
 * in several tests. The owner is the card owner.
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
            id = cardId + testId,
            cardId = cardId,
            testId = testId,
            cardOwnerId = cardOwnerId
        )
}
