/*
 * Holds one test record as an immutable value with its learning direction, subject, owner and
 * sharing data.
 */
package de.obviza.shared.domain.transfer.model.content

import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * The sharing fields, exam result, created and test dates and test name may be null; all other
 * fields are required.
 */
data class TestTransferModel(
    val id: String,
    val learnDirection: LearningDirection,
    val subjectId: String,
    val subjectOwnerId: String,
    val shareLink: String?,
    val sharedOwnerId: String?,
    val sharedId: String?,
    val examResult: Int?,
    val createdDate: Long?,
    val testDate: Long?,
    val ownerId: String,
    val modifiedOn: Long,
    val testName: String?
)
