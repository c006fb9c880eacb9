// Stand-in for the app's own backend (main server, shop server, deeplink server), which cannot be
// reached from here. This file holds its state: users with passwords and roles, sessions, synced
// objects (subjects, units, cards, learning progress, ...), families, schools, the books and
// articles of one shop, dictionary entries, short links, stored media and what the app uploads
// (wishlist, purchases, reports), the achievement catalogue that every user's achievements are
// made from (granted by the achievement events the app uploads), and each user's metrics, made
// from his card history and achievements. It is loaded from backend-data.json and changed by
// requests.
package de.obviza.standin.backend

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.TemporalAdjusters
import java.util.Base64
import java.util.UUID

internal fun JsonElement?.str(): String? = (this as? JsonPrimitive)?.takeUnless { it is JsonNull }?.content
internal fun JsonObject.s(key: String): String? = this[key].str()
internal fun JsonObject.obj(key: String): JsonObject? = this[key] as? JsonObject
internal fun JsonObject.arr(key: String): List<JsonElement> = (this[key] as? JsonArray).orEmpty()
internal fun JsonObject.strings(key: String): List<String> = arr(key).mapNotNull { it.str() }
internal fun now(): String = Instant.now().toString()

class User(
    val id: String,
    var email: String,
    var password: String,
    var firstName: String,
    var lastName: String,
    val roles: MutableList<String>,
    val registrationDate: String,
    var premiumExpirationDate: String,
    var gdprStatus: String,
    var gdprConfirmed: Boolean,
    var shopFreeContentsCounts: Int,
    var hasWebSubscription: Boolean,
    var schoolId: Int?,
    var familyId: String?,
    var settings: JsonObject?,
    var jossoRevision: Long = 0,
)

class Family(val id: String, var name: String, val adminId: String, val memberIds: MutableList<String>)

/** One synced object; [type] is the sync content name, e.g. "CardContent". */
class SyncObject(
    val type: String,
    val id: String,
    val ownerId: String,
    var data: JsonObject?,
    var modificationTime: String,
    var revision: Long,
    var deleted: Boolean = false,
)

class BackendState(data: JsonObject) {
    val users = mutableListOf<User>()
    val families = mutableListOf<Family>()
    /** Session token (p6p token or josso id) to user id. */
    val sessions = mutableMapOf<String, String>()
    val objects = linkedMapOf<String, SyncObject>()
    /** The due dates each learning progress was given, each with its time (the progress's modificationDate), by object key. */
    val dueDates = mutableMapOf<String, MutableList<Pair<Instant, Instant>>>()
    val schools: List<JsonObject> = data.arr("schools").map { it.jsonObject }
    val shop: JsonObject = data.obj("shop") ?: JsonObject(emptyMap())
    val dictionary: List<JsonObject> = data.arr("dictionary").map { it.jsonObject }
    val shortLinks = linkedMapOf<String, String>()
    /** Hosts of the app's own links, which the app opens itself; other links open in the browser. */
    val appLinkHosts: List<String> = data.strings("appLinkHosts")
    /** A user's "Preferences" sync object before his app has sent one (the app's own defaults). */
    val defaultPreferences: JsonObject = data.obj("defaultPreferences") ?: JsonObject(emptyMap())

    /** The user's "Preferences" sync object, or the app's defaults before his app has sent one. */
    fun preferences(userId: String): JsonObject = getObject("Preferences", userId, "P")?.data ?: defaultPreferences
    /** Device fingerprint "osName/osVersion/deviceType/deviceModel" to the last long link opened there. */
    val fingerprints = mutableMapOf<String, String>()
    val media = mutableMapOf<String, ByteArray>()
    /** What the app uploaded: each entry has "kind", "userId" and "body" (wishlist, purchase, survey, ...). */
    val records = mutableListOf<JsonObject>()
    /** Goals the older app reported reached, by user id. */
    val goals = mutableMapOf<String, MutableSet<String>>()
    val newUserRoles: List<String> = data.strings("newUserRoles")
    val termsDate: Long = data.s("termsDate")?.toLongOrNull() ?: 0L
    val dictionaryRevision: Int = data.s("dictionaryRevision")?.toIntOrNull() ?: 0
    val familySizeLimit: Int = data.s("familySizeLimit")?.toIntOrNull() ?: 6
    /** Achievements each user has, each with the achievement event ("event") that earns it. */
    val achievements: List<JsonObject> = data.arr("achievements").map { it.jsonObject }
    /** Content of the shop's articles by in-app id: a subject's fields and its units with their cards. */
    val bookContents: JsonObject = data.obj("bookContents") ?: JsonObject(emptyMap())
    val trialDays: Long = data.s("trialDays")?.toLongOrNull() ?: 7L
    val extendedTrialDays: Long = data.s("extendedTrialDays")?.toLongOrNull() ?: trialDays
    var revision = 0L

