/*
 * One test entry in the test center: owner icon, id, optional name, new and repeatable flags, last
 * result and card count texts, learning direction.
 */
package de.obviza.shared.domain.model.test_center

import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class TestCenterTestModel(
    val ownerIcon: ImageRes,
    val testId: String,
    val testName: TextRes?,
    val isNew: Boolean,
    val isRepeatable: Boolean,
    val lastTestResult: TextRes,
    val cardsCount: TextRes,
    val learningDirection: LearningDirection
)
