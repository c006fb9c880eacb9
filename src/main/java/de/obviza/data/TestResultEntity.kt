/*
 * Holds one stored test result with its answer counts, owner and Long timestamps, plus the
 * SQLDelight adapters for its counts.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter

data class TestResultEntity(
    val id: String,
    val testId: String,
    val cardsAnsweredRight: Int,
    val cardsPracticed: Int,
    val testDate: Long,
    val ownerId: String,
    val modifiedOn: Long,
) {
    /**
     * Converts both Int count columns to and from the Long values the database stores.
     */
    class Adapter(
        val cardsAnsweredRightAdapter: ColumnAdapter<Int, Long>,
        val cardsPracticedAdapter: ColumnAdapter<Int, Long>,
    )
}
