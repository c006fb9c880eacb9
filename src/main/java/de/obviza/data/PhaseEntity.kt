/*
 * Immutable phase record, plus a holder of the SQLDelight column adapters it needs.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter

data class PhaseEntity(
    val id: Int,
    val number: Int,
    val duration: Int,
    val reached: Boolean
) {
    /**
     * Maps each Int property to a Long column; reached has no adapter here.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<Int, Long>,
        val numberAdapter: ColumnAdapter<Int, Long>,
        val durationAdapter: ColumnAdapter<Int, Long>
    )
}
