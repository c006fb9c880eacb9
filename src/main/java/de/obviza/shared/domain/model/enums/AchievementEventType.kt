/*
 * Names two achievement event types: a first finished practice and fifty practiced cards.
 */
package de.obviza.shared.domain.model.enums

enum class AchievementEventType {
    FINISHED_FIRST_PRACTICE,
    PRACTICED_50_CARDS,
}
