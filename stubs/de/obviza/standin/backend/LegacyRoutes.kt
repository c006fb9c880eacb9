// Stand-in for the main server's routes that only the older app's REST client (RestClient) calls:
// its preferences, its goals and the avatar catalogue, answered from the user's state in BackendState.
package de.obviza.standin.backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal class LegacyRoutes {
    fun route(call: Call, user: User): Reply = when (call.path.joinToString("/")) {
        "preferences" -> ok(user.settings ?: UserApiRoutes.DEFAULT_SETTINGS)
        // No practice is recorded for goals here: every goal is still open.
        "userGoals" -> ok(buildJsonObject {
            put("goals", JsonObject(emptyMap()))
            put("goalsRewarded", false)
            for (key in listOf("practicedDays", "currentDaysInAStreak", "maxDaysInAStreak", "lastLearnDate")) put(key, 0)
        })
        // The data file holds no avatars.
        "user/avatars" -> ok(buildJsonObject { put("avatarGroups", JsonObject(emptyMap())) })
        else -> throw ApiError(404, 100501, "Unknown path /${call.path.joinToString("/")}")
    }
}
