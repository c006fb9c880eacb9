/*
 * Stores one learning-progress row keyed by id, with its Long date fields, phase and optional
 * owner.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter

data class CardLearningProgressEntity(
    val id: String,
    val questionAnswerId: String,
    val dueDate: Long,
    val practicedDate: Long,
    val phase: Int,
    val ownerId: String?,
    val modifiedOn: Long,
    val repeatDate: Long,
) {
    /**
     * Only phase needs conversion, mapped between Int and a stored Long.
     */
    class Adapter(
        val phaseAdapter: ColumnAdapter<Int, Long>,
    )
}
