/*
 * Models one stored metric-preference row, holding its metric type, list position, favorite flag
 * and modification time.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.domain.model.enums.UserMetricType

public data class UserMetricPreferencesEntity(
  val id: Int,
  val metricType: UserMetricType,
  val position: Int,
  val isFavorite: Boolean,
  val modifiedOn: Long,
) {
    /**
     * Converts id and position to Long columns and the metric type to a String column.
     */
    public class Adapter(
        public val idAdapter: ColumnAdapter<Int, Long>,
        public val metricTypeAdapter: ColumnAdapter<UserMetricType, String>,
        public val positionAdapter: ColumnAdapter<Int, Long>,
    )
}
