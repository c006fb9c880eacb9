// Stand-in for the app's own backend, which cannot be reached from here: one loopback HTTP server
// (JDK HttpServer) that answers the main server (login, register, forgot password, wishlist and
// the user API), the shop server and the deeplink server from the state in BackendState. The
// first path segment of the app's server URLs ("server.integration", "shop-search-server", "api")
// is accepted and dropped, so [mainUrl], [shopUrl] and [deeplinkUrl] keep the real path layout.
// Requests without a versioned Accept header (the older app's Retrofit client) get the older
// envelope. start() also sets the system property "backend.url" to [baseUrl] for the app's
// server setting.
package de.obviza.standin.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.URI
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.Executors

internal class ApiError(
    val status: Int,
    val subCode: Int,
    val title: String,
    val objectId: JsonElement? = null,
) : Exception(title)

internal class Reply(val status: Int, val body: ByteArray, val type: String = "application/json", val location: String? = null)

internal class Call(ex: HttpExchange) {
    val method: String = ex.requestMethod
    val headers = ex.requestHeaders
    val path: List<String> = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }
        .map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        .let { if (it.firstOrNull() in PREFIXES) it.drop(1) else it }
    val query: Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
    val bytes: ByteArray = ex.requestBody.readBytes()

    val json: JsonElement
        get() = runCatching { Json.parseToJsonElement(String(bytes)) }.getOrElse { throw badRequest() }
    val body: JsonObject
        get() = json as? JsonObject ?: throw badRequest()

    fun header(name: String): String? = headers.getFirst(name)

    companion object {
        val PREFIXES = setOf("server.integration", "shop-search-server", "api")
    }
}

internal fun badRequest(title: String = "Bad request") = ApiError(400, 100101, title)
internal fun ok(data: JsonElement?) = json(200, buildJsonObject { put("data", data ?: JsonPrimitive("OK")) })
internal fun ok(text: String) = ok(JsonPrimitive(text))
internal fun json(status: Int, element: JsonElement) = Reply(status, element.toString().toByteArray())

internal fun shopResult(data: JsonElement, total: Int, filter: JsonObject? = null) = json(200, buildJsonObject {
    put("meta", buildJsonObject {
        put("total", total)
        filter?.let { put("searchFilter", it) }
    })
    put("data", data)
})

internal fun errorJson(e: ApiError) = buildJsonObject {
    put("httpStatus", e.status)
    put("code", e.subCode)
    put("subCode", e.subCode)
    put("title", e.title)
    e.objectId?.let { put("meta", buildJsonObject { put("objectId", it) }) }
}

