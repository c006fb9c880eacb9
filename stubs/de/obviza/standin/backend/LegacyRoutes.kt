// Stand-in for the main server's routes that only the older app's REST client (RestClient) calls:
// its preferences, goals and avatar catalogue, the card count, subject list, subject content and
// whole subject of its first sync after login, its batch of content downloads and uploads, its
// premium expiration, e-mail confirmation and change, the user's info after a change of it (its
// sync's JossoInfoUpdated), and its market's offers (the shop's articles with the user's trials).
// Answered from the user's state in BackendState, in the field names of the older client's DTOs (sync2.dto).
package de.obviza.standin.backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.net.URI
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

internal class LegacyRoutes(private val state: BackendState, private val server: BackendStandIn) {
    private companion object {
        /** The events the older app reports (AchievementsSyncUtils) and the goals they reach, by the ids its achievement rows read. */
        val REPORTED_GOALS = mapOf("FIRST_PRACTICE" to "firstPracticeFinished", "LEARNED_50_CARDS" to "practiced50Cards")
    }

    fun route(call: Call, user: User): Reply {
        val p = call.path
        return when {
            p == listOf("preferences") -> ok(preferences(user))
            p == listOf("userGoals") -> ok(goals(user))
            p == listOf("userGoal") -> {
                val goal = call.body.s("userGoal") ?: throw badRequest()
                state.goals.getOrPut(user.id) { mutableSetOf() } += REPORTED_GOALS[goal] ?: goal
                if (goal == "FIRST_PRACTICE") state.achievementEvent(user.id, "FINISHED_FIRST_PRACTICE")
                ok("Saved")
            }
            p == listOf("user", "avatars") -> ok(buildJsonObject { put("avatarGroups", avatarGroups(user)) })
            p == listOf("cardCount") -> ok(buildJsonObject {
                put("cardCount", state.live("SubjectContent", user.id).sumOf { s -> cards(s).size })
            })
            p == listOf("subjects") -> ok(buildJsonObject {
                put("ids", JsonArray(state.live("SubjectContent", user.id).map { idToOwner(it.id, it.ownerId) }))
            })
            p.size == 3 && p[1] == "subjects" -> ok(subject(p[0], p[2]))
            p.size == 2 && p[0] == "EntireSubject" -> {
                val s = state.live("SubjectContent", user.id).find { it.id == p[1] } ?: throw ApiError(404, 100501, "Subject not found")
                ok(entireSubject(user, s))
            }
            p == listOf("batch") -> ok(buildJsonObject {
                put("responses", JsonArray(call.body.arr("requests").map { JsonPrimitive(batchItem(it.jsonObject, user, call).toString()) }))
            })
            p == listOf("availablePurchases", "new") -> ok(purchasableSubjects(user))
            p == listOf("userPremiumExpiration") -> ok(buildJsonObject {
                put("expirationDate", Instant.parse(user.premiumExpirationDate).toEpochMilli())
                put("isTrial", UserApiRoutes.TRIAL_ROLE in user.roles)
            })
            // Confirm e-mail: the server sends the confirmation mail again.
            p == listOf("resendPassword") -> {
                state.record("resendPassword", user.id, JsonObject(call.body - "password"))
                ok("OK")
            }
            p == listOf("userReprofile") -> {
                val body = call.body
                val email = body.s("email")?.trim().orEmpty()
                if (email.isEmpty()) throw ApiError(400, 200230, "Empty email")
                if (state.userByEmail(email)?.takeIf { it.id != user.id } != null) throw ApiError(400, 200005, "user exist")
                user.email = email
                body.s("firstName")?.takeIf { it.isNotBlank() }?.let { user.firstName = it }
                body.s("lastName")?.let { user.lastName = it }
                user.jossoRevision = ++state.revision
                ok("OK")
            }
            else -> throw ApiError(404, 100501, "Unknown path /${p.joinToString("/")}")
        }
    }

