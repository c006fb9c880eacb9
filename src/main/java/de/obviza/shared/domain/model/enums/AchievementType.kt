/*
 * Distinguishes two achievement kinds: a regular achievement and an avatar.
 */
package de.obviza.shared.domain.model.enums

enum class AchievementType {
    ACHIEVEMENT,
    AVATAR,
}
