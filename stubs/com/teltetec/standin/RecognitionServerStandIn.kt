// Stand-in for the handwriting-recognition server that the pen SDK (kathylib RestApi) talks to;
// the real one cannot be reached from here. It keeps writers, adapted (individual) models,
// decoding queues and uploaded recordings in memory and answers from the dictionaries (name ->
// words) it is given: dictionary names, phrase checks, and hypotheses for a finished element.
// It reads no handwriting: the text of an element is what the stand-in pen (StandInDigipen)
// carries in the pressed samples uploaded to the queue (a character code in gyroX), and the
// hypotheses are that text and the dictionary words nearest to it. It serves on a loopback port;
// writeSettings() points the app's recognition-server settings at it.
package com.teltetec.standin

import android.content.Context
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.teltetec.kathylib.digipen.PenDownObserver
import com.teltetec.kathylib.network.dataclasses.PenData
import com.teltetec.kathylib.recognition.levenshtein.Levenshtein
import de.obviza.shared.teltetec.data.sdk.TeltetecSDK
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.protobuf.ProtoBuf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class RecognitionServerStandIn(
    dictionaries: Map<String, Collection<String>>,
    private val token: String
) {
    private val dictionaries = dictionaries.mapValues { (_, words) -> words.toSet() }
    private val writers = ConcurrentHashMap<Long, JsonObject>()
    private val adaptedWriters = ConcurrentHashMap.newKeySet<Long>()
    private val queues = ConcurrentHashMap<String, String>()
    private val written = ConcurrentHashMap<String, StringBuilder>()
    private val recordings = ConcurrentHashMap<Long, JsonElement>()
    private val ids = AtomicLong(0)
    private var server: HttpServer? = null

    /** Starts serving and returns the base URL, e.g. http://127.0.0.1:40123/. */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Stores the address and token where TeltetecSDK reads them. */
    fun writeSettings(context: Context, baseUrl: String) {
        context.getSharedPreferences(TeltetecSDK.SETTINGS_NAME, Context.MODE_PRIVATE).edit()
            .putString(TeltetecSDK.KEY_SERVER_URL, baseUrl)
            .putString(TeltetecSDK.KEY_SERVER_TOKEN, token)
            .commit()
    }

    private fun handle(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("Authorization") != "Token $token") {
            return exchange.reply(401, JsonPrimitive("Invalid token"))
        }
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = exchange.requestBody.readBytes().decodeToString()
            .takeIf { it.isNotBlank() }?.let { Json.parseToJsonElement(it) }
        when ("${exchange.requestMethod} ${path.first()}") {
            "GET health" -> exchange.reply(200, buildJsonObject {
                put("database", "ok"); put("adaptation", "ok"); put("recognition", "ok")
            })
            "POST writers" -> {
                val id = ids.incrementAndGet()
                writers[id] = JsonObject(body!!.jsonObject + ("id" to JsonPrimitive(id)))
                exchange.reply(201, buildJsonObject { put("id", id) })
            }
            "GET writers" -> writers[path.getOrNull(1)?.toLongOrNull()]
                ?.let { exchange.reply(200, it) } ?: exchange.reply(404, JsonPrimitive("No such writer"))
            "GET univmodels" -> exchange.reply(200, buildJsonObject {
                put("id", 1); put("created_at", 0); put("version", "1"); put("handedness", query["handedness"])
            })
            "GET indivmodels" -> {
                val writerId = query["writer_id"]?.toLongOrNull()
                if (writerId != null && writerId in adaptedWriters) {
                    exchange.reply(200, buildJsonObject {
                        put("id", 1000 + writerId); put("created_at", 0); put("version", "1"); put("writer_id", writerId)
                    })
                } else {
                    exchange.reply(404, JsonPrimitive("No individual model"))
                }
            }
            "POST adaptations" -> {
                val writerId = body!!.jsonObject["writer_id"]!!.jsonPrimitive.long
                if (!writers.containsKey(writerId)) return exchange.reply(404, JsonPrimitive("No such writer"))
                adaptedWriters += writerId
                exchange.reply(201, buildJsonObject { put("writer_id", writerId) })
            }
            "DELETE adaptations" -> {
                adaptedWriters -= body!!.jsonObject["writer_id"]!!.jsonPrimitive.long
                exchange.reply(200, buildJsonObject { })
            }
            "GET dictionaries" -> exchange.reply(200, buildJsonObject {
                put("dictionaries", buildJsonArray { dictionaries.keys.forEach { add(buildJsonObject { put("name", it) }) } })
            })
            "POST check_phrases" -> {
                val words = dictionaries[body!!.jsonObject["dictionary_name"]!!.jsonPrimitive.content].orEmpty()
                exchange.reply(200, buildJsonObject {
                    put("results", buildJsonObject {
                        body.jsonObject["phrases"]!!.jsonArray.map { it.jsonPrimitive.content }.forEach { phrase ->
                            put(phrase, buildJsonObject {
                                put("in_dictionary", phrase in words || phrase.split(' ').all { it in words })
                                put("in_alphabet", phrase.all { it.isLetterOrDigit() || it.isWhitespace() || it in ".,;:!?'()+-=/" })
                            })
                        }
                    })
                })
            }
            "POST decodings" -> {
                val dictionary = query["dictionary_name"]
                if (dictionary == null || dictionary !in dictionaries) {
                    return exchange.reply(404, JsonPrimitive("No such dictionary"))
                }
                val id = UUID.randomUUID().toString()
                queues[id] = dictionary
                exchange.reply(201, buildJsonObject { put("id", id) })
            }
            "PATCH decodings" -> {
                val id = path.getOrNull(1)
                val dictionary = queues[id] ?: return exchange.reply(404, JsonPrimitive("No such queue"))
                // the characters the pressed samples carry, in the order the SDK patches them
                val data = ProtoBuf.decodeFromByteArray(PenData.serializer(), Base64.getDecoder().decode(body!!.jsonObject["data"]!!.jsonPrimitive.content))
                val text = written.getOrPut(id!!) { StringBuilder() }
                for (row in 0 until data.rows) {
                    val code = data.siData[row * data.cols + 3].toInt()
                    if (data.siData[row * data.cols + 6] >= PenDownObserver.FORCE_THRESHOLD && code > 0) text.append(code.toChar())
                }
                if (query["final"] != "true") return exchange.reply(202, JsonObject(emptyMap()))
                written.remove(id)
                exchange.reply(202, hypotheses(dictionary, text.toString()))
            }
            "DELETE decodings" -> {
                queues.remove(path.getOrNull(1))
                written.remove(path.getOrNull(1))
                exchange.reply(200, buildJsonObject { })
            }
            "POST recordings" -> {
                val id = ids.incrementAndGet()
                recordings[id] = body!!
                exchange.reply(201, buildJsonObject { put("id", id); put("validation_results", JsonArray(emptyList())) })
            }
            else -> exchange.reply(404, JsonPrimitive("Unknown request"))
        }
    }

    /**
     * The open (dictionary-free) result is the written text; the dictionary result lists up to five
     * dictionary words, nearest first.
     */
    private fun hypotheses(dictionary: String, open: String): JsonObject {
        val words = dictionaries.getValue(dictionary).sorted()
        val ranked = words.sortedBy { Levenshtein.distance(open, it, true) }.take(5)
        fun list(items: List<String>) = buildJsonArray {
            items.forEach { hypo ->
                add(buildJsonObject {
                    put("hypothesis", hypo)
                    put("confidence", 1f / (1 + Levenshtein.distance(open, hypo, true)))
                })
            }
        }
        return buildJsonObject {
            put("hypotheses", buildJsonArray {
                add(buildJsonObject { put("dictionary_name", null as String?); put("hypotheses", list(listOf(open))) })
                add(buildJsonObject { put("dictionary_name", dictionary); put("hypotheses", list(ranked.ifEmpty { listOf(open) })) })
            })
        }
    }

    private fun HttpExchange.reply(status: Int, json: JsonElement) {
        val bytes = json.toString().encodeToByteArray()
        responseHeaders.add("Content-Type", "application/json")
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.write(bytes)
    }
}
