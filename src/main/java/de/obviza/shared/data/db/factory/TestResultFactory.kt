/*
 * Copies a test's result counts and dates into a TestResultEntity, linked to the test through
 * testId.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.TestResultEntity

/**
 * Does not check that cardsAnsweredRight stays within cardsPracticed.
 */
class TestResultFactory {

    /**
     * Generates an entity with provided data
     */
    fun generateTestResult(
        id: String,
        testId: String,
        cardsAnsweredRight: Int,
        cardsPracticed: Int,
        ownerId: String,
        testDate: Long,
        modifiedOn: Long
    ) =
        TestResultEntity(
            id = id,
            testId = testId,
            cardsAnsweredRight = cardsAnsweredRight,
            cardsPracticed = cardsPracticed,
            testDate = testDate,
            ownerId = ownerId,
            modifiedOn = modifiedOn
        )
}
