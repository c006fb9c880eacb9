/*
 * Immutable user record with identity, roles, shop counter and avatar, but no password or session
 * fields.
 */
package de.obviza.data

data class UserDataModel(
  val userDnsId: String,
  val email: String,
  val firstName: String,
  val lastName: String?,
  val roles: List<String>,
  val savePassword: Boolean,
  val shopFreeContentsCount: Int,
  val avatarMediaId: String?,
)
