/*
 * Matches a leaderboard tab by its value string, not its enum name, and defaults to ALL_USERS for
 * null or unknown input.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.leaderboard.LeaderboardTab

fun LeaderboardTab.Companion.getByName(name: String?): LeaderboardTab =
    LeaderboardTab.entries.firstOrNull { it.value == name } ?: LeaderboardTab.ALL_USERS
