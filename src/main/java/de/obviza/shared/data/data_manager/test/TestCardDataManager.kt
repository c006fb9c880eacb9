/*
 * Hands test-card creation straight to the injected TestCardFactory, passing the test, card and
 * card-owner identifiers by name and returning its entity unchanged.
 */
package de.obviza.shared.data.data_manager.test

import de.obviza.data.TestCardEntity
import de.obviza.shared.data.db.factory.TestCardFactory

class TestCardDataManager(
    private val testCardFactory: TestCardFactory
) {

    fun generateTestCard(
        testId: String,
        cardId: String,
        cardOwnerId: String
    ): TestCardEntity {
        return testCardFactory.generateTestCard(
            testId = testId,
            cardId = cardId,
            cardOwnerId = cardOwnerId,
        )
    }

}
