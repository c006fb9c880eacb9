/*
 * Copies test fields one-to-one into a TestEntity. The sharing fields sharedId, sharedOwnerId and
 * shareLink are nullable, while the subject, owner and date fields are required.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.TestEntity
import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * Stores the learning direction as given, and every numeric value, such as examResult and the two
 * timestamps, passes through unchecked.
 */
class TestFactory {

    /**
     * Generates an entity with provided data
     */
    fun generateTest(
        id: String,
        subjectId: String,
        testName: String,
        learningDirection: LearningDirection,
        subjectOwnerId: String,
        ownerId: String,
        sharedOwnerId: String?,
        createdDate: Long,
        modifiedOn: Long,
        examResult: Int,
        shareLink: String?,
        sharedId: String?,
        testDate: Long
    ) =
        TestEntity(
            id = id,
            learningDirection = learningDirection,
            subjectId = subjectId,
            subjectOwnerId = subjectOwnerId,
            sharedId = sharedId,
            sharedOwnerId = sharedOwnerId,
            shareLink = shareLink,
            examResult = examResult,
            testDate = testDate,
            createdDate = createdDate,
            ownerId = ownerId,
            testName = testName,
            modifiedOn = modifiedOn
        )
}
