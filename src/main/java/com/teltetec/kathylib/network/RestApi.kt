/*
 * Talks to a remote server over HTTP with a Ktor client on the OkHttp engine, covering decoding
 * queues, dictionaries, phrase checks, writers, model metadata, recordings and model adaptation.
 * Each public method appends a path to the normalized base url and sets the Authorization header
 * to the token. Requests and responses go through JSON with ContentNegotiation, and a method
 * returns the decoded body only for one expected status code; any other status throws
 * FailedRequestException with the status and body text. A decoding session calls postDecodingQueue
 * to get a QueueId, then patchDecodingQueue with pen data until a final patch returns hypotheses,
 * and deleteDecodingQueue can remove the queue. doModelAdaptation is the only method that uses the
 * shared adaptationProgressJob field, a ticker that emits estimates to AdaptationProgressTracker
 * while its request is pending.
 */
package com.teltetec.kathylib.network

import com.teltetec.kathylib.network.dataclasses.Calibration
import com.teltetec.kathylib.network.dataclasses.CheckPhrasesRequest
import com.teltetec.kathylib.network.dataclasses.CheckPhrasesResponse
import com.teltetec.kathylib.network.dataclasses.DictionaryNames
import com.teltetec.kathylib.network.dataclasses.HealthCheckResponse
import com.teltetec.kathylib.network.dataclasses.HypothesesREST
import com.teltetec.kathylib.network.dataclasses.IndivModel
import com.teltetec.kathylib.network.dataclasses.PenData
import com.teltetec.kathylib.network.dataclasses.QueueId
import com.teltetec.kathylib.network.dataclasses.Recording
import com.teltetec.kathylib.network.dataclasses.RecordingIdAndValidationResult
import com.teltetec.kathylib.network.dataclasses.RecordingMeta
import com.teltetec.kathylib.network.dataclasses.RecordingMetaWithCalib
import com.teltetec.kathylib.network.dataclasses.SensorDataWithExpectedHypo
import com.teltetec.kathylib.network.dataclasses.UnivModel
import com.teltetec.kathylib.network.dataclasses.Writer
import com.teltetec.kathylib.network.dataclasses.WriterId
import com.teltetec.kathylib.network.dataclasses.toBase64Proto
import com.teltetec.kathylib.recognition.AdaptationProgressTracker
import com.teltetec.kathylib.writer.Handedness
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.cookies.HttpCookies
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.onUpload
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Kathy's REST communication class
 *
 * This class is used to communicate with Kathy's server via REST calls.
 *
 * @param url The address of the Kathy server like "http://10.0.2.2:8081/"
 * @param token The token that a user has to send to the server
 *
 */
class RestApi(url: String, private val token: String) : IRestAPI  {
    /**
     * Holds the progress ticker started by the latest doModelAdaptation call; each call cancels
     * the previous ticker before launching its own, so an earlier ticker stops emitting when a new
     * adaptation begins.
     */
    private var adaptationProgressJob: Job? = null

    /**
     * The token is used as the whole header value with no scheme prefix added, and set replaces
     * any Authorization value already on the builder; every request in this class calls this, so
     * all of them carry the same token.
     */
    private fun setAuthHeader(httpRequestBuilder: HttpRequestBuilder) {
        httpRequestBuilder.headers.set(HttpHeaders.Authorization, token)
    }

    /**
     * Function that returns an exception-message w.r.t. a give [response].
     */
    private suspend fun responseToExceptionMessage(response: HttpResponse): String {
        // Reads the full response body as text, so a 404 with body "not found" yields "404: not
        // found"; the message is logged as a warning and returned for the caller to wrap in
        // FailedRequestException.
        val msg = "${response.status.value}: ${response.bodyAsText()}"
        Napier.w(msg)
        return msg
    }

    // === most important methods ===

