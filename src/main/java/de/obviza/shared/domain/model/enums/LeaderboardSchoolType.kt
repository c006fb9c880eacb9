/*
 * Leaderboard school scopes, each carrying the string code held in value.
 */
package de.obviza.shared.domain.model.enums

enum class LeaderboardSchoolType(val value: String) {
    SCHOOL_TYPE_MAIN("main"),
    SCHOOL_TYPE_ALL("all"),
    SCHOOL_TYPE_FAVORITE("favorit"),
}
