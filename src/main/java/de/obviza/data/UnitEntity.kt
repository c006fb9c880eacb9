/*
 * Models one stored unit row with its owner, subject and order.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter

data class UnitEntity(
  val id: String,
  val name: String,
  val subjectId: String,
  val modifiedOn: Long,
  val ownerId: String,
  val unitOrder: Int
) {
  /**
   * Holds the column adapter that maps the Int unitOrder to a Long database column.
   */
  class Adapter(
    val unitOrderAdapter: ColumnAdapter<Int, Long>
  )
}
