/*
 * Builds and saves a test for a subject from a list of card ids, returning the new test id or the
 * caught failure as a Result. The subject owner, current user and one timestamp are read first,
 * the test is built from them, then one test card per card id is built against that test's id, and
 * test and cards are saved in a single call.
 */
package de.obviza.shared.data.repository

import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.test.TestCardDataManager
import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.repository.TestRepository

class TestRepositoryImpl(
    private val testDataManager: TestDataManager,
    private val testCardDataManager: TestCardDataManager,
    private val subjectDataManager: SubjectDataManager,
    private val cardDataManager: CardDataManager,
    private val dateManager: DateTimeManager,
    private val unitDataManager: UnitDataManager,
    private val appSettingsManager: AppSettingsManager,
) : TestRepository {

    override suspend fun createTest(
        subjectId: String,
        cardsIds: List<String>,
        learningDirection: LearningDirection
    ): Result<String> = runCatching {
        // Any exception from here onward ends the block before saving and comes back as a failed
        // Result.
        val currentUserId = appSettingsManager.requireCurrentUserId()
        val currentTime = dateManager.currentTimeInMillis()
        val ownerId = subjectDataManager.getSubjectOwnerId(subjectId)

        // Test name is built from the names of up to 3 units of the chosen cards
        val testName = unitDataManager.getUnitNamesForCards(cardsIds, 3).joinToString(" / ")
        // The subject owner fills both owner fields, the current user goes in sharedOwnerId, and
        // created and modified share one timestamp.
        val test = testDataManager.generateTest(
            subjectId = subjectId,
            testName = testName,
            learningDirection = learningDirection,
            subjectOwnerId = ownerId,
            ownerId = ownerId,
            createdDate = currentTime,
            modifiedOn = currentTime,
            sharedOwnerId = currentUserId,
        )
        val testId = test.id
        // One test card per id, in input order, so duplicate ids give duplicate test cards.
        val cards = cardsIds.map { cardId ->
            val cardOwnerId = cardDataManager.getCardOwnerId(cardId)
            testCardDataManager.generateTestCard(testId, cardId, cardOwnerId)
        }
        // getOrThrow turns a failed save into an exception, so the caller gets that failure
        // instead of the id.
        testDataManager.saveTest(test, cards).getOrThrow()

        test.id
    }

}