class BackendStandIn private constructor(val state: BackendState) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val userApi = UserApiRoutes(state, this)

    val baseUrl: String = "http://127.0.0.1:${server.address.port}"
    val mainUrl: String get() = "$baseUrl/server.integration"
    val shopUrl: String get() = "$baseUrl/shop-search-server"
    val deeplinkUrl: String get() = "$baseUrl/api"

    init {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        server.createContext("/") { ex -> handle(ex) }
    }

    fun stop() {
        server.stop(0)
        if (System.getProperty(URL_PROPERTY) == baseUrl) System.clearProperty(URL_PROPERTY)
    }

    private fun handle(ex: HttpExchange) {
        var legacy = false
        var reply = try {
            val call = Call(ex)
            legacy = call.header("Accept")?.contains("version=") != true && call.path.firstOrNull() !in setOf("media", "dictionaryAudio")
            synchronized(state) { route(call) }
        } catch (e: ApiError) {
            json(e.status, buildJsonObject { put("error", errorJson(e)) })
        } catch (e: Exception) {
            json(500, buildJsonObject { put("error", errorJson(ApiError(500, 2, e.toString()))) })
        }
        if (legacy) reply = legacyEnvelope(reply)
        reply.location?.let { ex.responseHeaders.add("Location", it) }
        ex.responseHeaders.add("Content-Type", reply.type)
        // The JDK's HttpURLConnection (under the app's Ktor Android engine here) drops the body of a 401
        // to a request that sent a body; the app reads the status from the error envelope, so 400 goes out.
        val status = if (reply.status == 401 && ex.requestMethod in setOf("POST", "PUT")) 400 else reply.status
        ex.sendResponseHeaders(status, if (reply.body.isEmpty()) -1 else reply.body.size.toLong())
        ex.responseBody.use { it.write(reply.body) }
    }

    /**
     * The older app (Retrofit, no versioned Accept header) reads {httpCode, replyContent, exceptionClass,
     * exceptionMessage} instead of {data, error}; its plain successes are "done".
     */
    private fun legacyEnvelope(reply: Reply): Reply {
        val body = if (reply.type == "application/json") runCatching { Json.parseToJsonElement(String(reply.body)).jsonObject }.getOrNull() else null
        val error = body?.obj("error")
        if (body == null || (error == null && "data" !in body)) return reply
        return json(200, buildJsonObject {
            put("httpCode", if (error == null) 200 else reply.status)
            if (error == null) put("replyContent", body["data"]?.takeUnless { it.str() == "OK" } ?: JsonPrimitive("done"))
            error?.let {
                put("exceptionClass", if (reply.status == 401) "UnauthorizedRequestException" else "ServerException")
                put("exceptionMessage", it.s("title"))
            }
        })
    }

    private fun route(call: Call): Reply = when (call.path.firstOrNull()) {
        "login" -> login(call.body)
        "UserRegister" -> register(call.body, call.header("Accept")?.contains("version=") != true)
        "UserForgotPassword" -> forgotPassword(call.body)
        "userAddToWishList" -> addToWishlist(call.body)
        "shops", "article", "books" -> ShopRoutes(state).route(call)
        "long-link-by-short-link", "getLongLinkByShortLink" -> longLinkByShortLink(call)
        "long-link-by-fingerprint", "getLongLinkByFingerprint" -> longLinkByFingerprint(call)
        "l" -> openShortLink(call)
        in LEGACY_PATHS -> LegacyRoutes(state, this).route(call, authorizedUser(call))
        // the older app's subject content: /{ownerId}/subjects/{subjectId}
        else -> if (call.path.size == 3 && call.path[1] == "subjects" && state.user(call.path[0]) != null) LegacyRoutes(state, this).route(call, authorizedUser(call))
            else userApi.route(call) { authorizedUser(call) }
    }

    /** The user of the session named by the X-JAUTHTOKEN header; an unknown session gets 401. */
    private fun authorizedUser(call: Call): User =
        call.header("X-JAUTHTOKEN")?.let { state.sessions[it] }?.let { state.user(it) }
            ?: throw ApiError(401, 100301, "Not authorized user")

    internal fun loginContent(user: User, token: String) = buildJsonObject {
        put("jossoSessionId", token)
        put("isFirstWebLogin", false)
        put("p6pSessionToken", token)
        put("userDnsId", user.id)
        put("email", user.email)
        put("displayName", "${user.firstName} ${user.lastName}".trim())
        put("firstName", user.firstName)
        put("lastName", user.lastName)
        put("serverTime", now())
        put("roles", JsonArray(user.roles.map { JsonPrimitive(it) }))
        put("registrationDate", user.registrationDate)
        put("p6AutologinPassword", token)
        put("shopFreeContentsCounts", user.shopFreeContentsCounts)
        put("revisionNumber", state.revision)
        put("mobileGDPRStatus", user.gdprStatus)
        put("premiumExpirationDate", user.premiumExpirationDate)
    }

    private fun login(body: JsonObject): Reply {
        val name = body.s("username").orEmpty()
        val password = body.s("password").orEmpty()
        if (name.isBlank()) throw ApiError(400, 100036, "Username is empty")
        if (password.isBlank()) throw ApiError(400, 100037, "Password is empty")
        val user = state.userByEmail(name)?.takeIf { it.password == password }
            ?: throw ApiError(401, 100306, "Invalid credentials")
        return ok(loginContent(user, state.openSession(user)))
    }

    /** The older app ([legacy]) reads "success" and "user exist" in the answer's text. */
    private fun register(body: JsonObject, legacy: Boolean): Reply {
        val email = body.s("email").orEmpty().trim()
        val password = body.s("password").orEmpty()
        val firstName = body.s("firstName").orEmpty()
        if (email.isEmpty()) throw ApiError(400, 200230, "Empty email")
        if (password.isEmpty()) throw ApiError(400, 200231, "Empty password")
        if (firstName.isBlank()) throw ApiError(400, 200007, "Empty first name")
        if (state.userByEmail(email) != null) throw ApiError(400, 200005, if (legacy) "user exist" else "User exists")
        val user = state.addUser(email, password, firstName, body.s("lastName").orEmpty())
        // the role chosen at sign-up (student, adult, parent, teacher)
        body.s("group")?.takeIf { it.isNotBlank() && it !in user.roles }?.let { user.roles += it }
        state.record("registration", user.id, JsonObject(body - "password"))
        return ok(if (legacy) "success" else user.id)
    }

    private fun forgotPassword(body: JsonObject): Reply {
        val user = state.userByEmail(body.s("email").orEmpty()) ?: throw ApiError(400, 200000, "User does not exist")
        state.record("forgotPassword", user.id, body)
        return ok("OK")
    }

    private fun addToWishlist(body: JsonObject): Reply {
        val user = state.userByEmail(body.s("email").orEmpty()) ?: throw ApiError(400, 200000, "User does not exist")
        if (body.s("isbn").isNullOrBlank()) throw ApiError(400, 200120, "Empty ISBN")
        state.record("wishlist", user.id, body)
        return ok("OK")
    }

    private fun shortLinkToken(link: String) = link.substringBefore('?').trimEnd('/').substringAfterLast('/')

    private fun longLinkByShortLink(call: Call): Reply {
        val link = call.query["shortLinkUrl"] ?: call.path.getOrNull(1) ?: throw badRequest()
        val token = shortLinkToken(URLDecoder.decode(link, "UTF-8"))
        val longLink = state.shortLinks[token] ?: throw ApiError(404, 100501, "Short link not found")
        val data = buildJsonObject { put("longLink", longLink) }
        return if (call.path[0] == "getLongLinkByShortLink") json(200, data) else shopResult(data, 1)
    }

    private fun fingerprint(osName: String?, osVersion: String?, deviceType: String?, deviceModel: String?) =
        listOf(osName, osVersion, deviceType, deviceModel).joinToString("/") { it.orEmpty() }

    private fun longLinkByFingerprint(call: Call): Reply {
        val q = call.query
        val key = if (call.path[0] == "getLongLinkByFingerprint") {
            call.path.drop(1).let { fingerprint(it.getOrNull(0), it.getOrNull(1), it.getOrNull(2), it.getOrNull(3)) }
        } else {
            fingerprint(q["osName"], q["osVersion"], q["deviceType"], q["deviceModel"])
        }
        val longLink = state.fingerprints.remove(key)
        val appLink = longLink != null && runCatching { URI(longLink).host }.getOrNull() in state.appLinkHosts
        val data = buildJsonObject {
            put("longLink", longLink?.takeIf { appLink })
            put("browserLink", longLink?.takeUnless { appLink })
        }
        return if (call.path[0] == "getLongLinkByFingerprint") json(200, data) else shopResult(data, if (longLink == null) 0 else 1)
    }

    /** A browser opening a short link: remembers the long link for the device fingerprint and redirects. */
    private fun openShortLink(call: Call): Reply {
        val longLink = state.shortLinks[call.path.getOrNull(1)] ?: throw ApiError(404, 100501, "Short link not found")
        val q = call.query
        state.fingerprints[fingerprint(q["osName"], q["osVersion"], q["deviceType"], q["deviceModel"])] = longLink
        return Reply(302, ByteArray(0), location = longLink)
    }

    internal fun newShortLink(longLink: String): JsonObject {
        val token = UUID.randomUUID().toString().take(8)
        state.shortLinks[token] = longLink
        return buildJsonObject {
            put("shortLink", "$baseUrl/l/$token")
            put("token", token)
        }
    }

    companion object {
        const val URL_PROPERTY = "backend.url"
        /** First path segments that only the older app's REST client asks for. */
        private val LEGACY_PATHS = setOf(
            "preferences", "userGoals", "userGoal", "user", "cardCount", "subjects", "EntireSubject", "batch",
            "userPremiumExpiration", "resendPassword", "userReprofile", "availablePurchases",
        )

        /** Loads the data file (system property "backend.data") and serves it on a free loopback port. */
        fun start(state: BackendState = BackendState.load()): BackendStandIn =
            BackendStandIn(state).also {
                it.server.start()
                System.setProperty(URL_PROPERTY, it.baseUrl)
            }
    }
}

fun main() {
    val standIn = BackendStandIn.start()
    println("Backend stand-in: ${standIn.baseUrl} (main ${standIn.mainUrl}, shop ${standIn.shopUrl}, deeplink ${standIn.deeplinkUrl})")
}
