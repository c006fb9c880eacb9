/*
 * Mirrors one stored test row, including subject, owner and sharing links, nullable result and
 * dates, plus a modification time.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.domain.model.enums.LearningDirection

data class TestEntity(
    val id: String,
    val learningDirection: LearningDirection,
    val subjectId: String,
    val subjectOwnerId: String,
    val shareLink: String?,
    val sharedOwnerId: String?,
    val sharedId: String?,
    val examResult: Int?,
    val createdDate: Long?,
    val testDate: Long?,
    val ownerId: String,
    val testName: String,
    val modifiedOn: Long
) {
    /**
     * Holds the SQLDelight column adapters that map the direction to a String column and the Int
     * examResult to a Long column.
     */
    class Adapter(
        val learningDirectionAdapter: ColumnAdapter<LearningDirection, String>,
        val examResultAdapter: ColumnAdapter<Int, Long>
    )
}