    /**
     * The shop's articles as the older app's market stores them (PurchasableSubjectList): each with
     * its book, publisher, target groups of the markets (DE, AT) that offer the book, ISBNs and
     * in-app id (its price comes from the store), and the in-app ids the user tried.
     */
    private fun purchasableSubjects(user: User): JsonObject {
        val shop = state.shop
        val markets = shop.obj("markets").orEmpty().mapValues { (_, ids) -> (ids as JsonArray).mapNotNull { it.str() } }
        val groups = shop.arr("targetGroups").associate { it.jsonObject.s("id") to it.jsonObject.s("name") }
        return buildJsonObject {
            put("subjects", buildJsonArray {
                shop.arr("books").map { it.jsonObject }.forEachIndexed { bookIndex, book ->
                    val inDE = book.s("id") in markets["DE"].orEmpty()
                    val inAT = book.s("id") in markets["AT"].orEmpty()
                    val groupNames = JsonArray(book.strings("targetGroupIds").mapNotNull { groups[it] }.map { JsonPrimitive(it) })
                    book.arr("articles").map { it.jsonObject }.forEachIndexed { i, a ->
                        add(buildJsonObject {
                            put("inAppId", a.strings("inAppIds").firstOrNull())
                            put("name", a.s("name"))
                            put("shortName", a.s("name"))
                            put("imageId", a.s("imageUrl") ?: book.s("imageUrl"))
                            put("bookId", book.s("id"))
                            put("bookName", book.s("name"))
                            put("bookDescription", book.s("description"))
                            put("bookImageId", book.s("imageUrl"))
                            put("bookFeatured", book.s("featured") == "true")
                            put("publisherId", book.s("publisherId"))
                            put("disciplineId", book.s("subjectId"))
                            put("primaryLang", "de")
                            put("secondaryLang", book.s("subjectId"))
                            put("targetGroups", if (inDE) groupNames else JsonArray(emptyList()))
                            put("targetGroupsAT", if (inAT) groupNames else JsonArray(emptyList()))
                            put("ISBN", a["isbns"] ?: JsonArray(emptyList()))
                            put("isActive", a.s("comingSoon") != "true")
                            put("comingSoon", a.s("comingSoon") == "true")
                            put("hasAudio", a.s("withAudio") == "true")
                            put("detailsPage", book.s("url"))
                            put("bookDetailsPage", book.s("url"))
                            put("sortOrder", i + 1)
                            put("bookSortOrder", (bookIndex + 1).toString())
                            put("isDE", inDE)
                            put("isAT", inAT)
                        })
                    }
                }
            })
            put("trialSubjectsIds", JsonArray(state.records.filter { it.s("kind") == "purchaseTrial" && it.s("userId") == user.id }
                .mapNotNull { it.obj("body")?.s("contentIdentifier") }.map { JsonPrimitive(it) }))
        }
    }

    private fun idToOwner(id: String, ownerId: String) = buildJsonObject { put("id", id); put("ownerId", ownerId) }

    private fun cards(subject: SyncObject) = state.live("CardContent", subject.ownerId)
        .filter { it.data?.obj("subjectIdToOwner")?.s("id") == subject.id }

    private fun subject(ownerId: String, id: String): JsonObject {
        val s = state.getObject("SubjectContent", ownerId, id) ?: throw ApiError(404, 100013, "Object not found")
        return JsonObject(s.data.orEmpty() + ("id" to JsonPrimitive(s.id)) + ("ownerId" to JsonPrimitive(s.ownerId)))
    }

    /** The older app's learning progress: "modifiedTime" where the sync object has "modificationDate". */
    private fun legacyProgress(data: JsonObject) = JsonObject(data + ("modifiedTime" to (data["modificationDate"] ?: JsonPrimitive(null as String?))))

    /** A subject with its units, cards and the user's card metadata and progress, as EntireSubjectReader reads it. */
    private fun entireSubject(user: User, subject: SyncObject): JsonObject {
        val cards = cards(subject)
        val qaIds = cards.mapNotNull { it.data?.s("questionAnswerId") }
        val metadata = qaIds.mapNotNull { state.getObject("CardMetadata2", user.id, it) }
        val progressIds = metadata.flatMap { m -> m.data?.obj("learningProgress").orEmpty().values.mapNotNull { it.str() } }
        return buildJsonObject {
            put("subjectContent", subject(subject.ownerId, subject.id))
            state.getObject("SubjectMetadata", user.id, subject.id)?.data?.let { m ->
                put("subjectMetadata", JsonObject(m + ("importedDate" to (m["importDate"] ?: JsonPrimitive(null as String?)))))
            }
            put("unitsContent", JsonArray(state.live("UnitContent", subject.ownerId).filter { it.data?.obj("subjectIdToOwner")?.s("id") == subject.id }
                .map { u -> buildJsonArray { add(idToOwner(u.id, u.ownerId)); add(u.data ?: JsonObject(emptyMap())) } }))
            put("cardsContent", JsonArray(cards.map { c -> buildJsonArray { add(idToOwner(c.id, c.ownerId)); add(c.data ?: JsonObject(emptyMap())) } }))
            put("cardsMetadata", JsonObject(metadata.associate { it.id to (it.data ?: JsonObject(emptyMap())) }))
            put("cardsLearningProgress", JsonObject(progressIds.mapNotNull { state.getObject("CardLearningProgress2", user.id, it) }
                .associate { it.id to legacyProgress(it.data ?: JsonObject(emptyMap())) }))
        }
    }

