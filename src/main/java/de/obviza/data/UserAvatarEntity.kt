/*
 * Links a userDnsId to an avatar id; mediaId may be null.
 */
package de.obviza.data

data class UserAvatarEntity(
    val userDnsId: String,
    val avatarId: String,
    val mediaId: String?
)
