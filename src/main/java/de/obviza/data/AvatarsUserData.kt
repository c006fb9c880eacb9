/*
 * Groups a user's first name with an optional avatar media id and avatar id.
 */
package de.obviza.data

data class AvatarsUserData(
    val firstName: String,
    val avatarMediaId: String?,
    val avatarId: String?,
)
