/*
 * Row-shaped user record that keeps credentials, session tokens and sync revision alongside
 * profile fields, with nested SQLDelight column adapters.
 */
package de.obviza.data

import app.cash.sqldelight.ColumnAdapter

data class UserEntity(
  val userDnsId: String,
  val email: String,
  val firstName: String,
  val lastName: String?,
  val jossoSessionId: String,
  val lastSyncRevision: String,
  val password: String,
  val roles: List<String>,
  val savePassword: Boolean,
  val shopFreeContentsCount: Int,
  val premiumExpirationDate: Long,
  val p6pSessionToken: String?,
  val gdprStatus: String?,
) {

  /**
   * Roles are stored as one String column and the count as Long, so both need converting when
   * reading or writing a row.
   */
  class Adapter(
    val rolesAdapter: ColumnAdapter<List<String>, String>,
    val shopFreeContentsCountAdapter: ColumnAdapter<Int, Long>,
  )
}