    init {
        data.arr("users").forEach { parseUser(it.jsonObject) }
        data.arr("families").forEach {
            val f = it.jsonObject
            families += Family(f.s("id")!!, f.s("name").orEmpty(), f.s("adminId")!!, f.strings("memberIds").toMutableList())
        }
        data.arr("objects").forEach {
            val o = it.jsonObject
            putObject(o.s("type")!!, o.s("id")!!, o.s("ownerId")!!, o.obj("data"))
        }
        data.obj("shortLinks")?.forEach { (token, link) -> shortLinks[token] = link.str().orEmpty() }
        data.obj("media")?.forEach { (id, base64) -> media[id] = Base64.getDecoder().decode(base64.str().orEmpty()) }
        users.forEach { addAchievements(it) }
        users.filter { it.schoolId != null }.forEach { putSchool(it) }
    }

    /** The user's school (id and name; 0 and "" without one) in his "Preferences" sync object, which the app reads it from. */
    fun putSchool(user: User) {
        val old = preferences(user.id)
        putObject("Preferences", "P", user.id, JsonObject(old + buildJsonObject {
            put("schoolId", user.schoolId ?: 0)
            put("schoolName", schools.find { it.s("id")?.toIntOrNull() == user.schoolId }?.s("name").orEmpty())
            put("modificationDate", now())
        }))
    }

    /** The user's own copy of every catalogue achievement he doesn't have yet, not achieved. */
    private fun addAchievements(user: User) = achievements.forEach { a ->
        val id = a.s("id")!!
        if (objects[key("UserAchievement", user.id, id)] == null) putObject("UserAchievement", id, user.id, buildJsonObject {
            (a - "id" - "event").forEach { (k, v) -> put(k, v) }
            put("achieved", false)
            put("ruleResult", buildJsonObject { put("rulePercentProgress", 0.0) })
            put("modificationDate", now())
        })
    }

    /** An achievement event of [userId] ("FINISHED_FIRST_PRACTICE", ...) achieves the achievements it earns. */
    fun achievementEvent(userId: String, eventType: String?) = achievements.filter { it.s("event") == eventType }.forEach { a ->
        val achievement = getObject("UserAchievement", userId, a.s("id")!!) ?: return@forEach
        val data = achievement.data ?: return@forEach
        if (data.s("achieved") == "true") return@forEach
        putObject("UserAchievement", achievement.id, userId, JsonObject(data + mapOf(
            "achieved" to JsonPrimitive(true),
            "ruleResult" to buildJsonObject { put("rulePercentProgress", 100.0) },
            "modificationDate" to JsonPrimitive(now()),
        )))
    }

    /**
     * The user's metrics ("UserMetric", one per metric type, named as the app keys them) from his card
     * history and achievements, put where they changed; his metric preferences, while he has none, hold
     * no choice (the app takes its own defaults). Learning days are UTC days with an answer; points are
     * the leaderboard's (10 an answer that raised a phase, 1 a typed letter), since this week's Monday.
     */
    fun updateMetrics(userId: String) {
        val history = live("CardHistoryEntry", userId).mapNotNull { it.data }
        fun day(h: JsonObject) = h.s("eventTime")?.let { Instant.parse(it).atOffset(ZoneOffset.UTC).toLocalDate() }
        fun raised(h: JsonObject) = (h.s("newPhase")?.toIntOrNull() ?: 0) > (h.s("oldPhase")?.toIntOrNull() ?: 0)
        val days = history.mapNotNull { day(it) }.toSortedSet()
        var streak = 0
        var record = 0
        days.forEach { d -> streak = if (d.minusDays(1) in days) streak + 1 else 1; record = maxOf(record, streak) }
        val today = LocalDate.now(ZoneOffset.UTC)
        val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val week = history.filter { h -> day(h)?.let { it >= monday } == true }
        val achievements = live("UserAchievement", userId).mapNotNull { it.data }
        val metrics = mapOf(
            "ACHIEVEMENT_COMPLETED" to achievements.count { it.s("achieved") == "true" },
            "TOTAL_LEARNING_DAYS" to days.size,
            "CURRENT_LEARNING_STREAK" to if (days.isNotEmpty() && days.last() >= today.minusDays(1)) streak else 0,
            "RECORD_LEARNING_STREAK" to record,
            "LEARNED_VOCABULARY" to history.filter { raised(it) }.mapNotNull { it.s("questionAnswerId") }.toSet().size,
            "HERO_WORDS" to history.filter { (it.s("newPhase")?.toIntOrNull() ?: 0) >= LAST_PHASE }.mapNotNull { it.s("questionAnswerId") }.toSet().size,
            "WEEKLY_POINTS" to week.count { raised(it) } * 10 + week.sumOf { it.s("studentAnswer")?.length ?: 0 },
        )
        metrics.entries.forEachIndexed { order, (name, value) ->
            val target = if (name == "ACHIEVEMENT_COMPLETED") achievements.size else 0
            val old = getObject("UserMetric", userId, name.lowercase())?.data
            if (old?.s("currentValue") == value.toString() && old.s("targetValue") == target.toString()) return@forEachIndexed
            putObject("UserMetric", name.lowercase(), userId, buildJsonObject {
                put("metricName", name)
                put("currentValue", value)
                put("targetValue", target)
                put("modificationDate", now())
                put("sortOrder", order)
            })
        }
        if (getObject("UserMetricPreferences", userId, "P") == null) putObject("UserMetricPreferences", "P", userId, buildJsonObject {
            put("metricsSorting", JsonArray(emptyList()))
            put("modificationDate", now())
        })
    }