    /** The sync content type and object of a batch request's path (ContentType.getUrl() of the older app). */
    private fun target(path: List<String>, user: User): Triple<String, String, String>? = when {
        path.size == 3 && path[1] == "subjects" -> Triple("SubjectContent", path[0], path[2])
        path.size == 3 && path[1] == "units" -> Triple("UnitContent", path[0], path[2])
        path.size == 3 && path[1] == "cards" -> Triple("CardContent", path[0], path[2])
        path.size == 2 && path[0] == "cardsProgress" -> Triple("CardLearningProgress2", user.id, path[1])
        path.size == 2 && path[0] == "cards" -> Triple("CardMetadata2", user.id, path[1])
        path.size == 2 && path[0] == "subjectMetadata" -> Triple("SubjectMetadata", user.id, path[1])
        path.size == 2 && path[0] == "cardsTest" -> Triple("UserCardsTest", user.id, path[1])
        path.size == 2 && path[0] == "cardsTestResult" -> Triple("UserCardsTestResult", user.id, path[1])
        path.size == 2 && path[0] == "cardHistory" -> Triple("CardHistoryEntry", user.id, path[1])
        path.size == 7 && path[2] == "subject" && path[6] == "annotation" -> Triple("CardAnnotationData", path[3], path[5])
        else -> null
    }

    private fun envelope(code: Int, content: JsonElement?, error: String? = null) = buildJsonObject {
        put("httpCode", code)
        if (content != null) put("replyContent", content)
        if (error != null) {
            put("exceptionClass", "ServerException")
            put("exceptionMessage", error)
        }
    }

    /** The user's settings as his "Preferences" hold them (as UserApiRoutes.settings joins them), over his last ones (or the defaults) for the rest. */
    private fun preferences(user: User) =
        JsonObject((user.settings ?: UserApiRoutes.DEFAULT_SETTINGS) + state.preferences(user.id))

