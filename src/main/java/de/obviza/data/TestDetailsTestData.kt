/*
 * Carries the same fields as TestCenterSubjectTestsData but places isNew third, so positional
 * constructor calls must follow this order.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.LearningDirection

data class TestDetailsTestData(
    val testName: String,
    val id: String,
    val sharedOwnerId: String?,
    val isNew: Boolean,
    val testResult: Double?,
    val cardsCount: Long,
    val learningDirection: LearningDirection
)