    /**
     * This method starts the cloud-based decoding process via `POST /decodings`.
     *
     * @param writerId The writer's ID.
     * @param dictionaryName The dictionary name to use.
     * @param modelId The model ID as returned by [getIndivModelMetadata].
     * @param recordingMeta The recorcing metadata.
     * @param calibration The calibration data.
     * @param npt The [NetworkProgressTracker] for the upload progress.
     */
    override suspend fun postDecodingQueue(dictionaryName: String, writerId: Long, modelId: Long, recordingMeta: RecordingMeta, calibration: Calibration, openRecognition: Boolean, npt: NetworkProgressTracker?): QueueId {
        Napier.i("creating a cloud-based decoding queue")

        // Calibration travels together with the recording metadata in one JSON body rather than in
        // a separate request.
        val rmWithCalib = RecordingMetaWithCalib(recordingMeta, calibration)

        try {
            // Query values are joined into the url as given, e.g. writerId 7, dictionary "de",
            // modelId 3 and openRecognition false give
            // "decodings?writer_id=7&dictionary_name=de&model_id=3&open_recognition=false" after
            // the base url.
            val response: HttpResponse = httpClient.request(url + "decodings?writer_id=" + writerId + "&dictionary_name=" + dictionaryName + "&model_id=" + modelId + "&open_recognition=" + openRecognition) {
                setAuthHeader(this)
                contentType(ContentType.Application.Json)
                setBody(rmWithCalib)
                // Upload progress goes to a listener built around npt, which may be null.
                onUpload(PostDecodingQueueProgressListener(npt))
                method = HttpMethod.Post
            }
            // Only 201 Created counts as success; any other status, including other 2xx codes,
            // becomes a FailedRequestException carrying status and body.
            if (response.status == HttpStatusCode.Created) {
                return response.body()
            } else {
                throw FailedRequestException(responseToExceptionMessage(response))
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * This method converts an Exception [e] to another Exception.
     *
     * It is used if Android or other systems throw unspecific
     * exceptions in case of e.g. network problems.
     */
    private fun convertExceptionToFailedRequestException(e: Exception): Exception {
        // Matching is on the simple class name only, so an exception with one of these names from
        // any package matches. Each matched case logs the stack trace and returns a
        // FailedRequestException with a short message; any other exception is returned unchanged
        // and the caller throws it as is.
        when (e::class.simpleName) {
            "ConnectException" -> {
                Napier.e { e.stackTraceToString() }
                return FailedRequestException("ConnectException: Server communication is not working.")
            }
            "SocketException" -> {
                Napier.e { e.stackTraceToString() }
                return FailedRequestException("SocketException: Server communication not working.")
            }
            "ConnectTimeoutException" -> {
                Napier.e { e.stackTraceToString() }
                return FailedRequestException("ConnectTimeoutException: Server communication not working.")
            }
            else -> return e
        }
    }

    /**
     * This method patches an already existing cloud-based decoding queue.
     */
    override suspend fun patchDecodingQueue(queueId: QueueId, isFinal: Boolean, penData: PenData, expectedHypo: String?, npt: NetworkProgressTracker?): HypothesesREST? {
        Napier.v("patching a cloud-based decoding queue, final=$isFinal")
        // Empty pen data is rejected before any network call with IllegalStateException, which
        // callers see instead of FailedRequestException.
        if (penData.rows == 0) throw IllegalStateException("sensor data may not be empty when patching a decoding queue")
        val sdb64 = SensorDataWithExpectedHypo(penData.toBase64Proto(), expectedHypo)

        // Only the request call sits inside this try, so a failing status or an error while
        // decoding the body below propagates without conversion.
        val response = try {
            // The final flag travels as a query parameter, e.g. queue id 12 with isFinal true
            // gives "decodings/12?final=true".
            httpClient.request(url + "decodings/" + queueId.id + "?final=" + isFinal) {
                setAuthHeader(this)
                contentType(ContentType.Application.Json)
                setBody(sdb64)
                onUpload(PatchDecodingQueueProgressListener(npt))
                method = HttpMethod.Patch
            }
        } catch (e: Exception) {
            throw convertExceptionToFailedRequestException(e)
        }

        // 202 Accepted is the only success status for a patch.
        if (response.status == HttpStatusCode.Accepted) {
            // Non-final patches return null, so a caller gets hypotheses only from the patch sent
            // with isFinal true.
            return if (isFinal) {
                // the final patch will send the HypothesesREST as response
                response.body()
            } else {
                null
            }
        } else {
            val msg = responseToExceptionMessage(response)
            // The status is not checked before this hint, so the note about 404 after a stopped
            // session is logged for every failing status.
            Napier.w { "$msg \nIf caused by 404, this exception may be ignored if you just stopped the recognition session." }
            throw FailedRequestException(responseToExceptionMessage(response))
        }
    }

    /**
     * This method deletes a queueId from the decoding queue in the database.
     */
    override suspend fun deleteDecodingQueue(queueId: QueueId) {
        Napier.i("deleting a cloud-based decoding queue")

        try {
            // DELETE on decodings/<id> expects 200 OK; any other status throws.
            val response: HttpResponse = httpClient.request(url + "decodings/" + queueId.id) {
                setAuthHeader(this)
                method = HttpMethod.Delete
            }
            if (response.status != HttpStatusCode.OK) {
                throw FailedRequestException(responseToExceptionMessage(response))
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    // === other methods ===

    /**
     * This method returns the dictionary names stored on the server.
     */
    override suspend fun getDictionaryNames(): DictionaryNames {
        Napier.i("Getting the dictionaries from the server")

        try {
            // GET expects 200 OK and decodes the body into DictionaryNames.
            val response: HttpResponse = httpClient.request(url + "dictionaries") {
                setAuthHeader(this)
                method = HttpMethod.Get
            }
            if (response.status != HttpStatusCode.OK) {
                throw FailedRequestException(responseToExceptionMessage(response))
            } else {
                return response.body()
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * This method checks if [phrases] can be recognized from [dictionaryName] on the server.
     */
    override suspend fun checkPhrases(dictionaryName: String, phrases: List<String>): CheckPhrasesResponse{
        Napier.i("Checking if the phrases can be recognized")
        // Dictionary name and phrase list are sent together as one JSON object, and only a 200 OK
        // answer is decoded into CheckPhrasesResponse.
        val cpr = CheckPhrasesRequest(dictionaryName, phrases)

        try {
            val response: HttpResponse = httpClient.request(url + "check_phrases") {
                setAuthHeader(this)
                contentType(ContentType.Application.Json)
                setBody(cpr)
                method = HttpMethod.Post
            }
            if (response.status != HttpStatusCode.OK) {
                throw FailedRequestException(responseToExceptionMessage(response))
            } else {
                return response.body()
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * This method performs a simple health check to check whether the server is reachable.
     */
    override suspend fun healthCheck() : HealthCheckResponse {
        Napier.i("Checking server health status")

        try {
            // The health request also carries the token, and a reachable server answering anything
            // other than 200 still throws, so an exception alone does not show the server is
            // unreachable.
            val response: HttpResponse = httpClient.request(url + "health") {
                setAuthHeader(this)
                method = HttpMethod.Get
            }
            if (response.status != HttpStatusCode.OK) {
                throw FailedRequestException(responseToExceptionMessage(response))
            } else {
                return response.body()
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * This method returns the [Writer] information for the writer with [id].
     */
    override suspend fun getWriter(id: Long): Writer {
        Napier.i("Getting a writer from server")

        try {
            // The id is appended as a path segment, e.g. 42 gives "writers/42".
            val response: HttpResponse = httpClient.request(url + "writers/" + id) {
                setAuthHeader(this)
                method = HttpMethod.Get
            }
            if (response.status != HttpStatusCode.OK) {
                throw FailedRequestException(responseToExceptionMessage(response))
            } else {
                return response.body()
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * This method returns the individual model metadata for the writer with [writerId].
     */
    override suspend fun getIndivModelMetadata(writerId: Long): IndivModel {
        Napier.i("getting indiv model for writer $writerId")

        // The local url shadows the property while the right side still reads the normalized base,
        // e.g. writer 5 gives "indivmodels/?writer_id=5".
        val url = url + "indivmodels/?writer_id=" + writerId
        try {
            val response: HttpResponse = httpClient.request(url) {
                contentType(ContentType.Application.Json)
                setAuthHeader(this)
                method = HttpMethod.Get
            }
            if (response.status != HttpStatusCode.OK) {
                throw FailedRequestException(responseToExceptionMessage(response))
            } else {
                return response.body()
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * This method returns the universal model metadata for the writer with [handedness] and [yearOfBirth].
     */
    override suspend fun getUnivModelMetadata(handedness: Handedness, yearOfBirth: Int): UnivModel {
        Napier.i("getting univ model ${handedness}")

        // handedness is inserted through its toString() and yearOfBirth as a decimal number.
        val url = url + "univmodels/?handedness=$handedness&year_of_birth=$yearOfBirth"
        try {
            val response: HttpResponse = httpClient.request(url) {
                contentType(ContentType.Application.Json)
                setAuthHeader(this)
                method = HttpMethod.Get
            }
            if (response.status != HttpStatusCode.OK) {
                throw FailedRequestException(responseToExceptionMessage(response))
            } else {
                return response.body()
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * This method creates a new writer with [handedness] and [yearOfBirth].
     */
    override suspend fun postWriter(handedness: Handedness, yearOfBirth: Int): Writer {
        Napier.i("posting a new writer")

        try {
            val response: HttpResponse = httpClient.request(url + "writers") {
                contentType(ContentType.Application.Json)
                // The candidate is sent with a null id, leaving the id to the server.
                val writerCand = Writer(null, handedness, yearOfBirth)
                setBody(writerCand)
                setAuthHeader(this)
                method = HttpMethod.Post
            }
            // 201 Created carries only a WriterId; the returned Writer combines that id with the
            // values passed in, e.g. id 42 gives Writer(42, handedness, yearOfBirth) rather than a
            // server copy.
            if (response.status == HttpStatusCode.Created) {
                val writerId: WriterId = response.body()
                return Writer(writerId.id, handedness, yearOfBirth)
            } else {
                throw FailedRequestException(responseToExceptionMessage(response))
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * This method posts a recording to the server to be stored in the database.
     */
    override suspend fun postRecording(recording: Recording, npt: NetworkProgressTracker?): RecordingIdAndValidationResult {
        Napier.i("posting recording for writer ${recording.writerId}")

        try {
            val response: HttpResponse = httpClient.request(url + "recordings") {
                contentType(ContentType.Application.Json)
                setBody(recording)
                setAuthHeader(this)
                onUpload(PostRecordingProgressListener(npt))
                method = HttpMethod.Post
            }
            // Success is 201 Created only; the body decodes into the recording id together with
            // its validation result.
            if (response.status == HttpStatusCode.Created) {
                return response.body()
            } else {
                throw FailedRequestException(responseToExceptionMessage(response))
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * This method does the individual model adaptation for the [writerId]. The assumed duration in seconds is used to estimate the progress.
     */
    override suspend fun doModelAdaptation(writerId: Long, adaptationSecondsAssumed: Int) {
        Napier.i("adapting a model for writer $writerId")

        // rule: we want to look pessimistic ...
        val adaptationSecondsUpdateInterval: Double = adaptationSecondsAssumed * 0.95

        // Cancelling first stops a ticker left by an earlier call from emitting into the same
        // tracker alongside the new one.
        adaptationProgressJob?.cancel()
        // Launched in defaultScope rather than the caller's coroutine, so the ticker runs while
        // the request below is suspended and has to be cancelled explicitly on each exit path.
        adaptationProgressJob = defaultScope.launch {
            // estimated progress, advanced once per second while the server is adapting
            var elapsedSeconds = 0
            // The loop stops at 95 percent of the assumed seconds: with 100 seconds it emits 0.01,
            // 0.02 up to 0.95 once per second, leaving the last step to the 1.0 emitted when the
            // request ends; with 0 seconds the loop never runs, so the division is never reached.
            while (elapsedSeconds < adaptationSecondsUpdateInterval) {
                delay(1000)
                elapsedSeconds++
                AdaptationProgressTracker._progress.emit(elapsedSeconds.toFloat() / adaptationSecondsAssumed)
            }
        }.also { it.start() }

        try {
            val response: HttpResponse = httpClient.request(url + "adaptations") {
                contentType(ContentType.Application.Json)
                // The body is a JSON object with the single key writer_id.
                setBody(mapOf("writer_id" to writerId))
                setAuthHeader(this)
                // Raises socket and request timeouts to adaptationTimeout for this request only;
                // the override relies on the HttpTimeout plugin installed in httpClient.
                timeout {
                    val t = adaptationTimeout
                    socketTimeoutMillis = t
                    requestTimeoutMillis = t
                }
                method = HttpMethod.Post
            }
            // after the request has finished, we stop the progress flow job and send a 1
            adaptationProgressJob?.cancel()
            AdaptationProgressTracker._progress.emit(1.0f)

            // Progress has already reached 1.0 here, so a failed adaptation still reports
            // completion before its FailedRequestException is thrown.
            if (response.status != HttpStatusCode.Created) {
                throw FailedRequestException(responseToExceptionMessage(response))
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            // Transport errors and timeouts skip the cleanup in the try, so the ticker is
            // cancelled and 1.0 emitted here before the exception is converted.
            adaptationProgressJob?.cancel()
            AdaptationProgressTracker._progress.emit(1.0f)
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * Function to send a request to the server to reset (=delete) the individual adaptation data and model for a writer
     */
    override suspend fun resetAdaptation(writerId: Long) {
        Napier.i("adapting a model for writer $writerId")

        try {
            // Same adaptations path as doModelAdaptation but with DELETE and the writer id in a
            // JSON body; success here is 200 OK rather than 201.
            val response: HttpResponse = httpClient.request(url + "adaptations") {
                contentType(ContentType.Application.Json)
                setBody(mapOf("writer_id" to writerId))
                setAuthHeader(this)
                method = HttpMethod.Delete
            }
            if (response.status != HttpStatusCode.OK) {
                throw FailedRequestException(responseToExceptionMessage(response))
            }
        } catch (e: FailedRequestException) {
            throw e
        } catch (ex: Exception) {
            throw convertExceptionToFailedRequestException(ex)
        }
    }

    /**
     * Runs during construction, where url still names the constructor parameter; appending a
     * missing slash lets every method concatenate paths directly, e.g. a base ending in "api"
     * becomes "api/" and the health call goes to "api/health".
     */
    private val url: String = if (!url.endsWith("/")) {"$url/"} else {url}

    /**
     * One client serves all requests of the instance, so cookies kept by HttpCookies and the
     * plugin setup are shared by every call.
     */
    private val httpClient = HttpClient(OkHttp) {
        install(HttpTimeout)
        install(ContentNegotiation) {
            // ignoreUnknownKeys lets responses carry fields the data classes lack, and isLenient
            // accepts relaxed JSON such as unquoted strings.
            json(Json {
                prettyPrint = true
                isLenient = true
                ignoreUnknownKeys = true
            })
        }
        install(Logging) {
            // INFO logs request and response summaries without bodies, and every line is passed to
            // Napier at verbose level.
            level = LogLevel.INFO
            logger = object : Logger {
                override fun log(message: String) {
                    Napier.v(message)
                }
            }
        }
        install(HttpCookies)
    }

    companion object {
        internal val json = Json {
            ignoreUnknownKeys = true
        }
    }

    /**
     * Scope on Dispatchers.Default for the adaptation ticker; it is independent of any caller's
     * scope, so cancelling the caller does not by itself stop the ticker.
     */
    private val defaultScope = CoroutineScope(Dispatchers.Default)
    /**
     * Applied as both socket and request timeout for the adaptation POST only; every other request
     * keeps the client's default timeouts.
     */
    private val adaptationTimeout: Long = 1200000 // 20 min
}