    private fun parseUser(u: JsonObject) {
        users += User(
            id = u.s("id")!!,
            email = u.s("email")!!,
            password = u.s("password")!!,
            firstName = u.s("firstName").orEmpty(),
            lastName = u.s("lastName").orEmpty(),
            roles = u.strings("roles").toMutableList(),
            registrationDate = u.s("registrationDate") ?: now(),
            premiumExpirationDate = u.s("premiumExpirationDate") ?: Instant.EPOCH.toString(),
            gdprStatus = u.s("gdprStatus") ?: "required",
            gdprConfirmed = u.s("gdprConfirmed")?.toBoolean() ?: false,
            shopFreeContentsCounts = u.s("shopFreeContentsCounts")?.toIntOrNull() ?: 0,
            hasWebSubscription = u.s("hasWebSubscription")?.toBoolean() ?: false,
            schoolId = u.s("schoolId")?.toIntOrNull(),
            familyId = u.s("familyId"),
            settings = u.obj("settings"),
        )
    }

    fun userByEmail(email: String): User? = users.find { it.email.equals(email.trim(), ignoreCase = true) }
    fun user(id: String): User? = users.find { it.id == id }
    fun family(user: User): Family? = families.find { it.id == user.familyId }

    fun addUser(email: String, password: String, firstName: String, lastName: String): User {
        val id = ((users.mapNotNull { it.id.toLongOrNull() }.maxOrNull() ?: 100000L) + 1).toString()
        return User(
            id, email.trim(), password, firstName, lastName, newUserRoles.toMutableList(), now(),
            Instant.EPOCH.toString(), "required", false, 0, false, null, null, null
        ).also {
            users += it
            addAchievements(it)
        }
    }

    /** Opens a session for [user] and returns its token. */
    fun openSession(user: User): String = UUID.randomUUID().toString().also { sessions[it] = user.id }

    fun key(type: String, ownerId: String, id: String) = "$type|$ownerId|$id"

    fun getObject(type: String, ownerId: String, id: String): SyncObject? =
        objects[key(type, ownerId, id)]?.takeUnless { it.deleted }

    fun putObject(type: String, id: String, ownerId: String, data: JsonObject?): SyncObject {
        val time = data?.s("modificationDate") ?: data?.s("modifiedOn") ?: now()
        val o = objects.getOrPut(key(type, ownerId, id)) { SyncObject(type, id, ownerId, data, time, 0) }
        o.data = data
        o.modificationTime = time
        o.deleted = false
        o.revision = ++revision
        if (type == "CardLearningProgress2") runCatching { Instant.parse(time) to Instant.parse(data?.s("dueDate")) }
            .onSuccess { dueDates.getOrPut(key(type, ownerId, id)) { mutableListOf() } += it }
        return o
    }

    fun deleteObject(type: String, id: String, ownerId: String) {
        val o = objects.getOrPut(key(type, ownerId, id)) { SyncObject(type, id, ownerId, null, now(), 0) }
        o.deleted = true
        o.modificationTime = now()
        o.revision = ++revision
        // a deleted card leaves the owner's tests that list it (an entry without ownerId is the test owner's), with the time of the change, so a sync brings it;
        // a test it leaves without cards goes, with its results, as the apps delete it
        if (type == "CardContent") live("UserCardsTest", ownerId).forEach { test ->
            val data = test.data ?: return@forEach
            val cardIds = data.arr("cardIds").filterNot { c -> c.jsonObject.let { it.s("id") == id && (it.s("ownerId") ?: ownerId) == ownerId } }
            if (cardIds.isEmpty() && data.arr("cardIds").isNotEmpty()) {
                deleteObject(test.type, test.id, ownerId)
                live("UserCardsTestResult", ownerId).filter { it.data?.s("testId") == test.id }.forEach { deleteObject(it.type, it.id, ownerId) }
            } else if (cardIds.size < data.arr("cardIds").size) putObject(test.type, test.id, ownerId, JsonObject(data + mapOf("cardIds" to JsonArray(cardIds), "modificationDate" to JsonPrimitive(now()))))
        }
    }

    /** Held under the state's lock, as the server's routes write it, so a test may read it while the apps sync. */
    fun live(type: String, ownerId: String? = null): List<SyncObject> = synchronized(this) {
        objects.values.filter { !it.deleted && it.type == type && (ownerId == null || it.ownerId == ownerId) }
    }

    fun record(kind: String, userId: String?, body: JsonElement) {
        records += buildJsonObject {
            put("kind", kind)
            put("userId", userId)
            put("time", now())
            put("body", body)
        }
    }

    companion object {
        /** The last of the app's default phases (0-7), which a card keeps for good: its words are the "hero words". */
        const val LAST_PHASE = 7

        fun load(path: String = System.getProperty("backend.data", "stubs/de/obviza/standin/backend/backend-data.json")) =
            BackendState(Json.parseToJsonElement(File(path).readText()).jsonObject)
    }
}
