// Stand-in for the user API of the app's unreachable main server: sync (bulk get/put/delete per
// content type, sync jobs), media and media zips, dictionary, reports, family, leaderboard,
// purchases (recorded only, nothing is granted; a trial makes the book's subject with an expiry),
// push token, GDPR, terms date, short links, shared tests (a consumer gets his own copy), book
// wishes, survey, login change and country region. Every answer comes from and changes the
// BackendState.
package de.obviza.standin.backend

import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.domain.model.enums.LearningDirection
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.io.ByteArrayOutputStream
import java.net.URLEncoder
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Answers the app's user API requests by dispatching on the first path segment in route, reading
 * and changing only the shared BackendState and asking BackendStandIn for login content and short
 * links. route forces the lazy auth call first, except for GETs of media and dictionary audio,
 * which therefore run without a session. Errors are thrown as ApiError, but bulk reports missing
 * objects and foreign owners per item beside its data. Each card it creates itself, for a trial's
 * book or a consumed test, goes through putCard, which also writes the card's metadata and two new
 * progress objects. Reports, family views and leaderboards are computed on each request from the
 * stored history, progress and metadata.
 */
internal class UserApiRoutes(private val state: BackendState, private val server: BackendStandIn) {

    /** Media and word audio are read without a session (players load them by URL); all else needs [auth]. */
    fun route(call: Call, auth: () -> User): Reply {
        val user by lazy(auth)
        val p = call.path
        val get = call.method == "GET"
        if (!get || p.firstOrNull() !in setOf("media", "dictionaryAudio")) user.id
        return when (p.firstOrNull()) {
            "bulk" -> bulk(p.getOrNull(1), p.getOrNull(2) ?: throw badRequest(), call, user)
            "synchronization-async" -> syncJobs(call.body, user)
            "media" -> media(call, p.drop(1)) { user }
            "achievements" -> zip(state.live("ServerAchievementMedia").map { it.data.toString() })
            "dictionaryAudio" -> {
                val entry = state.dictionary.find { it.s("lang") == p[1] && it.s("word").equals(p[2], true) }
                Reply(200, state.media[entry?.s("mediaId")] ?: throw ApiError(404, 100501, "No audio"), "audio/mpeg")
            }
            "ponsDirectTranslation" -> ok(buildJsonObject {
                put("translations", JsonArray(entries(p[1], p[3], p[4]).flatMap { it.arr("translations") }))
                put("revisionNumber", state.dictionaryRevision)
            })
            "ponsAutocomplete" -> ok(buildJsonObject {
                put("words", JsonArray(state.dictionary.filter {
                    it.s("lang") == p[2] && it.s("target") == p[3] && it.s("word").orEmpty().startsWith(p[1], true)
                }.map { e ->
                    buildJsonObject { put("word", e.s("word")); put("lang", e.s("lang")); put("mediaId", e.s("mediaId").orEmpty()) }
                }))
                put("revisionNumber", state.dictionaryRevision)
            })
            "ponsTranslation" -> ok(translation(p[1], p[3], p[4], call.header("Accept")?.contains("version=") == true))
            "GDPRProfile" -> ok(buildJsonObject { put("showGDPRProfile", !user.gdprConfirmed) })
            "mobileGDPR" -> {
                user.gdprStatus = call.body.s("gdprStatus")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, 200220, "Empty GDPR status")
                user.gdprConfirmed = true
                user.jossoRevision = ++state.revision
                ok("OK")
            }
            "changelogin" -> changeLogin(call.body, user)
            "AGBDate" -> ok(buildJsonObject { put("result", state.termsDate) })
            "SubscriptionBundlePrice" -> ok(buildJsonObject {
                put("hasContentUpgrade", false)
                put("hasWebSubscription", user.hasWebSubscription)
                put("hasIosSubscription", false)
                put("hasAndroidSubscription", false)
            })
            "purchaseTrial" -> {
                if (TRIAL_ROLE !in user.roles) throw ApiError(422, 200270, "Role not allowed")
                val inAppId = call.body.s("contentIdentifier").orEmpty()
                if (state.live("SubjectContent", user.id).any { it.data?.s("inAppId") == inAppId }) throw ApiError(422, 200350, "Already demo")
                val days = if (call.body.s("extended") == "true") state.extendedTrialDays else state.trialDays
                addBookSubject(user, inAppId, Instant.now() + Duration.ofDays(days))
                state.record("purchaseTrial", user.id, call.body)
                ok(inAppId)
            }
            "promoOfferSign" -> throw ApiError(422, 200361, "No signing key for offers")
            "short-link", "shortLink" -> {
                // the older app wraps it: {"shortLinkRequestBody": {"longLink": ...}}
                val link = call.body.s("longLink") ?: call.body.obj("shortLinkRequestBody")?.s("longLink") ?: throw badRequest()
                state.record("shortLink", user.id, call.body)
                shopResult(server.newShortLink(link), 1)
            }
            "report" -> report(p.getOrNull(1), call.body, user)
            "family" -> family(call, p.drop(1), user)
            "subjectMetadata" -> ok(buildJsonObject {
                put("subjectMetadataList", JsonArray(state.live("SubjectMetadata", member(user, p[2]).id).mapNotNull { it.data }))
            })
            "cardsTestConsume" -> {
                val referer = state.user(p[1]) ?: throw ApiError(400, 200000, "User does not exist")
                val test = state.getObject("UserCardsTest", referer.id, p[2]) ?: throw ApiError(404, 100501, "Test not found")
                state.record("consumeTest", user.id, JsonArray(listOf(JsonPrimitive(referer.id), JsonPrimitive(test.id))))
                val copy = consumeTest(user, test)
                ok(buildJsonObject {
                    put("idToOwner", idToOwner(copy.id, copy.ownerId))
                    put("userCardsTest", copy.data ?: JsonObject(emptyMap()))
                })
            }
            "leaderboard", "leaderboardPageAndUser" -> leaderboard(p, user)
            "usermainfavoriteschools" -> {
                val school = school(p[2].toIntOrNull())
                state.putSchool(member(user, p[3]).apply { schoolId = if (p.getOrNull(4) in listOf("remove", "delete")) null else p[2].toInt() })
                ok(schoolJson(school))
            }
            "userFirstSource", "reportCard", "userContentWish", "androidPurchase", "UpdateCountryRegion" ->
                record(p[0], user, call.json)
            "AddDeviceId" -> record("pushToken", user, call.json)
            else -> throw ApiError(404, 100501, "Unknown path /${p.joinToString("/")}" + if (get) "" else " (${call.method})")
        }
    }

    private fun record(kind: String, user: User, body: JsonElement): Reply {
        state.record(kind, user.id, body)
        return ok("OK")
    }

    // ---- sync ----

    private fun idToOwner(id: String, ownerId: String) = buildJsonObject { put("id", id); put("ownerId", ownerId) }

    private fun canWrite(user: User, ownerId: String) =
        ownerId == user.id || state.families.any { it.adminId == user.id && ownerId in it.memberIds }

    private fun bulk(op: String?, type: String, call: Call, user: User): Reply {
        val responseType = if (type == JOSSO_INFO) "JossoInfo" else type.takeIf { it in SYNC_TYPES } ?: throw badRequest("Unknown content type $type")
        val data = mutableListOf<JsonElement>()
        val errors = mutableListOf<JsonElement>()
        for (item in call.body.arr("data").map { it.jsonObject }) {
            val objectId = item.obj("objectId") ?: throw badRequest()
            val id = objectId.s("id") ?: throw badRequest()
            val ownerId = objectId.s("ownerId") ?: user.id
            val idJson = idToOwner(id, ownerId)
            val result = buildJsonObject { put("type", responseType); put("objectId", idJson) }
            when (op) {
                "get" -> {
                    val content = if (type == JOSSO_INFO) server.loginContent(user, call.header("X-JAUTHTOKEN").orEmpty()) else state.getObject(type, ownerId, id)?.data
                    if (content == null) {
                        errors += errorJson(ApiError(404, 100013, "Object not found", idJson))
                    } else {
                        data += JsonObject(result + ("data" to content))
                    }
                }
                "put", "delete" -> when {
                    type == JOSSO_INFO -> throw badRequest()
                    !canWrite(user, ownerId) -> errors += errorJson(ApiError(403, 100403, "Incorrect owner", idJson))
                    op == "delete" -> state.deleteObject(type, id, ownerId).also { data += result }
                    else -> {
                        val content = item.obj("data") ?: throw badRequest()
                        state.putObject(type, id, ownerId, JsonObject(content - "type"))
                        if (type == "AchievementEvent") state.achievementEvent(ownerId, content.s("eventType"))
                        data += result
                    }
                }
                else -> throw badRequest()
            }
        }
        return json(200, buildJsonObject {
            put("data", JsonArray(data))
            put("errors", JsonArray(errors))
        })
    }

    private fun syncJobs(body: JsonObject, user: User): Reply {
        val from = body.s("revisionFrom")?.toLongOrNull() ?: 0L
        // the metrics follow the history and achievements (and the day: a streak ends)
        state.updateMetrics(user.id)
        val changes = state.objects.values.filter { it.revision > from && (it.ownerId == user.id || it.ownerId == SHARED_OWNER) }
            .groupBy { Triple(if (it.deleted) "DELETE" else "CREATE_UPDATE", it.type, it.ownerId) }
            .map { (key, list) -> syncJob(key.first, key.second, key.third, list.map { it.id to it.modificationTime }) }
            .toMutableList()
        if (user.jossoRevision > from) changes += syncJob("CREATE_UPDATE", JOSSO_INFO, user.id, listOf("P" to now()))
        return ok(buildJsonObject {
            put("changedElements", JsonArray(changes))
            put("currentRevision", state.revision.toString())
            // the older app's request names no user; its changelist reader takes the time as epoch milliseconds
            if (body.s("userId") == null) put("currentTime", System.currentTimeMillis()) else put("currentTime", now())
        })
    }

    private fun syncJob(op: String, type: String, ownerId: String, ids: List<Pair<String, String>>) = buildJsonObject {
        put("operationType", op)
        put("contentType", type)
        put("ownerId", ownerId)
        put("objectIds", JsonArray(ids.map { (id, time) -> buildJsonObject { put("objectId", id); put("modificationTime", time) } }))
    }

    /** Progress of a direction not practised yet, as the app writes it for a new card. */
    private fun newProgress(qaId: String, time: String) = buildJsonObject {
        put("questionAnswerId", qaId)
        put("dueDate", LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC).toString())
        put("practicedDate", Instant.EPOCH.toString())
        put("phase", 0)
        put("modificationDate", time)
    }

    /** A card's content, its metadata and both directions' progress (under the ids the app derives from its texts), for [owner], not activated. */
    private fun putCard(owner: String, id: String, card: JsonObject, subjectId: String, unitId: String, order: Int, time: String) {
        val qa = CardManager().generateQuestionAnswerId(card.s("question").orEmpty(), card.s("answer").orEmpty(), LearningDirection.NORMAL)
        val opposite = CardManager().generateQuestionAnswerId(card.s("question").orEmpty(), card.s("answer").orEmpty(), LearningDirection.OPPOSITE)
        state.putObject("CardContent", id, owner, JsonObject(card + buildJsonObject {
            put("questionAnswerId", qa)
            put("subjectIdToOwner", idToOwner(subjectId, owner))
            put("unitIdToOwner", idToOwner(unitId, owner))
            put("order", order)
            put("modificationDate", time)
        }))
        state.putObject("CardLearningProgress2", qa, owner, newProgress(qa, time))
        state.putObject("CardLearningProgress2", opposite, owner, newProgress(opposite, time))
        state.putObject("CardMetadata2", qa, owner, buildJsonObject {
            put("modificationDate", time)
            put("oppositeQAId", opposite)
            put("learningProgress", buildJsonObject { put("NORMAL", qa); put("OPPOSITE", opposite) })
            put("activationStatus", buildJsonArray {
                add(buildJsonObject {
                    put("cardContentId", idToOwner(id, owner))
                    put("subjectId", idToOwner(subjectId, owner))
                    val off = buildJsonObject { put("NORMAL", false); put("OPPOSITE", false) }
                    put("activation", off)
                    put("activationPrevious", off)
                    put("lastPracticeDate", JsonObject(emptyMap()))
                })
            })
        })
    }

    /**
     * The consumer's own copy of a shared [test] (sharedTestId naming the shared one), on his copy of
     * the test's subject with the units and cards it asks (made once per subject and card). The
     * subject's copy keeps its id under the consumer, as both apps' accept screens wait for the
     * link's subject id. A consumer who takes the same test again (the older app asks once for the
     * subject and once to start it) gets the copy he has.
     */
    private fun consumeTest(user: User, test: SyncObject): SyncObject {
        val data = test.data ?: throw ApiError(404, 100501, "Test not found")
        state.live("UserCardsTest", user.id).firstOrNull { it.data?.obj("sharedTestId") == idToOwner(test.id, test.ownerId) }?.let { return it }
        val from = "from-${test.ownerId}"
        val subjectRef = data.obj("subjectContentId") ?: throw badRequest()
        val subject = state.getObject("SubjectContent", subjectRef.s("ownerId") ?: test.ownerId, subjectRef.s("id").orEmpty())
            ?: throw ApiError(404, 100501, "Subject not found")
        val subjectId = subject.id
        val time = now()
        if (state.getObject("SubjectContent", user.id, subjectId) == null) {
            state.putObject("SubjectContent", subjectId, user.id, JsonObject(subject.data.orEmpty() + ("modificationDate" to JsonPrimitive(time))))
            state.putObject("SubjectMetadata", subjectId, user.id, buildJsonObject {
                put("importDate", time)
                put("modificationDate", time)
                put("subjectIdToOwner", idToOwner(subjectId, user.id))
            })
        }
        val cardIds = data.arr("cardIds").map { it.jsonObject }.mapNotNull { ref ->
            val card = state.getObject("CardContent", ref.s("ownerId") ?: test.ownerId, ref.s("id").orEmpty()) ?: return@mapNotNull null
            val unit = card.data?.obj("unitIdToOwner")?.let { state.getObject("UnitContent", it.s("ownerId") ?: card.ownerId, it.s("id").orEmpty()) }
            val unitId = "${unit?.id ?: subject.id}-$from"
            if (state.getObject("UnitContent", user.id, unitId) == null) state.putObject("UnitContent", unitId, user.id, buildJsonObject {
                put("name", unit?.data?.s("name") ?: subject.data?.s("name"))
                put("order", unit?.data?.s("order")?.toIntOrNull() ?: 0)
                put("modificationDate", time)
                put("subjectIdToOwner", idToOwner(subjectId, user.id))
            })
            val cardId = "${card.id}-$from"
            if (state.getObject("CardContent", user.id, cardId) == null) {
                val content = card.data.orEmpty().filterKeys { it !in setOf("questionAnswerId", "subjectIdToOwner", "unitIdToOwner", "order", "modificationDate") }
                putCard(user.id, cardId, JsonObject(content), subjectId, unitId, card.data?.s("order")?.toIntOrNull() ?: 0, time)
            }
            idToOwner(cardId, user.id)
        }
        return state.putObject("UserCardsTest", UUID.randomUUID().toString(), user.id, buildJsonObject {
            data.filterKeys { it != "testDate" }.forEach { (k, v) -> put(k, v) }
            put("subjectContentId", idToOwner(subjectId, user.id))
            put("sharedTestId", idToOwner(test.id, test.ownerId))
            put("cardIds", JsonArray(cardIds))
            put("examResult", 0)
            put("modificationDate", time)
            put("createdDate", time)
        })
    }

    /** The book [inAppId]'s subject, units and cards from the data file, as the user's own, expiring at [expiration]. */
    private fun addBookSubject(user: User, inAppId: String, expiration: Instant) {
        val book = state.bookContents.obj(inAppId) ?: throw ApiError(404, 100501, "Content not found")
        val time = now()
        val subjectId = "$inAppId-${user.id}"
        state.putObject("SubjectContent", subjectId, user.id, buildJsonObject {
            put("name", book.s("name"))
            put("primaryLang", book.s("primaryLang"))
            put("secondaryLang", book.s("secondaryLang"))
            put("inAppId", inAppId)
            put("relentless", false)
            put("verbTraining", false)
            put("modificationDate", time)
            put("classes", book["classes"] ?: JsonArray(emptyList()))
        })
        state.putObject("SubjectMetadata", subjectId, user.id, buildJsonObject {
            put("expirationDate", expiration.toString())
            put("importDate", time)
            put("modificationDate", time)
            put("subjectIdToOwner", idToOwner(subjectId, user.id))
        })
        var order = 0
        book.arr("units").map { it.jsonObject }.forEachIndexed { u, unit ->
            val unitId = "$subjectId-u${u + 1}"
            state.putObject("UnitContent", unitId, user.id, buildJsonObject {
                put("name", unit.s("name"))
                put("order", u)
                put("modificationDate", time)
                put("subjectIdToOwner", idToOwner(subjectId, user.id))
            })
            unit.arr("cards").forEach { qa ->
                order++
                val card = buildJsonObject { put("question", (qa as JsonArray)[0]); put("answer", qa[1]); put("swappable", true) }
                putCard(user.id, "$subjectId-c$order", card, subjectId, unitId, order, time)
            }
        }
    }

    // ---- media ----

    private fun media(call: Call, p: List<String>, user: () -> User): Reply = when {
        p.size == 2 && p[1].endsWith(".zip") -> {
            val subjectId = p[1].removeSuffix(".zip")
            zip(cards(p[0], subjectId).map { it.toString() })
        }
        p.size != 1 -> throw badRequest()
        call.method == "PUT" -> {
            state.record("media", user().id, JsonPrimitive(p[0]))
            state.media[p[0]] = call.bytes
            ok("OK")
        }
        call.method == "DELETE" -> ok(if (user().id.isNotEmpty() && state.media.remove(p[0]) != null) "OK" else throw ApiError(404, 100501, "No media"))
        else -> Reply(200, state.media[p[0]] ?: throw ApiError(404, 100501, "No media"), "application/octet-stream")
    }

    /** A zip of the stored media whose ids occur in [texts]. */
    private fun zip(texts: List<String>): Reply {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            state.media.filterKeys { id -> texts.any { it.contains(id) } }.forEach { (id, bytes) ->
                zip.putNextEntry(ZipEntry(id))
                zip.write(bytes)
                zip.closeEntry()
            }
        }
        return Reply(200, out.toByteArray(), "application/zip")
    }

    private fun cards(ownerId: String, subjectId: String) =
        state.live("CardContent").mapNotNull { it.data }.filter { it.obj("subjectIdToOwner")?.s("id") == subjectId }
            .filter { it.obj("subjectIdToOwner")?.s("ownerId") in listOf(null, ownerId) }

    // ---- dictionary ----

    /** The word's entries for the language pair, in either order: the app names the translation's language first, the older app the word's. */
    private fun entries(word: String, source: String, target: String) = state.dictionary.filter {
        it.s("word").equals(word.trim(), true) && setOf(it.s("lang"), it.s("target")) == setOf(source, target)
    }

    /**
     * The app (versioned Accept header) reads each row from the request's first language to the reply's
     * language, the language of the entries' words; the older app reads it the dictionary service's way,
     * the word's side first.
     */
    private fun translation(word: String, source: String, target: String, app: Boolean): JsonObject {
        val found = entries(word, source, target)
        val classes = found.groupBy { it.s("wordClass").orEmpty() }
        return buildJsonObject {
            if (found.isNotEmpty()) put("languages", buildJsonArray {
                add(buildJsonObject {
                    // the language the word was found in, as the dictionary service names it
                    put("language", found.first().s("lang"))
                    put("sortedClasses", JsonArray(classes.keys.map { JsonPrimitive(it) }))
                    put("wordClasses", JsonObject(classes.mapValues { (_, list) ->
                        JsonArray(list.flatMap { e ->
                            e.strings("translations").map { t ->
                                buildJsonObject {
                                    put("headword", e.s("word"))
                                    put("header", t)
                                    // the word and this translation first, then the phrases, as the word rows the app adds from
                                    put("examples", JsonArray((listOf(buildJsonObject { put("source", e.s("word")); put("target", t) }) + e.arr("examples")).map { row ->
                                        if (app) buildJsonObject { put("source", row.jsonObject["target"]!!); put("target", row.jsonObject["source"]!!) } else row
                                    }))
                                }
                            }
                        })
                    }))
                })
            })
            put("revisionNumber", state.dictionaryRevision)
        }
    }

    // ---- login change ----

    private fun changeLogin(body: JsonObject, user: User): Reply {
        val target = state.userByEmail(body.s("oldlogin").orEmpty())?.takeIf { canWrite(user, it.id) }
            ?: throw ApiError(400, 200000, "User does not exist")
        val newLogin = body.s("newlogin")?.trim().orEmpty()
        if (newLogin.isEmpty()) throw ApiError(400, 200230, "Empty email")
        if (state.userByEmail(newLogin) != null) throw ApiError(400, 200005, "User exists")
        target.email = newLogin
        target.jossoRevision = ++state.revision
        return ok("OK")
    }

    // ---- reports ----

    private fun history(user: User, subject: JsonObject?, since: Instant = Instant.EPOCH) =
        state.live("CardHistoryEntry", user.id).mapNotNull { it.data }.filter { h ->
            (subject == null || h.obj("subjectId")?.s("id") == subject.s("id")) &&
                eventTime(h) >= since
        }

    private fun eventTime(h: JsonObject) = h.s("eventTime")?.let { Instant.parse(it) } ?: Instant.EPOCH

    /** Learning progress ids of the directions that are active, from the user's card metadata (of [subject] if given). */
    private fun activeQaIds(user: User, subject: JsonObject? = null): Set<String> =
        state.live("CardMetadata2", user.id).mapNotNull { it.data }.flatMap { m ->
            m.arr("activationStatus").map { it.jsonObject }
                .filter { subject == null || it.obj("subjectId")?.s("id") == subject.s("id") }
                .flatMap { a -> a.obj("activation").orEmpty().filter { it.value.str() == "true" }.keys }
                .mapNotNull { m.obj("learningProgress")?.s(it) }
        }.toSet()

    private fun progress(user: User, subject: JsonObject): List<JsonObject> {
        val qaIds = activeQaIds(user, subject)
        return state.live("CardLearningProgress2", user.id).mapNotNull { it.data }.filter { it.s("questionAnswerId") in qaIds }
    }

    private fun since(period: String?): Instant {
        val days = when (period) {
            "ALL_TIME" -> return Instant.EPOCH
            "ONE_WEEK" -> 7L
            "ONE_MONTH" -> 30L
            "THREE_MONTH" -> 90L
            "ONE_YEAR" -> 365L
            else -> 0L
        }
        return LocalDate.now(ZoneOffset.UTC).minusDays(days).atStartOfDay().toInstant(ZoneOffset.UTC)
    }

    private fun card(h: JsonObject) = state.getObject(
        "CardContent", h.obj("cardContentId")?.s("ownerId").orEmpty(), h.obj("cardContentId")?.s("id").orEmpty()
    )?.data

    private fun report(kind: String?, body: JsonObject, user: User): Reply {
        val reported = state.user(body.s("userId").orEmpty())?.let { member(user, it.id) } ?: user
        val subject = body.obj("subjectId") ?: throw badRequest()
        val dayStart = LocalDate.now(ZoneOffset.UTC).atStartOfDay().toInstant(ZoneOffset.UTC)
        fun due(p: JsonObject) = p.s("dueDate")?.let { Instant.parse(it) }
        return when (kind) {
            "phases" -> {
                val cardCount = cards(subject.s("ownerId") ?: reported.id, subject.s("id").orEmpty()).size
                val phases = progress(reported, subject).mapNotNull { it.s("phase")?.toIntOrNull() }
                val counts = IntArray(maxOf(7, (phases.maxOrNull() ?: 0) + 1)).also { c ->
                    phases.forEach { c[it]++ }
                    c[0] += maxOf(0, cardCount - phases.size)
                }
                val total = counts.sum().coerceAtLeast(1)
                ok(buildJsonObject {
                    put("phasesStatistic", buildJsonArray {
                        add(buildJsonArray {
                            add(subject)
                            add(buildJsonObject { put("phasesInPercents", JsonArray(counts.map { JsonPrimitive(it * 100.0 / total) })) })
                        })
                    })
                })
            }
            "prediction" -> {
                val dueDates = progress(reported, subject).mapNotNull { due(it) }
                ok(buildJsonObject {
                    put("predictionList", JsonArray((0L until 7L).map { day ->
                        val start = dayStart + Duration.ofDays(day)
                        buildJsonObject {
                            put("date", REPORT_DAY.format(start))
                            put("overdueCards", if (day == 0L) dueDates.count { it < start } else 0)
                            put("recommendedCards", dueDates.count { (day == 0L || it >= start) && it < start + Duration.ofDays(1) })
                        }
                    }))
                })
            }
            "activity" -> {
                val entries = history(reported, subject, dayStart - Duration.ofDays(6))
                val dueNow = progress(reported, subject).count { (due(it) ?: Instant.MAX) <= Instant.now() }
                val tthLimit = settings(reported).s("tthLimit")?.toIntOrNull() ?: 0
                // the progress of the direction an entry changed, and the due date it had before the entry: the last one a sync
                // of it or an earlier entry gave it (an entry's dueDate is the one after it), but for the entry's own progress, which
                // the older app syncs a few ms before its entry: the last sync, if it has the entry's dueDate and came after the earlier entries
                fun qa(h: JsonObject) = h.obj(if (h.s("learnDirection") == "OPPOSITE") "oppositeLearningProgress" else "normalProgress")?.s("questionAnswerId") ?: h.s("questionAnswerId")
                fun dueBefore(h: JsonObject): Instant {
                    val synced = state.dueDates[state.key("CardLearningProgress2", reported.id, qa(h).orEmpty())].orEmpty().filter { it.first < eventTime(h) }
                    val answered = entries.filter { qa(it) == qa(h) }.mapNotNull { e -> e.s("dueDate")?.let { eventTime(e) to Instant.parse(it) } }
                        .filter { it.first < eventTime(h) }
                    val own = synced.maxByOrNull { it.first }?.takeIf { p -> p.second == due(h) && answered.all { it.first < p.first } }
                    return (synced.filter { it != own } + answered).maxByOrNull { it.first }?.second ?: eventTime(h)
                }
                ok(buildJsonObject {
                    put("dayActivityList", JsonArray((0L until 7L).map { back ->
                        val start = dayStart - Duration.ofDays(back)
                        val day = entries.filter { eventTime(it).let { t -> t >= start && t < start + Duration.ofDays(1) } }
                        // new: the cards activated this day into the first phase (a learned card activated again keeps its phase), with
                        // their answers; the other cards were answered due or before their due date (a card answered again counts once)
                        val activated = day.filter { it.s("changeReason") == "ACTIVATED" }
                        val new = activated.filter { (it.s("newPhase")?.toIntOrNull() ?: 0) <= 1 }.map { qa(it) }.toSet()
                        val answers = day.filter { it !in activated && qa(it) !in new }
                        val due = answers.filter { dueBefore(it) <= eventTime(it) }.map { qa(it) }.toSet().size
                        val overdue = answers.filter { dueBefore(it) < start }.map { qa(it) }.toSet().size
                        val left = if (back == 0L) dueNow else 0
                        buildJsonObject {
                            put("date", REPORT_DAY.format(start))
                            put("overdueCards", overdue)
                            put("notDueCards", answers.filter { dueBefore(it) > eventTime(it) }.map { qa(it) }.toSet().size)
                            put("newCards", new.size)
                            put("dueCards", due)
                            // in seconds (rounded up): the span of each practice session's answers this day, summed
                            put("learningDuration", (day.filter { it.s("practiceSessionId") != null }.groupBy { it.s("practiceSessionId") }.values
                                .sumOf { s -> Duration.between(s.minOf { eventTime(it) }, s.maxOf { eventTime(it) }).toMillis() } + 999) / 1000)
                            put("tthLimit", tthLimit)
                            put("dueCardsLeft", left)
                            put("totalDueCards", due + left)
                        }
                    }))
                })
            }
            "difficultCards" -> ok(JsonArray(
                history(reported, subject, since(body.s("period")))
                    .filter { (it.s("newPhase")?.toIntOrNull() ?: 0) < (it.s("oldPhase")?.toIntOrNull() ?: 0) }
                    .groupBy { it.obj("cardContentId")?.s("id") }.values.sortedByDescending { it.size }
                    .mapNotNull { list -> card(list[0])?.let { c -> qa(c).apply { put("counter", JsonPrimitive(list.size)) } } }
                    .map { JsonObject(it) }
            ))
            "inputControl" -> ok(JsonArray(
                history(reported, subject, since(body.s("period"))).filter { it.s("studentAnswer") != null }
                    .mapNotNull { h -> card(h)?.let { c -> JsonObject(qa(c).apply { put("userAnswer", JsonPrimitive(h.s("studentAnswer"))) }) } }
            ))
            else -> throw badRequest()
        }
    }

    private fun qa(card: JsonObject) = mutableMapOf<String, JsonElement>(
        "question" to JsonPrimitive(card.s("question").orEmpty()),
        "answer" to JsonPrimitive(card.s("answer").orEmpty()),
    )

    // ---- family ----

    /** [userId] itself when it is [user] or a member of the family [user] administers. */
    private fun member(user: User, userId: String): User =
        state.user(userId)?.takeIf { canWrite(user, it.id) } ?: throw ApiError(403, 200243, "Other family member")

    /**
     * The user's settings as his own "Preferences" hold them (the app's defaults before his app has sent
     * them), over the last ones his parent set (or the defaults) for what Preferences lacks (the web's).
     */
    private fun settings(user: User): JsonObject {
        val set = user.settings ?: DEFAULT_SETTINGS
        val own = state.preferences(user.id)
        fun over(old: Map<String, JsonElement>, new: Map<String, JsonElement>) = JsonObject(old + new.filterKeys { it in old })
        return JsonObject(over(set, own) + ("parentSettings2" to over(set.obj("parentSettings2").orEmpty(), own.obj("parentSettings2").orEmpty())))
    }

    private fun memberSettings(user: User) = buildJsonObject {
        put("loginName", user.email)
        settings(user).forEach { (k, v) -> put(k, v) }
    }

    private fun family(call: Call, p: List<String>, user: User): Reply {
        val family = state.families.find { it.adminId == user.id }
        return when {
            p.size == 1 && p[0] == "settings" -> ok(buildJsonObject {
                put("users", JsonArray((family?.memberIds.orEmpty() - user.id).mapNotNull { state.user(it) }.map { m ->
                    buildJsonObject {
                        put("groupMember", buildJsonObject { put("groupId", family!!.id); put("userId", m.id); put("name", m.firstName) })
                        put("preferences", memberSettings(m))
                    }
                }))
            })
            p.size == 2 && p[0] == "settings" && call.method == "PUT" -> {
                val m = member(user, p[1])
                m.settings = call.body
                putPreferences(m, call.body)
                ok("OK")
            }
            p.size == 2 && p[0] == "settings" -> ok(buildJsonObject {
                val m = member(user, p[1])
                put("groupMember", buildJsonObject { put("groupId", m.familyId.orEmpty()); put("userId", m.id); put("name", m.firstName) })
                put("preferences", memberSettings(m))
            })
            p.size == 2 && p[0] == "members" -> {
                val m = member(user, p[1])
                val groups = state.families.filter { m.id in it.memberIds }
                ok(buildJsonObject {
                    put("groups", JsonArray(groups.map { f ->
                        buildJsonObject { put("id", f.id); put("name", f.name); put("type", "family"); put("isAdmin", f.adminId == m.id) }
                    }))
                    put("members", JsonArray(groups.flatMap { it.memberIds }.distinct().mapNotNull { state.user(it) }.map { u ->
                        buildJsonObject {
                            put("id", u.id)
                            put("login", u.email)
                            put("groupIds", JsonArray(groups.filter { u.id in it.memberIds }.map { JsonPrimitive(it.id) }))
                            put("roles", JsonArray(u.roles.map { JsonPrimitive(it) }))
                            put("isAdmin", groups.any { it.adminId == u.id })
                        }
                    }))
                })
            }
            p.size == 2 && p[0] == "subjects" -> {
                val m = member(user, p[1])
                val metadata = state.live("SubjectMetadata", m.id).mapNotNull { it.data }
                ok(buildJsonObject {
                    put("subjects", JsonArray(state.live("SubjectContent", m.id).map { s ->
                        val id = idToOwner(s.id, s.ownerId)
                        val meta = metadata.find { it.obj("subjectIdToOwner")?.s("id") == s.id }
                            ?: buildJsonObject { put("modificationDate", s.modificationTime); put("subjectIdToOwner", id) }
                        buildJsonArray {
                            add(id)
                            add(buildJsonObject {
                                put("subjectContent", s.data ?: JsonObject(emptyMap()))
                                put("subjectMetadata", meta)
                                put("groupedCardCount", buildJsonObject { put("cardCounts", cardCounts(m, s)) })
                                put("isExpired", meta.s("expirationDate")?.let { Instant.parse(it) < Instant.now() } ?: false)
                            })
                        }
                    }))
                })
            }
            p.size == 1 && p[0] == "members" && call.method == "POST" -> addFamilyMember(call.body, user, family)
            else -> throw ApiError(404, 100501, "Unknown family path")
        }
    }

    /** Card counts of [subject] by the modes the app reads: all cards, and active directions due today and tomorrow. */
    private fun cardCounts(user: User, subject: SyncObject): JsonObject {
        val ref = buildJsonObject { put("id", subject.id); put("ownerId", subject.ownerId) }
        val tomorrow = LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay().toInstant(ZoneOffset.UTC)
        val dueDates = progress(user, ref).mapNotNull { it.s("dueDate")?.let { d -> Instant.parse(d) } }
        fun count(n: Int) = buildJsonObject { put("cardCount", n) }
        return buildJsonObject {
            put("LIBRARY", count(cards(subject.ownerId, subject.id).size))
            put("SHOULD_PRACTICE_TODAY", count(dueDates.count { it < tomorrow }))
            put("SHOULD_PRACTICE_TOMORROW", count(dueDates.count { it < tomorrow + Duration.ofDays(1) && it >= tomorrow }))
        }
    }

    /** A parent's settings for [member] reach the member's app through his "Preferences" sync object. */
    private fun putPreferences(member: User, settings: JsonObject) {
        val old = state.preferences(member.id)
        val locks = settings.obj("parentSettings2").orEmpty()
        val oldLocks = old.obj("parentSettings2").orEmpty()
        state.putObject("Preferences", "P", member.id, JsonObject(old + buildJsonObject {
            for (key in listOf("inputEnabledForPracticeMobile", "enforceCorrectAnswer", "retypeCorrectAnswer", "resetPhaseOnBadAnswer", "useFirstName", "tthLimit")) {
                settings[key]?.let { put(key, it) }
            }
            put("parentSettings2", buildJsonObject {
                for (key in listOf("practiceSettingsLockMobile", "resetPhaseOnBadAnswerLock", "backButtonLockMobile", "ignoreCaseLock", "tolerateTyposLock", "libraryAccess", "learnedRelearnedAccess", "onlyLearningGames", "useFirstNameLock")) {
                    put(key, locks[key] ?: oldLocks[key] ?: JsonPrimitive(key in setOf("libraryAccess", "learnedRelearnedAccess")))
                }
            })
            put("modificationDate", now())
        }))
    }

    private fun addFamilyMember(body: JsonObject, user: User, existing: Family?): Reply {
        if ("parent" !in user.roles) throw ApiError(403, 200240, "User is not a parent")
        val family = existing ?: Family("f-${user.id}", user.lastName, user.id, mutableListOf(user.id)).also {
            state.families += it
            user.familyId = it.id
        }
        if (family.memberIds.size >= state.familySizeLimit) throw ApiError(422, 200241, "Family size limit")
        val email = body.s("email")?.trim().orEmpty()
        val firstName = body.s("firstName").orEmpty()
        if (email.isEmpty() && firstName.isBlank()) throw ApiError(400, 200230, "Empty email")
        if (email.isEmpty()) {
            // A child without e-mail gets a login name and a link that logs him in with it.
            val child = state.addUser("", body.s("password").orEmpty(), firstName, body.s("lastName").orEmpty())
            child.email = "${firstName.trim()}.${child.lastName.trim()}.${child.id}".lowercase().replace(" ", "")
            child.familyId = family.id
            family.memberIds += child.id
            val login = "https://www.vocab-app.example/deeplink/?username=${URLEncoder.encode(child.email, "UTF-8")}&pw=${URLEncoder.encode(child.password, "UTF-8")}"
            return ok(buildJsonObject {
                put("confirmationNeeded", false)
                put("email", null as String?)
                put("loginLink", server.newShortLink(login).s("shortLink"))
            })
        }
        val child = state.userByEmail(email)?.also {
            if (it.password != body.s("password")) throw ApiError(400, 200242, "Wrong password")
            if (it.familyId != null && it.familyId != family.id) throw ApiError(400, 200243, "Other family member")
        } ?: state.addUser(email, body.s("password").orEmpty(), body.s("firstName").orEmpty(), body.s("lastName").orEmpty())
        child.familyId = family.id
        if (child.id !in family.memberIds) family.memberIds += child.id
        return ok(buildJsonObject {
            put("confirmationNeeded", false)
            put("email", child.email)
        })
    }

    // ---- leaderboard ----

    private fun school(id: Int?) = state.schools.find { it.s("id")?.toIntOrNull() == id } ?: throw ApiError(400, 200410, "School does not exist")

    private fun schoolJson(school: JsonObject) = buildJsonObject {
        for (key in listOf("id", "name", "countryId", "countryName", "countryRegionId", "countryRegionName", "city", "zip", "street")) {
            put(key, school[key] ?: JsonPrimitive(if (key == "countryId") 0 else null))
        }
    }

    private class Stat(val user: User, val learned: Int, val activated: Int, val typed: Int) {
        val points get() = learned * 10 + typed
    }

    /** [u]'s figures from the history of the leaderboard's period [week]: the week so many weeks from this one (-1 last week, 0 this one; weeks start on Monday), or all time (1000). */
    private fun stat(u: User, week: Int): Stat {
        val monday = LocalDate.now(ZoneOffset.UTC).with(DayOfWeek.MONDAY).atStartOfDay().toInstant(ZoneOffset.UTC) + Duration.ofDays(7L * week)
        val history = history(u, null, if (week == 1000) Instant.EPOCH else monday).filter { week == 1000 || eventTime(it) < monday + Duration.ofDays(7) }
        return Stat(
            u,
            history.count { (it.s("newPhase")?.toIntOrNull() ?: 0) > (it.s("oldPhase")?.toIntOrNull() ?: 0) },
            if (week == 1000) activeQaIds(u).size else history.count { it.s("changeReason") == "ACTIVATED" },
            history.sumOf { it.s("studentAnswer")?.length ?: 0 },
        )
    }

    private fun userStat(s: Stat, position: Int) = buildJsonObject {
        put("activatedCards", s.activated)
        put("learnedCards", s.learned)
        put("learnedCardsForTest", 0)
        put("points", s.points)
        put("position", position)
        put("typedLetters", s.typed)
        put("userId", s.user.id)
        put("userName", s.user.firstName)
        put("useFirstName", settings(s.user).s("useFirstName")?.toBoolean() ?: true)
    }

    private fun leaderboard(p: List<String>, user: User): Reply {
        val nums = p.mapNotNull { it.toIntOrNull() }
        val kind = if (p[0] == "leaderboardPageAndUser") "all" else p.getOrNull(1)
        if (kind == "schools") {
            val query = p.getOrNull(2).orEmpty()
            return ok(buildJsonObject {
                put("schools", JsonArray(state.schools.filter {
                    it.s("name").orEmpty().contains(query, true) || it.s("city").orEmpty().contains(query, true)
                }.take(p.getOrNull(3)?.toIntOrNull() ?: Int.MAX_VALUE).map { s ->
                    JsonObject(schoolJson(s) + ("isMine" to JsonPrimitive(s.s("id")?.toIntOrNull() == user.schoolId)))
                }))
            })
        }
        val position = nums.getOrElse(1) { 0 }
        val quantity = nums.getOrElse(2) { 10 }
        val pool = when (kind) {
            "UsersFamily" -> state.family(user)?.memberIds.orEmpty().mapNotNull { state.user(it) }
            "PageAndUserBySchool" -> state.users.filter { user.schoolId != null && it.schoolId == user.schoolId }
            else -> state.users
        }
        val ranked = pool.map { stat(it, nums[0]) }.sortedByDescending { it.points }
        if (kind == "PageAndSchools") {
            val schools = state.schools.map { s ->
                val id = s.s("id")?.toIntOrNull()
                s to ranked.filter { it.user.schoolId == id }
            }.sortedByDescending { (_, members) -> members.sumOf { it.points } }
            fun row(s: JsonObject, i: Int, members: List<Stat>) =
                JsonObject(schoolJson(s) + buildJsonObject {
                    put("isMine", s.s("id")?.toIntOrNull() == user.schoolId)
                    put("isFavorit", s.s("id")?.toIntOrNull() == user.schoolId)
                    put("position", i)
                    put("points", members.sumOf { it.points })
                    put("learnedCards", members.sumOf { it.learned })
                    put("learnedCardsForTest", 0)
                    put("activatedCards", members.sumOf { it.activated })
                    put("typedLetters", members.sumOf { it.typed })
                    put("numUsers", members.size)
                })
            val rows = schools.mapIndexed { i, (s, members) -> row(s, i, members) }
            return ok(buildJsonObject {
                put("numSchools", rows.size)
                put("learnedCardsByAll", ranked.sumOf { it.learned }.toLong())
                put("numSchoolsWithSamePoints", 0)
                put("schools", JsonArray(rows.drop(position).take(quantity)))
                // a user without a school gets a row of no school (id -1), which the app shows as none
                put("mySchool", rows.find { it.s("id")?.toIntOrNull() == user.schoolId } ?: row(buildJsonObject { put("id", -1) }, -1, emptyList()))
            })
        }
        return ok(buildJsonObject {
            put("page", JsonArray(ranked.mapIndexed { i, s -> userStat(s, i) }.drop(position).take(quantity)))
            put("userId", user.id)
            put("numUsers", ranked.size)
            put("learnedCardsByAll", ranked.sumOf { it.learned }.toLong())
            ranked.indexOfFirst { it.user.id == user.id }.takeIf { it >= 0 }?.let { put("currentUser", userStat(ranked[it], it)) }
        })
    }

    companion object {
        const val JOSSO_INFO = "JossoInfoUpdated"
        const val TRIAL_ROLE = "p6o.p6o2.sync-trial"
        /** Owner id of objects every user receives (server achievement groups and media). */
        const val SHARED_OWNER = "0"
        /** A report's day as the older app reads dates: with milliseconds. */
        val REPORT_DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
        val SYNC_TYPES = setOf(
            "Preferences", "CombinedPurchaseData", "UserMetric", "UserMetricPreferences", "ServerAchievementGroup",
            "UserAchievement", "ServerAchievementMedia", "AchievementEvent", "TeltetecPen", "SubjectContent",
            "SubjectMetadata", "UnitContent", "CardLearningProgress2", "CardMetadata2", "CardContent", "UserCardsTest",
            "UserCardsTestResult", "CardAnnotationData", "CardHistoryEntry",
        )
        /** Practice settings of a user that has never changed them. */
        val DEFAULT_SETTINGS = buildJsonObject {
            for (key in listOf("inputEnabledForPracticeMobile", "inputEnabledForPracticeWeb", "useFirstName")) put(key, true)
            put("tthLimit", 0)
            put("phases", buildJsonObject { put("phaseList", JsonArray(emptyList())) })
            for (key in listOf("enforceCorrectAnswer", "enforceCorrectAnswerWeb", "retypeCorrectAnswerWeb", "retypeCorrectAnswer", "resetPhaseOnBadAnswer")) put(key, false)
            put("parentSettings2", buildJsonObject {
                for (key in listOf("phasePrefAccess", "libraryAccess", "learnedRelearnedAccess")) put(key, true)
                for (key in listOf("resetPhaseOnBadAnswerLock", "practiceSettingsLockWeb", "practiceSettingsLockMobile", "useFirstNameLock")) put(key, false)
            })
        }
    }
}
