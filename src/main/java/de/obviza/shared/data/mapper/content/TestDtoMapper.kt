package de.obviza.shared.data.mapper.content

import de.obviza.data.TestCardEntity
import de.obviza.data.TestEntity
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.TestDto
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager

class TestDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {

    /**
     * Builds the sync payload for one test; each card becomes an id/owner pair in the order of
     * testCards. Missing values are filled rather than omitted: sharedId becomes an empty id, the
     * shared test's owner the subject owner where the test has no sharedOwnerId, examResult becomes
     * 0, and a missing createdDate or testDate is formatted from 0 millis.
     */
    fun toDto(testEntity: TestEntity, testCards: List<TestCardEntity>): TestDto =
        TestDto(
            testName = testEntity.testName,
            subjectContentId = IdToOwner(
                id = testEntity.subjectId,
                ownerId = testEntity.subjectOwnerId,
            ),
            sharedTestId = IdToOwner(
                id = testEntity.sharedId ?: emptyString(),
                ownerId = testEntity.sharedOwnerId ?: testEntity.subjectOwnerId,
            ),
            direction = testEntity.learningDirection,
            shareLink = testEntity.shareLink,
            cardIds = testCards.map { testCard ->
                IdToOwner(
                    id = testCard.cardId,
                    ownerId = testCard.cardOwnerId,
                )
            },
            modificationDate = dateTimeManager.getFormattedDate(
                pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                timeInMillis = testEntity.modifiedOn,
            ),
            examResult = testEntity.examResult ?: 0,
            createdDate = dateTimeManager.getFormattedDate(
                pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                timeInMillis = testEntity.createdDate ?: 0L,
            ),
            testDate = dateTimeManager.getFormattedDate(
                pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                timeInMillis = testEntity.testDate ?: 0L,
            ),
        )
}