    /** One request of the older app's batch, answered as the envelope it would get alone. */
    private fun batchItem(request: JsonObject, user: User, call: Call): JsonObject {
        val method = request.s("method").orEmpty()
        val path = URI(request.s("path").orEmpty()).rawPath.split('/').filter { it.isNotEmpty() }
            .map { java.net.URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
            .let { if (it.firstOrNull() in Call.PREFIXES) it.drop(1) else it }
        val body = request.s("body")?.let { runCatching { Json.parseToJsonElement(it).jsonObject }.getOrNull() }
        if (path == listOf("preferences")) {
            if (method == "POST" && body != null) {
                user.settings = JsonObject((user.settings ?: UserApiRoutes.DEFAULT_SETTINGS) + body)
                // the keys the new app's "Preferences" hold go into them, with the time of the change, so its sync brings them
                val own = state.preferences(user.id)
                state.putObject("Preferences", "P", user.id, JsonObject(own + body.filterKeys { it in own } + ("modificationDate" to JsonPrimitive(now()))))
            }
            return envelope(200, if (method == "GET") preferences(user) else JsonPrimitive("done"))
        }
        if (path == listOf("userGoals")) return envelope(200, goals(user))
        // the user's info after a change of it (JossoInfoUpdated), as the login gives it, with the batch's session
        if (path == listOf("jossoInfo", "reload")) return envelope(200, server.loginContent(user, call.header("X-JAUTHTOKEN").orEmpty()))
        if (path == listOf("updateMobileStatistic") || path.firstOrNull() == "leaderboard") {
            state.record(path.joinToString("/"), user.id, body ?: JsonObject(emptyMap()))
            return envelope(200, JsonPrimitive("done"))
        }
        val (type, ownerId, id) = target(path, user) ?: return envelope(404, null, "Unknown path /${path.joinToString("/")}")
        val canWrite = ownerId == user.id || state.families.any { it.adminId == user.id && ownerId in it.memberIds }
        return when (method) {
            "GET" -> state.getObject(type, ownerId, id)?.data?.let { data ->
                envelope(200, when (type) {
                    "CardLearningProgress2" -> legacyProgress(data)
                    "SubjectContent", "UnitContent", "CardContent" -> JsonObject(data + ("id" to JsonPrimitive(id)) + ("ownerId" to JsonPrimitive(ownerId)))
                    else -> data
                })
            } ?: envelope(404, null, "Object not found")
            "POST", "PUT" -> if (!canWrite || body == null) envelope(403, null, "Incorrect owner") else {
                val data = if (type == "CardLearningProgress2") JsonObject(body + ("modificationDate" to (body["modifiedTime"] ?: JsonPrimitive(now()))))
                    else if ((type == "SubjectMetadata" || type == "UserCardsTestResult") && body.s("modificationDate") == null) JsonObject(body + ("modificationDate" to JsonPrimitive(now()))) else body
                state.putObject(type, id, ownerId, JsonObject(data - "id" - "ownerId"))
                envelope(200, JsonPrimitive("done"))
            }
            "DELETE" -> if (!canWrite) envelope(403, null, "Incorrect owner") else {
                state.deleteObject(type, id, ownerId)
                envelope(200, JsonPrimitive("done"))
            }
            else -> envelope(400, null, "Bad request")
        }
    }

    /** The older app's goals: those it reported, the first practice from the user's achievements, and his practice days. */
    private fun goals(user: User): JsonObject {
        val days = state.live("CardHistoryEntry", user.id).mapNotNull { it.data?.s("eventTime") }
            .map { Instant.parse(it) }.sorted()
        val dates = days.map { LocalDate.ofInstant(it, ZoneOffset.UTC) }.distinct()
        var longest = 0
        var streak = 0
        dates.forEachIndexed { i, d -> streak = if (i > 0 && dates[i - 1].plusDays(1) == d) streak + 1 else 1; longest = maxOf(longest, streak) }
        val today = LocalDate.now(ZoneOffset.UTC)
        val current = if (dates.lastOrNull()?.let { it >= today.minusDays(1) } == true) streak else 0
        val firstPractice = state.live("UserAchievement", user.id).any { it.data?.s("reward") == "LEADERBOARD" && it.data?.s("achieved") == "true" }
        return buildJsonObject {
            put("goals", buildJsonObject {
                state.goals[user.id].orEmpty().forEach { put(it, true) }
                put("firstPracticeFinished", firstPractice || days.isNotEmpty() || "firstPracticeFinished" in state.goals[user.id].orEmpty())
            })
            put("goalsRewarded", false)
            put("practicedDays", dates.size)
            put("currentDaysInAStreak", current)
            put("maxDaysInAStreak", longest)
            put("lastLearnDate", days.lastOrNull()?.toEpochMilli() ?: 0L)
        }
    }

    /** Avatar groups of the older app: each avatar achievement with its media, available once achieved. */
    private fun avatarGroups(user: User) = JsonObject(state.live("UserAchievement", user.id).filter { it.data?.s("type") == "AVATAR" }.associate { a ->
        val data = a.data ?: JsonObject(emptyMap())
        val achieved = data.s("achieved") == "true"
        a.id to buildJsonObject {
            put("groupId", a.id)
            put("isAvailable", achieved)
            put("ruleResults", buildJsonArray {
                add(buildJsonObject {
                    put("isExecuted", achieved)
                    // the rule is named after the catalogue event that achieves it
                    put("ruleProcessorName", state.achievements.find { it.s("id") == a.id }?.s("event"))
                    put("rulePercentProgress", data.obj("ruleResult")?.s("rulePercentProgress")?.toDoubleOrNull() ?: 0.0)
                })
            })
            put("sortOrder", data.s("sortOrder")?.toIntOrNull() ?: 0)
            put("userAvatars", JsonArray(state.live("ServerAchievementMedia").filter { it.data?.s("achievementId") == a.id }.map { m ->
                buildJsonObject {
                    put("avatarId", m.id)
                    put("avatarMediaId", m.data?.s("mediaId"))
                    put("sortOrder", m.data?.s("sortOrder")?.toIntOrNull() ?: 0)
                }
            }))
            put("isHidden", false)
            put("isActive", data.s("isActive") != "false")
        }
    })
}
