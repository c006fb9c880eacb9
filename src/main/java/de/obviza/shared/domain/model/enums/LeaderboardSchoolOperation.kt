/*
 * Leaderboard school operations, each mapped to the string "add" or "delete".
 */
package de.obviza.shared.domain.model.enums

enum class LeaderboardSchoolOperation(val value: String) {
    OPERATION_ADD("add"),
    OPERATION_DELETE("delete"),
}
