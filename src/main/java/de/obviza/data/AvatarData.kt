/*
 * Links an avatar id to a media id that may be null.
 */
package de.obviza.data

data class AvatarData(
    val avatarId: String,
    val mediaId: String?,
)
