/*
 * Value holder for one test shown in a subject's test list, with nullable sharing owner and
 * result.
 */
package de.obviza.data

import de.obviza.shared.domain.model.enums.LearningDirection

data class TestCenterSubjectTestsData(
    val testName: String,
    val id: String,
    val sharedOwnerId: String?,
    val testResult: Double?,
    val cardsCount: Long,
    val learningDirection: LearningDirection,
    val isNew: Boolean
)
