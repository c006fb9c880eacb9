/*
 * Minimal credential set: user id, password and optional GDPR status, all matching fields of
 * UserEntity.
 */
package de.obviza.data

data class UserLoginData(
  val userDnsId: String,
  val password: String,
  val gdprStatus: String?,
)
