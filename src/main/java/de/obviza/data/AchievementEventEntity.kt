/*
 * Records a typed achievement event with its event time and an optional owner id.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.domain.model.enums.AchievementEventType

data class AchievementEventEntity(
    val id: String,
    val type: AchievementEventType,
    val eventTime: Long,
    val ownerId: String?,
) {
    /**
     * Converts the event type enum to and from its stored string column.
     */
    class Adapter(
        val typeAdapter: ColumnAdapter<AchievementEventType, String>
    )
}
