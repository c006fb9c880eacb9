/*
 * Metric row that pairs a current value with a target, plus modification time and sort order.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter
import de.obviza.shared.domain.model.enums.UserMetricType

data class UserMetricEntity(
  val id: String,
  val metricType: UserMetricType,
  val currentValue: Long,
  val targetValue: Long,
  val modifiedOn: Long,
  val sortOrder: Long,
) {

  /**
   * Converts the UserMetricType enum to and from its String column form.
   */
  class Adapter(val metricTypeAdapter: ColumnAdapter<UserMetricType, String>)
}
