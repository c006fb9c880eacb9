/*
 * Pairs an avatar id with an achievement id, an optional media id and a lock flag.
 */
package de.obviza.data

data class AchievementAvatarGroupData(
    val avatarId: String,
    val mediaId: String?,
    val achievementId: String,
    val isLocked: Boolean,
)
